/*
 * Sets the fragment's cartServiceAdapter field from a Provider; injectMembers asks the provider
 * for a value on each call and assigns it through injectCartServiceAdapter.
 */
package com.taltelin.scanbaggo.ui.shop;

import com.taltelin.scanbaggo.service.CartServiceAdapter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ReceiptFragment_MembersInjector implements MembersInjector<ReceiptFragment> {
  private final Provider<CartServiceAdapter> cartServiceAdapterProvider;

  public ReceiptFragment_MembersInjector(Provider<CartServiceAdapter> cartServiceAdapterProvider) {
    this.cartServiceAdapterProvider = cartServiceAdapterProvider;
  }

  public static MembersInjector<ReceiptFragment> create(
      Provider<CartServiceAdapter> cartServiceAdapterProvider) {
    return new ReceiptFragment_MembersInjector(cartServiceAdapterProvider);
  }

  @Override
  public void injectMembers(ReceiptFragment instance) {
    injectCartServiceAdapter(instance, cartServiceAdapterProvider.get());
  }

  @InjectedFieldSignature("com.taltelin.scanbaggo.ui.shop.ReceiptFragment.cartServiceAdapter")
  public static void injectCartServiceAdapter(ReceiptFragment instance,
      CartServiceAdapter cartServiceAdapter) {
    // Direct assignment works because the field is protected and this class is in the same
    // package.
    instance.cartServiceAdapter = cartServiceAdapter;
  }
}
