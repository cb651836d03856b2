/*
 * Connects SelectStoreActivity's store list and state header fields to the views with ids
 * store_recycler_view and selected_state, and nulls them on unbind. Each lookup throws if the view
 * is absent or has the wrong type.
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

public class SelectStoreActivity_ViewBinding implements Unbinder {
  private SelectStoreActivity target;

  @UiThread
  public SelectStoreActivity_ViewBinding(SelectStoreActivity target) {
    // Uses the window's decor view as the root, so binding must come after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectStoreActivity_ViewBinding(SelectStoreActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.store_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.selected_state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target also serves as the bound flag: once it is null, a further unbind throws.
    SelectStoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.state = null;
  }
}
