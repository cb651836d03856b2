/*
 * Wires a city row's view to its StoreSearchAdapter.CityViewHolder: the constructor looks up the
 * required city-name TextView and stores it in the holder, and unbind releases that reference and
 * the holder itself.
 */
package com.taltelin.scanbaggo.ui.storelocation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class StoreSearchAdapter$CityViewHolder_ViewBinding implements Unbinder {
  private StoreSearchAdapter.CityViewHolder target;

  @UiThread
  public StoreSearchAdapter$CityViewHolder_ViewBinding(StoreSearchAdapter.CityViewHolder target, View source) {
    this.target = target;

    target.cityNameTv = Utils.findRequiredViewAsType(source, R.id.city_name, "field 'cityNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreSearchAdapter.CityViewHolder target = this.target;
    // Clearing target comes before the fields, so a second unbind finds it already null and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityNameTv = null;
  }
}
