/*
 * Fills the validation activity's view fields from its layout and clears them again. The
 * constructor looks up each bound id under a root view, checks its class and assigns it straight
 * into the activity's package-visible fields. Unbind nulls the same fields. No click listeners are
 * attached here. The activity's setupUserActions adds them after ButterKnife.bind, so it depends
 * on these fields already being set.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class PaymentValidationActivity_ViewBinding implements Unbinder {
  private PaymentValidationActivity target;

  @UiThread
  public PaymentValidationActivity_ViewBinding(PaymentValidationActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    // setContentView must run before this, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentValidationActivity_ViewBinding(PaymentValidationActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class. The quoted
    // text names the field in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.store_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBackToCart = Utils.findRequiredViewAsType(source, R.id.back_to_cart, "field 'mBackToCart'", ImageView.class);
    target.mBagBanCv = Utils.findRequiredViewAsType(source, R.id.bag_ban_cv, "field 'mBagBanCv'", CardView.class);
    target.mCouponsCv = Utils.findRequiredViewAsType(source, R.id.coupons_cv, "field 'mCouponsCv'", CardView.class);
    target.mExceptionCv = Utils.findRequiredViewAsType(source, R.id.exception_cv, "field 'mExceptionCv'", CardView.class);
    target.mExceptionLayout = Utils.findRequiredViewAsType(source, R.id.exception_item_layout, "field 'mExceptionLayout'", RelativeLayout.class);
    target.mCouponsLayout = Utils.findRequiredViewAsType(source, R.id.coupons_layout, "field 'mCouponsLayout'", RelativeLayout.class);
    target.mBagBanLayout = Utils.findRequiredViewAsType(source, R.id.bag_ban_layout, "field 'mBagBanLayout'", RelativeLayout.class);
    target.mCouponChBox = Utils.findRequiredViewAsType(source, R.id.coupon_ch, "field 'mCouponChBox'", ImageView.class);
    target.mBagBanChBox = Utils.findRequiredViewAsType(source, R.id.bag_ban_ch, "field 'mBagBanChBox'", ImageView.class);
    target.mCouponDsc = Utils.findRequiredViewAsType(source, R.id.coupons_warning_description, "field 'mCouponDsc'", TextView.class);
    target.mBagBanDsc = Utils.findRequiredViewAsType(source, R.id.bag_ban_warning_description, "field 'mBagBanDsc'", TextView.class);
    target.mIntroText = Utils.findRequiredViewAsType(source, R.id.intro_text, "field 'mIntroText'", TextView.class);
    target.mCartQuantityTv = Utils.findRequiredViewAsType(source, R.id.cart_quantity, "field 'mCartQuantityTv'", TextView.class);
    target.mSelfCheckHint = Utils.findRequiredViewAsType(source, R.id.self_check_out_suggestion, "field 'mSelfCheckHint'", TextView.class);
    // These two buttons, together with mSelfCheckHint, are the views whose visibility
    // updateSelfCheckoutSuggestion swaps.
    target.mContinueToPayBtn = Utils.findRequiredViewAsType(source, R.id.continue_btn, "field 'mContinueToPayBtn'", Button.class);
    target.mSelfCheckoutBtn = Utils.findRequiredViewAsType(source, R.id.self_btn, "field 'mSelfCheckoutBtn'", Button.class);
    // mPbLyt is the overlay that showProgressBar and dismissProgressBar toggle between VISIBLE and
    // GONE.
    target.mPbLyt = Utils.findRequiredViewAsType(source, R.id.validation_pb_lyt, "field 'mPbLyt'", FrameLayout.class);
    target.mCartLayout = Utils.findRequiredViewAsType(source, R.id.cart_container, "field 'mCartLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before nulling the field, so the activity's fields below can
    // still be cleared. A second unbind finds null and throws.
    PaymentValidationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound view field on the activity is null. Any activity method that reads
    // them, such as updateCartQuantity or the checkbox toggles, must not run once unbind has
    // returned.
    target.mToolbar = null;
    target.mBackToCart = null;
    target.mBagBanCv = null;
    target.mCouponsCv = null;
    target.mExceptionCv = null;
    target.mExceptionLayout = null;
    target.mCouponsLayout = null;
    target.mBagBanLayout = null;
    target.mCouponChBox = null;
    target.mBagBanChBox = null;
    target.mCouponDsc = null;
    target.mBagBanDsc = null;
    target.mIntroText = null;
    target.mCartQuantityTv = null;
    target.mSelfCheckHint = null;
    target.mContinueToPayBtn = null;
    target.mSelfCheckoutBtn = null;
    target.mPbLyt = null;
    target.mCartLayout = null;
  }
}
