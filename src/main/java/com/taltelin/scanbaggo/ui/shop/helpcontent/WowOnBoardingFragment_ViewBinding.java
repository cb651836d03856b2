/*
 * Copies the pager, page indicator and footer text views from the inflated layout into the
 * onboarding fragment's fields. unbind sets them back to null. The fragment's setup code reads all
 * three fields, so all three lookups are required.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;
import com.viewpagerindicator.CirclePageIndicator;

public class WowOnBoardingFragment_ViewBinding implements Unbinder {
  private WowOnBoardingFragment target;

  @UiThread
  public WowOnBoardingFragment_ViewBinding(WowOnBoardingFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in the error message.
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mPagerIndicator'", CirclePageIndicator.class);
    target.mGetStartedTv = Utils.findRequiredViewAsType(source, R.id.get_started, "field 'mGetStartedTv'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.help_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WowOnBoardingFragment target = this.target;
    // A second unbind throws. The target reference is cleared before the fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerIndicator = null;
    target.mGetStartedTv = null;
    target.mViewPager = null;
  }
}
