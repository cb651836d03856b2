/*
 * Fills CardManagementActivity's cardsWebview and progressBar fields from its layout and clears
 * them again on unbind.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class CardManagementActivity_ViewBinding implements Unbinder {
  private CardManagementActivity target;

  /**
   * Uses the window's decor view as the root in which the views are looked up.
   */
  @UiThread
  public CardManagementActivity_ViewBinding(CardManagementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardManagementActivity_ViewBinding(CardManagementActivity target, View source) {
    this.target = target;

    // Throws if a view with this id is missing or has a different type, so the layout must contain
    // both views.
    target.cardsWebview = Utils.findRequiredViewAsType(source, R.id.cardsWebview, "field 'cardsWebview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.webViewProgressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardManagementActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardsWebview = null;
    target.progressBar = null;
  }
}
