package com.taltelin.scanbaggo;

import com.taltelin.mobile.sbg.configuration.provider.ConfigurationApp;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;

/**
 * The app on a tester's device (robolectric.properties names it): the configuration app is installed, with the
 * test environment on, before the app starts.
 */
public class DeviceApplication extends ScanBagGoApplication {

    @Override
    public void onCreate() {
        ConfigurationApp.install(this);
        super.onCreate();
    }
}
