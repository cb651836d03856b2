/*
 * Looks up the three total text views in the inflated layout and assigns them to the fragment's
 * bound fields; unbind sets them back to null.
 */
package com.taltelin.scanbaggo.ui.shop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class ReceiptFragment_ViewBinding implements Unbinder {
  private ReceiptFragment target;

  @UiThread
  public ReceiptFragment_ViewBinding(ReceiptFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is missing or has another type, and names the field
    // in its message.
    target.totalItemsView = Utils.findRequiredViewAsType(source, R.id.total_bar, "field 'totalItemsView'", TextView.class);
    target.savingView = Utils.findRequiredViewAsType(source, R.id.savings_amount, "field 'savingView'", TextView.class);
    target.totalPriceView = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPriceView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptFragment target = this.target;
    // A second call to unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalItemsView = null;
    target.savingView = null;
    target.totalPriceView = null;
  }
}
