/*
 * Reads mocked location and developer option settings from the configuration tool's content
 * providers through a given Context. The constructor checks once whether the tool's package is
 * present and stores the result. When it is absent, each query method returns its default (false,
 * null or an empty map) without querying. Each query filters on selected = 1, logs and swallows
 * any exception, and closes its cursor in a finally block. isDeveloperOptionEnabled is built on
 * getDeveloperOptions, so each call reruns the full query.
 */
package com.taltelin.mobile.sbg.configuration.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;

import com.taltelin.mobile.sbg.configuration.client.DeveloperOptionContract;
import com.taltelin.mobile.sbg.configuration.client.MockLocationContract;
import com.taltelin.mobile.sbg.configuration.client.SBGConfigurationProviderContract;
import com.taltelin.mobile.sbg.configuration.client.dto.Location;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("LogNotTimber")
public class SBGConfigurationAdapter {

    private static final String LOG_TAG = SBGConfigurationAdapter.class.getSimpleName();

    protected Context context;

    /**
     * Computed once in the constructor, so this instance does not see a package installed or
     * removed later.
     */
    private final boolean configurationToolInstalled;

    public SBGConfigurationAdapter(Context context) {
        this.context = context;
        // Must run after context is assigned, since the check reads the package manager from it.
        this.configurationToolInstalled = determineIfMobileSelectorInstalled();
    }

    public boolean isLocationMocked() {
        boolean isLocationMocked = false;
        if (configurationToolInstalled) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MockLocationContract.MOCK_LOCATION_ROOT_URI, null,
                        " selected = 1 ", null, null);
                // Only the first matching row is read. parseBoolean yields true only for the text
                // true in any case, so a missing or null enabled value gives false.
                if (cursor != null && cursor.moveToFirst()) {
                    isLocationMocked = Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex(MockLocationContract.COLUMN_ENABLE)));
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Could not query the selector for mocked location flag", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isLocationMocked;
    }

    /**
     * Returns null when the tool is absent, no row matches or the query throws. Otherwise it
     * builds a Location from the first row's four columns, and any of those strings may be null.
     */
    public Location getMockedLocation() {
        boolean isLocationMocked = false;
        String storeNumber = null;
        String storeAlias = null;
        String divisionNumber = null;
        Location location = null;

        if (configurationToolInstalled) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MockLocationContract.MOCK_LOCATION_ROOT_URI, null,
                        " selected = 1 ", null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    isLocationMocked = Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex(MockLocationContract.COLUMN_ENABLE)));
                    storeNumber = cursor.getString(cursor.getColumnIndex(MockLocationContract.COLUMN_STORE_NUMBER));
                    storeAlias = cursor.getString(cursor.getColumnIndex(MockLocationContract.COLUMN_STORE_ALIAS));
                    divisionNumber = cursor.getString(cursor
                            .getColumnIndex(MockLocationContract.COLUMN_DIVISION_NUMBER));
                    location = new Location(isLocationMocked, storeNumber, storeAlias, divisionNumber);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Could not query the selector for mocked location flag", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return location;
    }

    /**
     * Returns false when the option is not in the map, including when getDeveloperOptions fell
     * back to its empty map.
     */
    public boolean isDeveloperOptionEnabled(String optionName) {
        Map<String, Boolean> developerOptionMapping = getDeveloperOptions();
        if( developerOptionMapping != null && !developerOptionMapping.isEmpty() && developerOptionMapping.containsKey(optionName)) {
            // Values come from parseBoolean and are never null, so unboxing here cannot fail.
            return developerOptionMapping.get(optionName);
        }
        return false;
    }

    public Map<String, Boolean> getDeveloperOptions() {
        Cursor cursor = null;
        if (configurationToolInstalled) {
            try {
                cursor = context.getContentResolver().query(DeveloperOptionContract.DEVELOPER_OPTION_ROOT_URI, null,
                                                            " selected = 1 ", null, null);
                // Every row becomes one map entry, and a repeated name keeps the last row's value.
                // For example, rows (enable_acra, TRUE) and (enable_leak_canary, 1) give true and
                // false.
                if (cursor != null && cursor.moveToFirst()) {

                    String name = "";
                    boolean enabled = false;

                    // The map's initial capacity is taken from the row count.
                    Map<String,Boolean> developerOptionMap = new HashMap<String, Boolean>(cursor.getCount());
                    do {
                        name = cursor.getString(cursor.getColumnIndex(DeveloperOptionContract.COLUMN_NAME));
                        enabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(DeveloperOptionContract.COLUMN_VALUE)));
                        developerOptionMap.put(name, enabled);
                    } while (cursor.moveToNext());
                    // Returning here still runs the finally block, so the cursor is closed before
                    // the caller gets the map.
                    return developerOptionMap;
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Could not query the selector for mocked location flag", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached when the tool is absent, no row matches or the query throws. Callers cannot
        // modify the returned empty map.
        return Collections.emptyMap();
    }

    private boolean determineIfMobileSelectorInstalled() {
        String packageName = SBGConfigurationProviderContract.SBG_CONFIGURATION_PACKAGE;
        PackageManager pManager = context.getPackageManager();
        try {
            // Only whether the lookup succeeds matters. The returned info is discarded, and a
            // missing package shows up as NameNotFoundException.
            pManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
