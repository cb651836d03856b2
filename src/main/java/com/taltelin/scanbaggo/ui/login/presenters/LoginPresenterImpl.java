/*
 * Runs the login screen's logic. A password sign-in goes through the shared OAuth engine, and a
 * profile lookup then stores the user's profile in the application before the view moves on. The
 * class listens to the OAuth engine as token delegate and to a ProfileEngine as profile delegate,
 * and turns each callback into view calls such as closing progress or showing errors. SSO sign-in
 * joins the same path through onAuthTokenRetrieved, which reads the token stored in the
 * application. View calls check for a set view, except in onGetAuthorize and
 * onGetAccountAccessPermission.
 */
package com.taltelin.scanbaggo.ui.login.presenters;

import android.text.TextUtils;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.Profile;
import com.taltelin.scanbaggo.transport.models.wow.ApiWowError;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.wow.ProfileDelegate;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.wow.ProfileEngine;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.wow.ProfileResponse;
import com.taltelin.scanbaggo.ui.login.views.LoginView;
import com.taltelin.scanbaggo.util.NetworkUtil;

public class LoginPresenterImpl extends OauthBasePresenter implements LoginPresenter, ProfileDelegate {

    private LoginView view;
    private ProfileEngine profileEngine;
    /**
     * Blocks repeated sign-in attempts while one request is outstanding; each of the three OAuth
     * callbacks clears it.
     */
    private boolean inProgress = false;
    /**
     * Trimmed address from the last password login, attached to the built profile and cleared when
     * the credentials are rejected.
     */
    private String email;

    public LoginPresenterImpl(ScanBagGoApplication app) {
        super(app);

        setupProfileEngine();
    }

    @Override
    public void setView(LoginView view) {
        this.view = view;
    }

    @Override
    public void onLogin(String email, String password) {
        // Connectivity is checked before the in-progress guard, so an offline tap shows the error
        // even while a request is running.
        if (!NetworkUtil.isConnectedToNetwork(app)) {
            if (view != null) {
                view.showNoConnectivityError();
            }
            return;
        }

        if (inProgress || view == null || app == null || oauthEngine == null) {
            return;
        }

        inProgress = true;
        view.showLoginProgressDialog();
        // The outcome arrives through tokenRetrieved, userNotAutherized or userAccountLocked.
        oauthEngine.getAccessToken(email.trim(), password);
        this.email = email.trim();
    }

    @Override
    public void onViewResumed() {
        if (view != null) {
            view.shwoUsernameAndPasswordHints();
            view.lookForSSOFeature();
        }
    }

    @Override
    public void onViewCreated() {
        if (view != null) {
            view.setUpSoftKeyBoardListener();
        }
    }

    @Override
    public void onGetAuthorize() {
        view.processAuthorizationResponse();
    }

    @Override
    public void onGetAccountAccessPermission() {
        view.getAuthTokenAndProcessLogin();
    }

    @Override
    public void onAuthTokenRetrieved() {
        retrieveProfile();
    }

    // region private methods

    private Profile provideProfile(ProfileResponse queryProfile) {
        // Returns null for a null response, and profileRetrieved reports that as a profile error.
        Profile profile = null;
        if (queryProfile != null) {
            profile = new Profile(queryProfile.getLoyaltyID(), queryProfile.getGender(), queryProfile.getAgeRange());

            if (email != null) {
                profile.setEmail(email);
            }
        }
        return profile;
    }

    private void retrieveProfile() {
        // Proceeds only with a stored, non-empty token; without one nothing happens and the view
        // stays on the login fields.
        if (!NetworkUtil.isConnectedToNetwork(app)) {
            if (view != null) {
                view.showNoConnectivityError();
            }
        } else {
            if (view != null) {
                String token = app.retrieveToken();
                if (view != null && app.isTokenPresent() && !TextUtils.isEmpty(token)) {
                    view.maskUsernameAndPassword();
                    view.showRetrievingUserProfileDialog();
                    // The same stored token is set as both access and refresh token before the
                    // profile request goes out.
                    oauthEngine.setAccessToken(token);
                    oauthEngine.setRefreshToken(token);
                    profileEngine.retrieveProfile();
                }
            }
        }
    }

    private void setupProfileEngine() {
        // Built on the engine assigned by the base constructor, so it uses the token set in
        // retrieveProfile.
        profileEngine = new ProfileEngine(oauthEngine);
        profileEngine.setDelegate(this);
    }
    // endregion

    // region implements OauthTokenDelegate

    @Override
    public void tokenRetrieved() {
        // Password login succeeded: the login progress dialog closes before retrieveProfile opens
        // the profile dialog.
        inProgress = false;

        if (view != null) {
            view.dismissProgressDialog();
            view.onLoginSuccess();
            retrieveProfile();
        }
    }

    @Override
    public void userNotAutherized() {
        inProgress = false;
        this.email = null;

        if (view != null) {
            view.dismissProgressDialog();
            view.showLoginError();
        }
    }

    @Override
    public void userAccountLocked(String message) {
        // Keeps only the text after a single colon. "code:Account locked" splits into two parts
        // and shows "Account locked", while a message with two colons splits into three parts and
        // stays whole.
        String[] outterSplit = message.split(":");
        if (outterSplit.length == 2) {
            message = outterSplit[1];
        }
        inProgress = false;

        if (view != null) {
            view.dismissProgressDialog();
            view.showAccountLockedDialog(message);
        }
    }
    // endregion

    // region implements ProfileDelegate

    @Override
    public void profileRetrieved(ProfileResponse queryProfile) {
        final Profile profile = provideProfile(queryProfile);

        if (profile != null) {
            // The profile is stored in the application before the view moves on.
            app.setUserProfile(profile);
            if (view != null) {
                view.dismissProgressDialog();
                view.showChooseShoppingType();
            }
        } else {
            if (view != null) {
                view.dismissProgressDialog();
                view.showRetrieveProfileError();
            }
        }
    }

    @Override
    public void profileFailedToRetrieve(ApiWowError wowError) {
        if (view != null) {
            view.dismissProgressDialog();
            view.showRetrieveProfileError();
            view.shwoUsernameAndPasswordHints();
        }
    }

    @Override
    public void notAutherized() {
        // Deleting the stored token makes later retrieveProfile calls do nothing until a new token
        // is stored; the hints return so the user can type credentials.
        ScanBagGoApplication.getApplication().deleteToken();
        if (view != null) {
            view.dismissProgressDialog();
            view.shwoUsernameAndPasswordHints();
        }
    }

    // endregion
}
