/*
 * Connects SelectStateActivity's list, message text, toolbar and back arrow fields to their views,
 * and releases them in unbind. Lookups search the given root view by id and throw if a view is
 * missing or not of the declared class, so the layout must contain all four ids.
 */
package com.taltelin.scanbaggo.ui.storelocation.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class SelectStateActivity_ViewBinding implements Unbinder {
  private SelectStateActivity target;

  @UiThread
  public SelectStateActivity_ViewBinding(SelectStateActivity target) {
    // Searching from the decor view requires the activity's content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectStateActivity_ViewBinding(SelectStateActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.state_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoNetwork = Utils.findRequiredViewAsType(source, R.id.no_network, "field 'mNoNetwork'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.store_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mGoBack = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'mGoBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields makes a repeated unbind throw IllegalStateException.
    SelectStateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNoNetwork = null;
    target.mToolbar = null;
    target.mGoBack = null;
  }
}
