/*
 * Turns the module's CartSvc method into a Provider. get fetches the application from the supplied
 * provider on each call, and the static helper hands it to the module, failing on a null result.
 * Nothing here caches, so every get builds a new CartSvc. The component calls the static helper
 * directly with the application from its cached provider.
 */
package com.taltelin.scanbaggo.dagger;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SBGModule_ProvideCartServiceFactory implements Factory<CartSvc> {
    private final SBGModule module;

    private final Provider<ScanBagGoApplication> applicationProvider;

    public SBGModule_ProvideCartServiceFactory(SBGModule module, Provider<ScanBagGoApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public CartSvc get() {
        return provideCartService(module, applicationProvider.get());
    }

    public static SBGModule_ProvideCartServiceFactory create(SBGModule module, Provider<ScanBagGoApplication> applicationProvider) {
        return new SBGModule_ProvideCartServiceFactory(module, applicationProvider);
    }

    public static CartSvc provideCartService(SBGModule instance, ScanBagGoApplication application) {
        return Preconditions.checkNotNullFromProvides(instance.provideCartService(application));
    }
}
