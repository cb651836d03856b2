/*
 * Binds the four input fields of PaymentLoginActivity and wires its forgot-password,
 * create-account and login buttons to the matching activity methods, in the binding-class form
 * that ButterKnife.bind uses. The three button views are kept in fields only so that unbind can
 * detach their listeners, and unbind may run once.
 */
package com.taltelin.scanbaggo.ui.payment.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class PaymentLoginActivity_ViewBinding implements Unbinder {
    private PaymentLoginActivity target;

    /**
     * These are held so unbind can remove the click listeners it set.
     */
    private View forgotPasswordButtonView;
    private View createAccountButtonView;
    private View loginButtonView;

    @UiThread
    public PaymentLoginActivity_ViewBinding(PaymentLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PaymentLoginActivity_ViewBinding(final PaymentLoginActivity target, View source) {
        this.target = target;

        target.tbxUsername = Utils.findRequiredViewAsType(source, R.id.tbxUsername, "field 'tbxUsername'", EditText.class);
        target.tbxPassword = Utils.findRequiredViewAsType(source, R.id.tbxPassword, "field 'tbxPassword'", EditText.class);
        target.newToDivisionText = Utils.findRequiredViewAsType(source, R.id.new_to_division, "field 'newToDivisionText'", TextView.class);
        target.saveUsernameCheckBx = Utils.findRequiredViewAsType(source, R.id.checkbox_save_username, "field 'saveUsernameCheckBx'", CheckBox.class);
        View view;
        // findRequiredView throws if the id is missing, with a message naming the method the click
        // would have called.
        view = Utils.findRequiredView(source, R.id.forgot_password_button, "method 'forgotPasswordClicked'");
        forgotPasswordButtonView = view;
        // DebouncingOnClickListener drops repeat taps that arrive in quick succession, so a double
        // tap calls the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgotPasswordClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.create_account_button, "method 'createAccountClicked'");
        createAccountButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createAccountClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_login, "method 'loginClicked'");
        loginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PaymentLoginActivity target = this.target;
        // A second unbind throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tbxUsername = null;
        target.tbxPassword = null;
        target.newToDivisionText = null;
        target.saveUsernameCheckBx = null;

        // Removing each listener breaks the link from the button, through the captured target,
        // back to the activity.
        forgotPasswordButtonView.setOnClickListener(null);
        forgotPasswordButtonView = null;
        createAccountButtonView.setOnClickListener(null);
        createAccountButtonView = null;
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
    }
}
