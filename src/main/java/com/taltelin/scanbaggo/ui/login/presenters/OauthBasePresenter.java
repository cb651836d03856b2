/*
 * Base for presenters that share the application's OAuth engine: it holds the application, the
 * engine and the current banner store, and registers itself as the engine's token delegate. Its
 * own delegate callbacks throw UnsupportedOperationException, so a subclass that receives token
 * events must override all three.
 */
package com.taltelin.scanbaggo.ui.login.presenters;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthEngine;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthTokenDelegate;

public class OauthBasePresenter implements OauthTokenDelegate {

    protected ScanBagGoApplication app;
    protected OauthEngine oauthEngine;
    private BannerStore bannerStore;

    // region Constructors

    public OauthBasePresenter() {
        // Leaves app, oauthEngine and bannerStore unset.
        super();
    }

    public OauthBasePresenter(ScanBagGoApplication app) {
        super();
        this.app = app;

        // Only this branch assigns oauthEngine, registers the delegate and reads the banner store;
        // the other branch asks the application to set up an engine.
        if (app.getOauthEngine() != null) {
            oauthEngine = app.getOauthEngine();
            oauthEngine.setTokenDelegate(this);
            bannerStore = ScanBagGoApplication.getApplication().getCurrentBannerStore();
        } else {
            setupOauthEngine();
        }
    }

    // endregion

    // region private methods

    private void setupOauthEngine() {
        if (app != null) {
            app.setupOAUTHEngine();
        }
    }

    protected void resetOauthEngine() {
        if (app != null) {
            app.resetOauthEngine();
        }
    }

    // endregion

    // region public methods
    protected String getStoreAlias() {
        // Null when the application has no service engine.
        String storeAlias = null;
        if (app.getSBGSvcEngine() != null) {
            storeAlias = app.getSBGSvcEngine().getStoreAlias();
        }
        return storeAlias;
    }

    protected BannerStore getBannerStore() {
        return bannerStore;
    }
    // endregion

    // region implements OauthTokenDelegate

    @Override
    public void tokenRetrieved() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void userNotAutherized() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void userAccountLocked(String message) {
        throw new UnsupportedOperationException();
    }
    // endregion
}
