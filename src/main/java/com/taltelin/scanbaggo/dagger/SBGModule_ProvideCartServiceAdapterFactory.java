/*
 * Turns the module's adapter method into a Provider. get pulls a CartSvc from the injected
 * provider and passes it to the static helper, which asks the module for a CartServiceAdapter and
 * rejects a null result. The component does not create this factory; it calls the static helper
 * directly with a CartSvc it has just built.
 */
package com.taltelin.scanbaggo.dagger;

import com.taltelin.scanbaggo.service.CartServiceAdapter;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SBGModule_ProvideCartServiceAdapterFactory implements Factory<CartServiceAdapter> {
    private final SBGModule module;

    private final Provider<CartSvc> cartSvcProvider;

    public SBGModule_ProvideCartServiceAdapterFactory(SBGModule module, Provider<CartSvc> cartSvcProvider) {
        this.module = module;
        this.cartSvcProvider = cartSvcProvider;
    }

    @Override
    public CartServiceAdapter get() {
        return provideCartServiceAdapter(module, cartSvcProvider.get());
    }

    public static SBGModule_ProvideCartServiceAdapterFactory create(SBGModule module, Provider<CartSvc> cartSvcProvider) {
        return new SBGModule_ProvideCartServiceAdapterFactory(module, cartSvcProvider);
    }

    public static CartServiceAdapter provideCartServiceAdapter(SBGModule instance, CartSvc cartSvc) {
        return Preconditions.checkNotNullFromProvides(instance.provideCartServiceAdapter(cartSvc));
    }
}
