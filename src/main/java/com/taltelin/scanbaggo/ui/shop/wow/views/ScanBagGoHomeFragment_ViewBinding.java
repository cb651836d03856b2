/*
 * Wires the fifteen widget fields of ScanBagGoHomeFragment to views inside a given root view, then
 * clears them again. The constructor takes the fragment and the view that holds its inflated
 * layout and assigns each field by id. unbind releases every reference so the fragment stops
 * holding the old view hierarchy. Each binding object can be unbound only once.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class ScanBagGoHomeFragment_ViewBinding implements Unbinder {
  private ScanBagGoHomeFragment target;

  /**
   * There is no one-argument form here: a fragment has no window of its own, so the caller passes
   * the inflated root, as ButterKnife.bind(this, view) does in onCreateView.
   */
  @UiThread
  public ScanBagGoHomeFragment_ViewBinding(ScanBagGoHomeFragment target, View source) {
    this.target = target;

    // findRequiredView fails when the id is missing from the layout, so the layout must contain
    // every id below. The three layout fields stay plain View, with no type check.
    target.mStartShoppingLayout = Utils.findRequiredView(source, R.id.start_shopping_lyt, "field 'mStartShoppingLayout'");
    target.mOutOfRangeLayout = Utils.findRequiredView(source, R.id.out_of_range_lyt, "field 'mOutOfRangeLayout'");
    target.mNoConnectivityOnConnectivityCheck_lyt = Utils.findRequiredView(source, R.id.no_connectivity_on_location_check_lyt, "field 'mNoConnectivityOnConnectivityCheck_lyt'");
    target.mSelfGuidedButton = Utils.findRequiredViewAsType(source, R.id.self_guided_button, "field 'mSelfGuidedButton'", Button.class);
    target.mGuidedButton = Utils.findRequiredViewAsType(source, R.id.guided_button, "field 'mGuidedButton'", Button.class);
    target.mOutOfRangeOkButton = Utils.findRequiredViewAsType(source, R.id.out_of_range_ok_button, "field 'mOutOfRangeOkButton'", Button.class);
    target.mConnectToStoreButton = Utils.findRequiredViewAsType(source, R.id.connect_to_store_btn, "field 'mConnectToStoreButton'", Button.class);
    // Typed as TextView although its id names a button; the type check accepts any TextView
    // subclass, Button included.
    target.mWhereCanIUseSBGButton = Utils.findRequiredViewAsType(source, R.id.btn_where_can_i_use_SBG, "field 'mWhereCanIUseSBGButton'", TextView.class);
    target.try_again_connectivity_btn = Utils.findRequiredViewAsType(source, R.id.try_again_connectivity_btn, "field 'try_again_connectivity_btn'", Button.class);
    target.mStoreAddress = Utils.findRequiredViewAsType(source, R.id.store_address_home, "field 'mStoreAddress'", TextView.class);
    target.mStoreStreetAddress = Utils.findRequiredViewAsType(source, R.id.store_close_time, "field 'mStoreStreetAddress'", TextView.class);
    target.mSelectionTv = Utils.findRequiredViewAsType(source, R.id.choose_shopping_tv, "field 'mSelectionTv'", TextView.class);
    target.mOutOfRangeSorryTv = Utils.findRequiredViewAsType(source, R.id.sorry_tv, "field 'mOutOfRangeSorryTv'", TextView.class);
    target.mOutOfRangeMessageTv = Utils.findRequiredViewAsType(source, R.id.out_of_range_message, "field 'mOutOfRangeMessageTv'", TextView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'loadingBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanBagGoHomeFragment target = this.target;
    // Rejects a second call, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the discarded view hierarchy be released while the fragment instance
    // lives on.
    target.mStartShoppingLayout = null;
    target.mOutOfRangeLayout = null;
    target.mNoConnectivityOnConnectivityCheck_lyt = null;
    target.mSelfGuidedButton = null;
    target.mGuidedButton = null;
    target.mOutOfRangeOkButton = null;
    target.mConnectToStoreButton = null;
    target.mWhereCanIUseSBGButton = null;
    target.try_again_connectivity_btn = null;
    target.mStoreAddress = null;
    target.mStoreStreetAddress = null;
    target.mSelectionTv = null;
    target.mOutOfRangeSorryTv = null;
    target.mOutOfRangeMessageTv = null;
    target.loadingBar = null;
  }
}
