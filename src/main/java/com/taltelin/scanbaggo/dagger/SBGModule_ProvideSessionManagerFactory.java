/*
 * Exposes the module's SessionManager method as a Provider; get and the static helper both route
 * to the module and reject a null result. None of the component's inject methods request a
 * SessionManager, so this factory is not reached through them.
 */
package com.taltelin.scanbaggo.dagger;

import com.taltelin.scanbaggo.util.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SBGModule_ProvideSessionManagerFactory implements Factory<SessionManager> {
    private final SBGModule module;

    public SBGModule_ProvideSessionManagerFactory(SBGModule module) {
        this.module = module;
    }

    @Override
    public SessionManager get() {
        return provideSessionManager(module);
    }

    public static SBGModule_ProvideSessionManagerFactory create(SBGModule module) {
        return new SBGModule_ProvideSessionManagerFactory(module);
    }

    public static SessionManager provideSessionManager(SBGModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideSessionManager());
    }
}
