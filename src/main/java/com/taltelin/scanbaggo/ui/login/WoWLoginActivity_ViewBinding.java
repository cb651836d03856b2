/*
 * Binds the login activity's username, password and footer fields to views found by id, and clears
 * them again on unbind; each lookup is required, so a layout missing one of these ids makes
 * construction fail.
 */
package com.taltelin.scanbaggo.ui.login;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WoWLoginActivity_ViewBinding implements Unbinder {
  private WoWLoginActivity target;

  @UiThread
  public WoWLoginActivity_ViewBinding(WoWLoginActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WoWLoginActivity_ViewBinding(WoWLoginActivity target, View source) {
    this.target = target;

    target.tbxUsername = Utils.findRequiredViewAsType(source, R.id.tbxLoginUsername, "field 'tbxUsername'", EditText.class);
    target.tbxPassword = Utils.findRequiredViewAsType(source, R.id.tbxLoginPassword, "field 'tbxPassword'", EditText.class);
    target.mFooterView = Utils.findRequiredView(source, R.id.login_footer, "field 'mFooterView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WoWLoginActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbxUsername = null;
    target.tbxPassword = null;
    target.mFooterView = null;
  }
}
