package com.taltelin.scanbaggo.ui.login.views;

/**
 * The web screen that creates an account or resets a password implements these calls.
 */
public interface CreateResetAccountView {
    /**
     * true titles the page for a password reset, false for a new account.
     */
    void setPageTitle(boolean isPasswordReset);

    void setUpAndLoadWebClient(String url);
}
