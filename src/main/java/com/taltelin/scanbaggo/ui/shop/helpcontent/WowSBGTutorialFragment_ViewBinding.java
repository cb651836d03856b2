/*
 * Copies the two tutorial cards from the inflated layout into the tutorial fragment's fields, and
 * sets them back to null on unbind.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WowSBGTutorialFragment_ViewBinding implements Unbinder {
  private WowSBGTutorialFragment target;

  @UiThread
  public WowSBGTutorialFragment_ViewBinding(WowSBGTutorialFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a CardView.
    target.mGuidedTutorial = Utils.findRequiredViewAsType(source, R.id.guided_tutorial, "field 'mGuidedTutorial'", CardView.class);
    target.mSelfGuidedTutorial = Utils.findRequiredViewAsType(source, R.id.self_guided_tutorial, "field 'mSelfGuidedTutorial'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WowSBGTutorialFragment target = this.target;
    // A second unbind throws, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuidedTutorial = null;
    target.mSelfGuidedTutorial = null;
  }
}
