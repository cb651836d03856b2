/*
 * Connects a receipt fragment to its layout. The constructor looks up seven views by ID inside the
 * given root view and writes each one into a field of the fragment, and unbind writes null back
 * into those same fields. The constructor must run after the layout exists, and unbind may run
 * only once.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WoWReceiptFragment_ViewBinding implements Unbinder {
  private WoWReceiptFragment target;

  @UiThread
  public WoWReceiptFragment_ViewBinding(WoWReceiptFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the ID is absent from source or holds a
    // view of another class, so a layout mismatch surfaces at bind time rather than as a later
    // null.
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.imgvWowAvatar, "field 'avatarImage'", ImageView.class);
    target.totalOutOfItemsView = Utils.findRequiredViewAsType(source, R.id.tbxWowHeaderCartTotals, "field 'totalOutOfItemsView'", TextView.class);
    target.savingView = Utils.findRequiredViewAsType(source, R.id.tbxWowHeaderEstSaved, "field 'savingView'", TextView.class);
    target.totalPriceView = Utils.findRequiredViewAsType(source, R.id.tbxWowHeaderEstTotal, "field 'totalPriceView'", TextView.class);
    target.priceCheckButton = Utils.findRequiredViewAsType(source, R.id.btnPriceCheck, "field 'priceCheckButton'", Button.class);
    target.scanButton = Utils.findRequiredViewAsType(source, R.id.scan_button, "field 'scanButton'", Button.class);
    target.payNowButton = Utils.findRequiredViewAsType(source, R.id.pay_now_button, "field 'payNowButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WoWReceiptFragment target = this.target;
    // Because the first unbind sets this.target to null, a second call reaches this exception
    // instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImage = null;
    target.totalOutOfItemsView = null;
    target.savingView = null;
    target.totalPriceView = null;
    target.priceCheckButton = null;
    target.scanButton = null;
    target.payNowButton = null;
  }
}
