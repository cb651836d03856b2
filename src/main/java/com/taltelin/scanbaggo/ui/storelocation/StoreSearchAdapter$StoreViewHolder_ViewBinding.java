/*
 * Wires a store row's view to its StoreSearchAdapter.StoreViewHolder by looking up four required
 * views, three TextViews and the banner ImageView, and storing them in the holder; unbind later
 * nulls all four and the holder reference.
 */
package com.taltelin.scanbaggo.ui.storelocation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class StoreSearchAdapter$StoreViewHolder_ViewBinding implements Unbinder {
  private StoreSearchAdapter.StoreViewHolder target;

  @UiThread
  public StoreSearchAdapter$StoreViewHolder_ViewBinding(StoreSearchAdapter.StoreViewHolder target, View source) {
    this.target = target;

    // The store-name field is bound to the store_name_coming_soon view, the same view whose text
    // and color the holder switches for coming-soon stores.
    target.storeName = Utils.findRequiredViewAsType(source, R.id.store_name_coming_soon, "field 'storeName'", TextView.class);
    target.storeStreet = Utils.findRequiredViewAsType(source, R.id.store_street, "field 'storeStreet'", TextView.class);
    target.storeCity = Utils.findRequiredViewAsType(source, R.id.store_city_state_zip, "field 'storeCity'", TextView.class);
    target.bannerLogo = Utils.findRequiredViewAsType(source, R.id.banner_logo, "field 'bannerLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreSearchAdapter.StoreViewHolder target = this.target;
    // A repeated unbind throws here, since target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeName = null;
    target.storeStreet = null;
    target.storeCity = null;
    target.bannerLogo = null;
  }
}
