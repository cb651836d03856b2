/*
 * Connects the views in WoWPaymentCardSummaryActivity's layout to its @BindView fields and later
 * clears them. The one-argument constructor searches the activity's window decor view, so
 * setContentView must already have run; the two-argument form searches any given view. Each lookup
 * uses findRequiredViewAsType with the field name as its description, and it fails if the id is
 * missing or the view has a different type. unbind nulls the stored target before it nulls the
 * fields, so a second call throws IllegalStateException.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WoWPaymentCardSummaryActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. A null value afterwards marks the bindings as cleared.
   */
  private WoWPaymentCardSummaryActivity target;

  @UiThread
  public WoWPaymentCardSummaryActivity_ViewBinding(WoWPaymentCardSummaryActivity target) {
    // The decor view is the root of the whole window, so every id in the content layout can be
    // reached from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WoWPaymentCardSummaryActivity_ViewBinding(WoWPaymentCardSummaryActivity target,
      View source) {
    this.target = target;

    // Each id and type here must match the @BindView annotation on the same field of the activity,
    // so a change to the layout or the field needs both sides kept in step.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.payment_summary_toolbar, "field 'mToolBar'", Toolbar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.wow_swipe_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mCardRecyclerView = Utils.findRequiredViewAsType(source, R.id.wow_card_recycler_view, "field 'mCardRecyclerView'", RecyclerView.class);
    target.mSummaryLayout = Utils.findRequiredViewAsType(source, R.id.summary_layout, "field 'mSummaryLayout'", RelativeLayout.class);
    target.mTotalItemsTv = Utils.findRequiredViewAsType(source, R.id.total_items, "field 'mTotalItemsTv'", TextView.class);
    target.mTotalTaxTv = Utils.findRequiredViewAsType(source, R.id.total_tax, "field 'mTotalTaxTv'", TextView.class);
    target.mTotalSavingsTv = Utils.findRequiredViewAsType(source, R.id.total_savings, "field 'mTotalSavingsTv'", TextView.class);
    target.mTotalTv = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotalTv'", TextView.class);
    target.mFinalTotalTv = Utils.findRequiredViewAsType(source, R.id.final_total, "field 'mFinalTotalTv'", TextView.class);
    target.mCardsTitle = Utils.findRequiredViewAsType(source, R.id.cards_title, "field 'mCardsTitle'", TextView.class);
    target.mSubmitButton = Utils.findRequiredViewAsType(source, R.id.wow_submit_payment_button, "field 'mSubmitButton'", Button.class);
    target.mAddManageCardsText = Utils.findRequiredViewAsType(source, R.id.add_manage_text, "field 'mAddManageCardsText'", TextView.class);
    target.mCartQuantity = Utils.findRequiredViewAsType(source, R.id.wow_cart_quantity, "field 'mCartQuantity'", TextView.class);
    target.mAddManageCardsIcon = Utils.findRequiredViewAsType(source, R.id.add_manage_cards_icon, "field 'mAddManageCardsIcon'", ImageView.class);
    target.mBackToCart = Utils.findRequiredViewAsType(source, R.id.back_to_cart, "field 'mBackToCart'", ImageView.class);
    target.mCartContainer = Utils.findRequiredViewAsType(source, R.id.cart_container, "field 'mCartContainer'", FrameLayout.class);
    target.mFinalPb = Utils.findRequiredViewAsType(source, R.id.final_total_pb, "field 'mFinalPb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the views can still be
    // cleared through it after the cleared state is recorded.
    WoWPaymentCardSummaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so code that runs later must expect
    // that, as the null checks on mRefreshLayout in showError and showErrorAndLogout do.
    target.mToolBar = null;
    target.mRefreshLayout = null;
    target.mCardRecyclerView = null;
    target.mSummaryLayout = null;
    target.mTotalItemsTv = null;
    target.mTotalTaxTv = null;
    target.mTotalSavingsTv = null;
    target.mTotalTv = null;
    target.mFinalTotalTv = null;
    target.mCardsTitle = null;
    target.mSubmitButton = null;
    target.mAddManageCardsText = null;
    target.mCartQuantity = null;
    target.mAddManageCardsIcon = null;
    target.mBackToCart = null;
    target.mCartContainer = null;
    target.mFinalPb = null;
  }
}
