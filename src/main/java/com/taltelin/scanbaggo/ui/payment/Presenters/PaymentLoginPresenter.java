/*
 * Declares the payment login screen's presenter calls: log in with a user name and password, open
 * forgot-password or create-account, set up from a secure preference repository when the view is
 * created, and start or stop saving the user name through that repository from a checkbox.
 */
package com.taltelin.scanbaggo.ui.payment.Presenters;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.taltelin.scanbaggo.repositories.SecureUserPreferenceRepository;
import com.taltelin.scanbaggo.ui.payment.views.PaymentLoginView;

public interface PaymentLoginPresenter {
    void setView(PaymentLoginView view);
    void onLogin(String userName, String password);
    void onForgotPassword();
    void onCreateAccount();
    void onViewCreated(SecureUserPreferenceRepository repository);
    void persistUsername(CheckBox checkBox, String username, SecureUserPreferenceRepository repository, Context context);
    void stopPersistingUsername(CompoundButton buttonView, SecureUserPreferenceRepository repository);
}
