package com.taltelin.scanbaggo.transport.webservices.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;


import com.taltelin.mobile.sbg.configuration.client.DeveloperOptionContract;
import com.taltelin.mobile.sbg.configuration.client.SBGConfigurationProviderContract;
import com.taltelin.mobile.sbg.configuration.client.adapter.SBGConfigurationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebServiceEnvironmentTest {

    /** The developer options the configuration app would answer with. */
    public static class Options extends ContentProvider {
        static final Map<String, String> selected = new LinkedHashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(DeveloperOptionContract.COLUMNS);
            for (Map.Entry<String, String> option : selected.entrySet()) {
                cursor.addRow(new Object[] {option.getKey(), option.getValue()});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private String environmentWith(boolean installed, String... enabled) {
        Application app = RuntimeEnvironment.getApplication();
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = SBGConfigurationProviderContract.SBG_CONFIGURATION_PACKAGE;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Options.selected.clear();
        Options.selected.put(DeveloperOptionContract.FEATURE_TEST_ENV_ENABLED, "false");
        for (String option : enabled) {
            Options.selected.put(option, "true");
        }
        Robolectric.buildContentProvider(Options.class)
                .create(SBGConfigurationProviderContract.DEVELOPER_OPTION_ROOT_URI.getAuthority());
        return WebServiceEnvironment.getWebServiceEnvironment(new SBGConfigurationAdapter(app)).getCurrentEnvironmentName();
    }

    @Test
    public void developerOptionsPickTheEnvironmentWithTestBeforeStage() {
        assertEquals(WebServiceEnvironment.TEST, environmentWith(true,
                DeveloperOptionContract.FEATURE_STAGE_ENV_ENABLED, DeveloperOptionContract.FEATURE_TEST_ENV_ENABLED));
        assertEquals(WebServiceEnvironment.STAGE, environmentWith(true, DeveloperOptionContract.FEATURE_STAGE_ENV_ENABLED));
        assertEquals(WebServiceEnvironment.PRODUCTION, environmentWith(true));
    }

    @Test
    public void withoutTheConfigurationAppItIsProduction() {
        assertEquals(WebServiceEnvironment.PRODUCTION, environmentWith(false, DeveloperOptionContract.FEATURE_TEST_ENV_ENABLED));
        assertEquals(WebServiceEnvironment.PRODUCTION, WebServiceEnvironment.getWebServiceEnvironment(null).getCurrentEnvironmentName());
    }
}
