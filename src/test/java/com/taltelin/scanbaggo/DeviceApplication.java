package com.taltelin.scanbaggo;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.taltelin.mobile.sbg.configuration.provider.ConfigurationApp;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

import standin.server.SbgServer;

/**
 * The app on a tester's device (robolectric.properties names it): the server stand-in runs, fresh for each start,
 * and the configuration app is installed, with the test environment on, before the app starts.
 */
public class DeviceApplication extends ScanBagGoApplication {

    @Override
    public void onCreate() {
        // The VM name a device reports: libraries that look at it (Retrofit) then call back on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        SbgServer.start().reset();
        ConfigurationApp.install(this);
        createManifestProviders();
        super.onCreate();
        // A new device for each test: SharedPreferencesUtil keeps the context of the first application of the JVM
        // in a static, so what earlier tests stored there is cleared.
        SharedPreferencesUtil.getPreferences().edit().clear().commit();
    }

    /** As Android does before the application's onCreate: the content providers of the manifest (e.g. Picasso's). */
    private void createManifestProviders() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                ((ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance())
                        .attachInfo(this, provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
