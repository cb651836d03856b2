/*
 * Fills OrderHistoryListFragment's list, empty-message and header fields from the given root view
 * and clears them on unbind.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class OrderHistoryListFragment_ViewBinding implements Unbinder {
  private OrderHistoryListFragment target;

  /**
   * source is the root view that the fragment inflated and passed to ButterKnife.bind in
   * onCreateView.
   */
  @UiThread
  public OrderHistoryListFragment_ViewBinding(OrderHistoryListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or the view has a different
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.order_history_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.tbxEmptyMessage = Utils.findRequiredViewAsType(source, R.id.order_list_empty_view, "field 'tbxEmptyMessage'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderHistoryListFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tbxEmptyMessage = null;
    target.headerLayout = null;
  }
}
