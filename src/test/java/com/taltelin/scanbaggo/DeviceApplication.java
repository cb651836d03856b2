package com.taltelin.scanbaggo;

import com.taltelin.mobile.sbg.configuration.provider.ConfigurationApp;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;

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
        super.onCreate();
    }
}
