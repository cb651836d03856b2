// Stand-in for installing the configuration app on the device: the tests and the start install it into Robolectric
// before the app starts, with the test environment on, and change its settings as a tester would in its screens.
package com.taltelin.mobile.sbg.configuration.provider;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.taltelin.mobile.sbg.configuration.client.DeveloperOptionContract;
import com.taltelin.mobile.sbg.configuration.client.MockLocationContract;
import com.taltelin.mobile.sbg.configuration.client.SBGConfigurationProviderContract;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfigurationApp {

    private static Context context;

    /** Options the tester set before starting the app (setOptionBeforeStart), applied by the next install. */
    private static final Map<String, Boolean> beforeStart = new LinkedHashMap<>();

    private ConfigurationApp() {
    }

    /** Installs the package and its two providers, with the test environment selected. */
    public static void install(Context appContext) {
        context = appContext;
        PackageInfo info = new PackageInfo();
        info.packageName = SBGConfigurationProviderContract.SBG_CONFIGURATION_PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(info);
        Robolectric.buildContentProvider(DeveloperOptionProvider.class)
                .create(SBGConfigurationProviderContract.DEVELOPER_OPTION_ROOT_URI.getAuthority());
        Robolectric.buildContentProvider(MockLocationProvider.class)
                .create(SBGConfigurationProviderContract.MOCK_LOCATION_ROOT_URI.getAuthority());
        setOption(DeveloperOptionContract.FEATURE_TEST_ENV_ENABLED, true);
        beforeStart.forEach(ConfigurationApp::setOption);
        beforeStart.clear();
    }

    /**
     * Turns a developer option on or off before the app starts (for options the app reads only in its onCreate,
     * e.g. enable_acra): the next install, i.e. the next start of the app, has it.
     */
    public static void setOptionBeforeStart(String name, boolean enabled) {
        beforeStart.put(name, enabled);
    }

    /** Turns a developer option on or off. */
    public static void setOption(String name, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put(DeveloperOptionContract.COLUMN_NAME, name);
        values.put(DeveloperOptionContract.COLUMN_VALUE, String.valueOf(enabled));
        if (context.getContentResolver().update(DeveloperOptionContract.DEVELOPER_OPTION_ROOT_URI, values,
                DeveloperOptionContract.COLUMN_NAME + " = ?", new String[] {name}) == 0) {
            context.getContentResolver().insert(DeveloperOptionContract.DEVELOPER_OPTION_ROOT_URI, values);
        }
    }

    /** Places the phone in the given store without a location lookup; a null alias ends the mock. */
    public static void mockLocation(String storeAlias, String storeNumber, String divisionNumber) {
        context.getContentResolver().delete(MockLocationContract.MOCK_LOCATION_ROOT_URI, null, null);
        if (storeAlias != null) {
            ContentValues values = new ContentValues();
            values.put(MockLocationContract.COLUMN_ENABLE, "true");
            values.put(MockLocationContract.COLUMN_STORE_NUMBER, storeNumber);
            values.put(MockLocationContract.COLUMN_STORE_ALIAS, storeAlias);
            values.put(MockLocationContract.COLUMN_DIVISION_NUMBER, divisionNumber);
            context.getContentResolver().insert(MockLocationContract.MOCK_LOCATION_ROOT_URI, values);
        }
    }
}
