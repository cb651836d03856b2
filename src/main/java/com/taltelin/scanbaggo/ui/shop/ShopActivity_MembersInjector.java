/*
 * Sets the cartServiceAdapter field of a ShopActivity, using a value taken from a Dagger Provider
 * through the MembersInjector contract.
 */
package com.taltelin.scanbaggo.ui.shop;

import com.taltelin.scanbaggo.service.CartServiceAdapter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ShopActivity_MembersInjector implements MembersInjector<ShopActivity> {
  private final Provider<CartServiceAdapter> cartServiceAdapterProvider;

  public ShopActivity_MembersInjector(Provider<CartServiceAdapter> cartServiceAdapterProvider) {
    this.cartServiceAdapterProvider = cartServiceAdapterProvider;
  }

  public static MembersInjector<ShopActivity> create(
      Provider<CartServiceAdapter> cartServiceAdapterProvider) {
    return new ShopActivity_MembersInjector(cartServiceAdapterProvider);
  }

  @Override
  public void injectMembers(ShopActivity instance) {
    // Asks the provider for a value on each call, and the provider's binding decides whether that
    // value is a new object.
    injectCartServiceAdapter(instance, cartServiceAdapterProvider.get());
  }

  @InjectedFieldSignature("com.taltelin.scanbaggo.ui.shop.ShopActivity.cartServiceAdapter")
  public static void injectCartServiceAdapter(
      ShopActivity instance, CartServiceAdapter cartServiceAdapter) {
    // Writes the field directly, so the field in ShopActivity must be visible within this package.
    instance.cartServiceAdapter = cartServiceAdapter;
  }
}
