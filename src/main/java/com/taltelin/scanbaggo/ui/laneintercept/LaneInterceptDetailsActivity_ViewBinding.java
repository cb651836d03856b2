/*
 * Connects the seven view fields of LaneInterceptDetailsActivity to views in its layout, and
 * clears them again on unbind. The one-argument constructor, used by ButterKnife.bind(this) for an
 * activity, searches the window's decor view; the two-argument one accepts any root view. A lookup
 * throws an exception naming the field when an id is missing or the view has the wrong type.
 */
package com.taltelin.scanbaggo.ui.laneintercept;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class LaneInterceptDetailsActivity_ViewBinding implements Unbinder {
  private LaneInterceptDetailsActivity target;

  @UiThread
  public LaneInterceptDetailsActivity_ViewBinding(LaneInterceptDetailsActivity target) {
    // setContentView must have run first; otherwise the decor view contains none of these ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LaneInterceptDetailsActivity_ViewBinding(LaneInterceptDetailsActivity target, View source) {
    this.target = target;

    target.mOrderDetailsBtn = Utils.findRequiredViewAsType(source, R.id.order_details_btn, "field 'mOrderDetailsBtn'", Button.class);
    target.mValidateConfirmationBtn = Utils.findRequiredViewAsType(source, R.id.validation_confirmation, "field 'mValidateConfirmationBtn'", Button.class);
    target.mLaneInterceptDetailLayout = Utils.findRequiredViewAsType(source, R.id.lane_intercept_detail_layout, "field 'mLaneInterceptDetailLayout'", LinearLayout.class);
    target.mLaneInterceptInfoLayout = Utils.findRequiredViewAsType(source, R.id.lane_intercept_info_layout, "field 'mLaneInterceptInfoLayout'", LinearLayout.class);
    target.mTerminalId = Utils.findRequiredViewAsType(source, R.id.terminal_id_value, "field 'mTerminalId'", TextView.class);
    target.mTransactionId = Utils.findRequiredViewAsType(source, R.id.transaction_id_value, "field 'mTransactionId'", TextView.class);
    target.mExceptionItems = Utils.findRequiredViewAsType(source, R.id.no_exceptions_value, "field 'mExceptionItems'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LaneInterceptDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind hits the check above and throws.
    this.target = null;

    target.mOrderDetailsBtn = null;
    target.mValidateConfirmationBtn = null;
    target.mLaneInterceptDetailLayout = null;
    target.mLaneInterceptInfoLayout = null;
    target.mTerminalId = null;
    target.mTransactionId = null;
    target.mExceptionItems = null;
  }
}
