/*
 * Connects the paid-receipt done button to the activity's next method and later removes that
 * connection. The constructor finds the button under the root view and keeps it in view7f0a009f.
 * It then attaches a debounced listener that passes on the clicked view. Unbind detaches the
 * listener and drops both references.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class PaidReceiptActivity_ViewBinding implements Unbinder {
  private PaidReceiptActivity target;

  private View view7f0a009f;

  @UiThread
  public PaidReceiptActivity_ViewBinding(PaidReceiptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaidReceiptActivity_ViewBinding(final PaidReceiptActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_paid_receipt_done, "method 'next'");
    view7f0a009f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.next(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Because target is set to null here, a second unbind call throws instead of touching the
    // already-cleared button.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a009f.setOnClickListener(null);
    view7f0a009f = null;
  }
}
