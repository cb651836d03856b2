/*
 * Connects the three clickable views of the receipt history screen to the activity's handler
 * methods and disconnects them on unbind. The constructor finds each required view under the root,
 * stores it in its own field and attaches a debounced listener that passes the clicked view on.
 * Unbind clears target first, then detaches each stored listener.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class ReceiptHistoryActivity_ViewBinding implements Unbinder {
  private ReceiptHistoryActivity target;

  private View view7f0a02e3;

  private View view7f0a02e4;

  private View view7f0a009b;

  @UiThread
  public ReceiptHistoryActivity_ViewBinding(ReceiptHistoryActivity target) {
    // Defaults the root to the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiptHistoryActivity_ViewBinding(final ReceiptHistoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tbxReceipt1, "method 'showReceipt1'");
    view7f0a02e3 = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable step, posted to the
    // main thread, has run. A quick double tap therefore starts only one receipt screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showReceipt1(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tbxReceipt2, "method 'showReceipt2'");
    view7f0a02e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showReceipt2(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_done_receipt_history, "method 'next'");
    view7f0a009b = view;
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
    // The null check makes a repeated unbind throw instead of calling setOnClickListener on fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a02e3.setOnClickListener(null);
    view7f0a02e3 = null;
    view7f0a02e4.setOnClickListener(null);
    view7f0a02e4 = null;
    view7f0a009b.setOnClickListener(null);
    view7f0a009b = null;
  }
}
