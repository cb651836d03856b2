/*
 * Connects SelectCityActivity's header text and city list fields to the views with ids tv_city and
 * rv_city, and clears both on unbind. Each lookup throws if its view is missing or of the wrong
 * type, and unbind throws if called a second time.
 */
package com.taltelin.scanbaggo.ui.storelocation.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class SelectCityActivity_ViewBinding implements Unbinder {
  private SelectCityActivity target;

  @UiThread
  public SelectCityActivity_ViewBinding(SelectCityActivity target) {
    // Because the root is the decor view, the activity's layout must already be set when this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCityActivity_ViewBinding(SelectCityActivity target, View source) {
    this.target = target;

    target.selectedState = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'selectedState'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_city, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedState = null;
    target.mRecyclerView = null;
  }
}
