/*
 * Dagger injector that fills the activity's cartServiceAdapter field. injectMembers asks the
 * provider for a CartServiceAdapter and passes it to the static injectCartServiceAdapter, which
 * assigns the field directly. create builds this injector, and the static setter can also be
 * called alone to supply a chosen instance.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import com.taltelin.scanbaggo.service.CartServiceAdapter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class WoWShopActivity_MembersInjector implements MembersInjector<WoWShopActivity> {
  private final Provider<CartServiceAdapter> cartServiceAdapterProvider;

  public WoWShopActivity_MembersInjector(Provider<CartServiceAdapter> cartServiceAdapterProvider) {
    this.cartServiceAdapterProvider = cartServiceAdapterProvider;
  }

  public static MembersInjector<WoWShopActivity> create(
      Provider<CartServiceAdapter> cartServiceAdapterProvider) {
    return new WoWShopActivity_MembersInjector(cartServiceAdapterProvider);
  }

  @Override
  public void injectMembers(WoWShopActivity instance) {
    // A value is requested from the provider on each injectMembers call.
    injectCartServiceAdapter(instance, cartServiceAdapterProvider.get());
  }

  @InjectedFieldSignature("com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity.cartServiceAdapter")
  public static void injectCartServiceAdapter(WoWShopActivity instance,
      CartServiceAdapter cartServiceAdapter) {
    instance.cartServiceAdapter = cartServiceAdapter;
  }
}
