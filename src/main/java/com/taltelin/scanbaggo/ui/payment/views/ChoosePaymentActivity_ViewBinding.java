/*
 * Fills ChoosePaymentActivity's list, refresh layout and total fields from its layout. It also
 * attaches click handlers that call submitPaymentClicked and manageCardsClicked. unbind clears the
 * fields and detaches both handlers.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class ChoosePaymentActivity_ViewBinding implements Unbinder {
  private ChoosePaymentActivity target;

  /**
   * Holds the submit button so that unbind can remove its listener.
   */
  private View view7f0a02c5;

  /**
   * Holds the add/manage cards button so that unbind can remove its listener.
   */
  private View view7f0a004e;

  @UiThread
  public ChoosePaymentActivity_ViewBinding(ChoosePaymentActivity target) {
    // Uses the window's decor view as the root in which the views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoosePaymentActivity_ViewBinding(final ChoosePaymentActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.tbxFinalTotal = Utils.findRequiredViewAsType(source, R.id.order_total, "field 'tbxFinalTotal'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.card_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_payment_button, "method 'submitPaymentClicked'");
    view7f0a02c5 = view;
    // A debouncing listener ignores a tap that arrives before the previous one has been handled,
    // so a quick double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitPaymentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_manage_cards, "method 'manageCardsClicked'");
    view7f0a004e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageCardsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePaymentActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tbxFinalTotal = null;
    target.mSwipeRefreshLayout = null;

    // Detaching the listeners drops the anonymous classes that still hold a reference to the
    // activity.
    view7f0a02c5.setOnClickListener(null);
    view7f0a02c5 = null;
    view7f0a004e.setOnClickListener(null);
    view7f0a004e = null;
  }
}
