/*
 * Connects LoginActivity's fields and click handlers to views in its layout, and disconnects them
 * again. The constructor looks up each required view, assigns the typed fields, and installs
 * debouncing click listeners that call openOrderHistory, openStoreLocations and
 * openTermsAndConditions. unbind clears the fields and listeners and can run only once.
 */
package com.taltelin.scanbaggo.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These three fields keep the views that have click listeners, so that unbind can detach them.
   */
  private View view7f0a0091;

  private View view7f0a00a3;

  private View view7f0a0097;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.altId = Utils.findRequiredViewAsType(source, R.id.alterate_id_input, "field 'altId'", EditText.class);
    target.scanButton = Utils.findRequiredViewAsType(source, R.id.scan_loyalty_card, "field 'scanButton'", Button.class);
    target.registerAltIDButton = Utils.findRequiredViewAsType(source, R.id.button_alt_id, "field 'registerAltIDButton'", Button.class);
    target.termsAndConditions = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions, "field 'termsAndConditions'", TextView.class);
    // The order history view is bound twice: as the btnOrderHistory field and as the view whose
    // click calls openOrderHistory.
    view = Utils.findRequiredView(source, R.id.btnOrderHisotry, "field 'btnOrderHistory' and method 'openOrderHistory'");
    target.btnOrderHistory = Utils.castView(view, R.id.btnOrderHisotry, "field 'btnOrderHistory'", Button.class);
    view7f0a0091 = view;
    // DebouncingOnClickListener calls doClick, which forwards the click to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOrderHistory(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_store_locator, "method 'openStoreLocations'");
    view7f0a00a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openStoreLocations(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_terms_and_conditions, "method 'openTermsAndConditions'");
    view7f0a0097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTermsAndConditions(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.altId = null;
    target.scanButton = null;
    target.registerAltIDButton = null;
    target.termsAndConditions = null;
    target.btnOrderHistory = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    view7f0a0091.setOnClickListener(null);
    view7f0a0091 = null;
    view7f0a00a3.setOnClickListener(null);
    view7f0a00a3 = null;
    view7f0a0097.setOnClickListener(null);
    view7f0a0097 = null;
  }
}
