/*
 * Connects the fields of a LocationCheckActivity to the views in its layout, and later releases
 * them. The constructor looks up each view by id under a root view and stores it directly in one
 * of the activity's package-visible fields. unbind sets every one of those fields back to null.
 * Construction must come after the activity's layout is in place, and unbind may run only once.
 */
package com.taltelin.scanbaggo.ui.storelocation.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.taltelin.scanbaggo.R;

public class LocationCheckActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind, which uses null to
   * mark the bindings as cleared.
   */
  private LocationCheckActivity target;

  @UiThread
  public LocationCheckActivity_ViewBinding(LocationCheckActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationCheckActivity_ViewBinding(LocationCheckActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not of the given class. The quoted
    // field name only labels that error message.
    target.btn_Cnt = Utils.findRequiredViewAsType(source, R.id.ctn_btn, "field 'btn_Cnt'",
        Button.class);
    target.mGpsRqLyt = Utils.findRequiredView(source, R.id.gps_required_lyt, "field 'mGpsRqLyt'");
    target.mGpsFtLyt = Utils.findRequiredView(source, R.id.gps_fetching_lyt, "field 'mGpsFtLyt'");
    target.mWifiConnectLyt = Utils.findRequiredView(source, R.id.connect_to_lyt, "field 'mWifiConnectLyt'");
    target.mTurnOnWifiLyt = Utils.findRequiredView(source, R.id.wifi_turn_on_lyt, "field 'mTurnOnWifiLyt'");
    target.mGpsRetrievedLyt = Utils.findRequiredView(source, R.id.gps_retrieved_lyt, "field 'mGpsRetrievedLyt'");
    target.mGpsPinAnimation = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'mGpsPinAnimation'", LottieAnimationView.class);
    target.mGoHomeBtn = Utils.findRequiredViewAsType(source, R.id.goHomeBtn, "field 'mGoHomeBtn'", ImageView.class);
    target.mButton_Connect_InStore_Wifi = Utils.findRequiredViewAsType(source, R.id.connect_to_store_btn, "field 'mButton_Connect_InStore_Wifi'", Button.class);
    target.mGoToWiFiSettings = Utils.findRequiredViewAsType(source, R.id.setting_button, "field 'mGoToWiFiSettings'", Button.class);
    target.mGpsHeading = Utils.findRequiredViewAsType(source, R.id.gps_heading, "field 'mGpsHeading'", TextView.class);
    target.mGpsDetail = Utils.findRequiredViewAsType(source, R.id.gps_detail, "field 'mGpsDetail'", TextView.class);
    target.mGpsFetchTxt = Utils.findRequiredViewAsType(source, R.id.mGpsTxt, "field 'mGpsFetchTxt'", TextView.class);
    target.mStoreAddress = Utils.findRequiredViewAsType(source, R.id.store_address, "field 'mStoreAddress'", TextView.class);
    target.mStoreStreetAddress = Utils.findRequiredViewAsType(source, R.id.store_time, "field 'mStoreStreetAddress'", TextView.class);
    target.mWhereCanIUseSBGButton = Utils.findRequiredViewAsType(source, R.id.btn_where_can_i_use_SBG, "field 'mWhereCanIUseSBGButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are released, so a
    // second call sees null and throws.
    LocationCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, and any code that reads
    // these fields afterwards gets null.
    target.btn_Cnt = null;
    target.mGpsRqLyt = null;
    target.mGpsFtLyt = null;
    target.mWifiConnectLyt = null;
    target.mTurnOnWifiLyt = null;
    target.mGpsRetrievedLyt = null;
    target.mGpsPinAnimation = null;
    target.mGoHomeBtn = null;
    target.mButton_Connect_InStore_Wifi = null;
    target.mGoToWiFiSettings = null;
    target.mGpsHeading = null;
    target.mGpsDetail = null;
    target.mGpsFetchTxt = null;
    target.mStoreAddress = null;
    target.mStoreStreetAddress = null;
    target.mWhereCanIUseSBGButton = null;
  }
}
