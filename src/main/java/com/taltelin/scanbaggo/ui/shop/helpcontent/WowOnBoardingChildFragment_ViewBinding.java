/*
 * Copies a child onboarding page's image, body text and title views from an inflated view into the
 * fragment's fields, and sets those fields back to null on unbind. The fragment's fields can be
 * used only after the constructor has run.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WowOnBoardingChildFragment_ViewBinding implements Unbinder {
  private WowOnBoardingChildFragment target;

  @UiThread
  public WowOnBoardingChildFragment_ViewBinding(WowOnBoardingChildFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // appears in the error message.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.on_boarding_image, "field 'mImage'", ImageView.class);
    target.mOnBoardingContent = Utils.findRequiredViewAsType(source, R.id.on_boarding_content, "field 'mOnBoardingContent'", TextView.class);
    target.mOnBoardingContentTitle = Utils.findRequiredViewAsType(source, R.id.on_boarding_content_title, "field 'mOnBoardingContentTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WowOnBoardingChildFragment target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mOnBoardingContent = null;
    target.mOnBoardingContentTitle = null;
  }
}
