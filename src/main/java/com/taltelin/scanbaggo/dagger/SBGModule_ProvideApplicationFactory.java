/*
 * Adapts the module's provideApplication method to a Provider: get delegates to the static helper,
 * which calls the module and fails on a null result. The component wraps this factory in a
 * double-checked provider, so the lookup happens once.
 */
package com.taltelin.scanbaggo.dagger;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SBGModule_ProvideApplicationFactory implements Factory<ScanBagGoApplication> {
    private final SBGModule module;

    public SBGModule_ProvideApplicationFactory(SBGModule module) {
        this.module = module;
    }

    @Override
    public ScanBagGoApplication get() {
        return provideApplication(module);
    }

    public static SBGModule_ProvideApplicationFactory create(SBGModule module) {
        return new SBGModule_ProvideApplicationFactory(module);
    }

    public static ScanBagGoApplication provideApplication(SBGModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideApplication());
    }
}
