/*
 * Declares singleton-scoped injection entry points backed by SBGModule; each inject method fills
 * the fields of one screen class, and the implementing component decides what each target actually
 * receives.
 */
package com.taltelin.scanbaggo.dagger;

import com.taltelin.scanbaggo.ui.shop.ReceiptFragment;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWReceiptFragment;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = SBGModule.class)
public interface SBGComponent {

    void inject(ShopActivity activity);
    void inject(ReceiptFragment fragment);
    void inject(WoWShopActivity activity);
    void inject(WoWReceiptFragment fragment);
}
