/*
 * Wires the app's injection graph. A Builder takes the required module, and the constructor stores
 * it and sets up a double-checked provider, so the application object is fetched from the module
 * once and then reused. Each inject call builds a cart adapter from a fresh CartSvc over that
 * cached application and hands it to the target's members injector.
 */
package com.taltelin.scanbaggo.dagger;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.service.CartServiceAdapter;
import com.taltelin.scanbaggo.transport.webservices.CartSvc;
import com.taltelin.scanbaggo.ui.shop.ReceiptFragment;
import com.taltelin.scanbaggo.ui.shop.ReceiptFragment_MembersInjector;
import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.ShopActivity_MembersInjector;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWReceiptFragment;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWShopActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSBGComponent implements SBGComponent {
    /**
     * Assigned in initialize rather than at declaration; cartSvc reads it, so it must be set
     * before any inject call runs.
     */
    private Provider<ScanBagGoApplication> provideApplicationProvider;

    private final SBGModule sBGModule;

    private DaggerSBGComponent(SBGModule sBGModuleParam) {
        this.sBGModule = sBGModuleParam;
        initialize(sBGModuleParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    private CartSvc cartSvc() {
        // A new CartSvc is built on every call; only the application behind the provider is
        // cached.
        return SBGModule_ProvideCartServiceFactory.provideCartService(sBGModule, provideApplicationProvider.get());
    }

    private CartServiceAdapter cartServiceAdapter() {
        return SBGModule_ProvideCartServiceAdapterFactory.provideCartServiceAdapter(sBGModule, cartSvc());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SBGModule sBGModuleParam) {

        // DoubleCheck makes repeated get calls return the same application instance, matching the
        // Singleton scope on the module's method.
        this.provideApplicationProvider =
                DoubleCheck.provider(SBGModule_ProvideApplicationFactory.create(sBGModuleParam));
    }

    @Override
    public void inject(ShopActivity target) {
        injectShopActivity(target);
    }

    @Override
    public void inject(ReceiptFragment target) {
        injectReceiptFragment(target);
    }

    @Override
    public void inject(WoWShopActivity target) {
        injectWoWShopActivity(target);
    }

    /**
     * Empty body: a WoWReceiptFragment passed here gets no fields set by this component.
     */
    @Override
    public void inject(WoWReceiptFragment target) {
    }

    private ShopActivity injectShopActivity(ShopActivity shopActivity) {
        // Each injection calls cartServiceAdapter anew, so two targets never share an adapter
        // through this component.
        ShopActivity_MembersInjector.injectCartServiceAdapter(shopActivity, cartServiceAdapter());
        return shopActivity;
    }

    private ReceiptFragment injectReceiptFragment(ReceiptFragment receiptFragment) {
        ReceiptFragment_MembersInjector.injectCartServiceAdapter(receiptFragment, cartServiceAdapter());
        return receiptFragment;
    }

    private WoWShopActivity injectWoWShopActivity(WoWShopActivity woWShopActivity) {
        WoWShopActivity_MembersInjector.injectCartServiceAdapter(woWShopActivity, cartServiceAdapter());
        return woWShopActivity;
    }

    public static final class Builder {
        private SBGModule sBGModule;

        private Builder() {
        }

        public Builder sBGModule(SBGModule sBGModule) {
            // A null module is rejected right here, so build can only fail when this setter was
            // never called.
            this.sBGModule = Preconditions.checkNotNull(sBGModule);
            return this;
        }

        public SBGComponent build() {
            // Fails when sBGModule was never set; there is no default module to fall back on.
            Preconditions.checkBuilderRequirement(sBGModule, SBGModule.class);
            return new DaggerSBGComponent(sBGModule);
        }
    }
}
