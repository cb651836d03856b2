/*
 * Supplies the objects the component needs. It keeps the application passed to its constructor and
 * returns it as a singleton, and returns SessionManager's shared instance. For the cart it builds
 * a CartSvc over the application's service engine and a CartServiceAdapter around that CartSvc.
 * The two cart methods carry no scope, so each request gets new objects.
 */
package com.taltelin.scanbaggo.dagger;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.service.CartServiceAdapter;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.util.SessionManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class SBGModule {

    private final ScanBagGoApplication application;

    public SBGModule(ScanBagGoApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public ScanBagGoApplication provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    public SessionManager provideSessionManager() {
        return SessionManager.getInstance();
    }

    @Provides
    public CartSvc provideCartService(ScanBagGoApplication application) {
        return new CartSvc(application.getSBGSvcEngine());
    }

    @Provides
    public CartServiceAdapter provideCartServiceAdapter(CartSvc cartSvc) {
        return new CartServiceAdapter(cartSvc);
    }
}
