/*
 * Connects the nine text view fields of StoreInfoFragment to the views in its inflated layout, and
 * later disconnects them. The constructor runs when ButterKnife.bind(this, parent) is called; it
 * looks up every id under the source view and assigns the result. unbind clears the same fields so
 * the fragment no longer holds the view tree.
 */
package com.taltelin.scanbaggo.ui.about;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class StoreInfoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment, and unbind sets it to null to mark the bindings as cleared.
   */
  private StoreInfoFragment target;

  @UiThread
  public StoreInfoFragment_ViewBinding(StoreInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent from
    // the layout or the view is not a TextView.
    target.storeBannerName = Utils.findRequiredViewAsType(source, R.id.info_store_banner_name, "field 'storeBannerName'", TextView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.info_display_name, "field 'displayName'", TextView.class);
    target.storeNumber = Utils.findRequiredViewAsType(source, R.id.info_store_number, "field 'storeNumber'", TextView.class);
    target.storeAlias = Utils.findRequiredViewAsType(source, R.id.info_store_alias, "field 'storeAlias'", TextView.class);
    target.divisionNumber = Utils.findRequiredViewAsType(source, R.id.info_division_number, "field 'divisionNumber'", TextView.class);
    target.environment = Utils.findRequiredViewAsType(source, R.id.info_environment, "field 'environment'", TextView.class);
    target.altID = Utils.findRequiredViewAsType(source, R.id.info_alt_id, "field 'altID'", TextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.info_app_version, "field 'appVersion'", TextView.class);
    target.appBuildNo = Utils.findRequiredViewAsType(source, R.id.info_app_build_no, "field 'appBuildNo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreInfoFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeBannerName = null;
    target.displayName = null;
    target.storeNumber = null;
    target.storeAlias = null;
    target.divisionNumber = null;
    target.environment = null;
    target.altID = null;
    target.appVersion = null;
    target.appBuildNo = null;
  }
}
