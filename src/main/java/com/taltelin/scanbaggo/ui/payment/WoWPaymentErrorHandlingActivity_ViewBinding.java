/*
 * Connects the retry and pay-at-checkout buttons of WoWPaymentErrorHandlingActivity and clears
 * them the same way as the summary screen's binding. The one-argument constructor searches the
 * window's decor view, each lookup fails on a missing id or a wrong view type, and a second unbind
 * throws IllegalStateException because the target is nulled first.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WoWPaymentErrorHandlingActivity_ViewBinding implements Unbinder {
  private WoWPaymentErrorHandlingActivity target;

  @UiThread
  public WoWPaymentErrorHandlingActivity_ViewBinding(WoWPaymentErrorHandlingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WoWPaymentErrorHandlingActivity_ViewBinding(WoWPaymentErrorHandlingActivity target,
      View source) {
    this.target = target;

    target.mRetryButton = Utils.findRequiredViewAsType(source, R.id.button_retry, "field 'mRetryButton'", Button.class);
    target.mPayAtSelfCheckoutButton = Utils.findRequiredViewAsType(source, R.id.button_pay_at_checkout, "field 'mPayAtSelfCheckoutButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WoWPaymentErrorHandlingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRetryButton = null;
    target.mPayAtSelfCheckoutButton = null;
  }
}
