/*
 * Names the four mock location columns and builds the content URI for mocked location rows by
 * adding the mocklocation segment to the mock location provider root from
 * SBGConfigurationProviderContract. COLUMNS lists them in enabled, store number, alias, division
 * order.
 */
package com.taltelin.mobile.sbg.configuration.client;

import android.net.Uri;

/**
 * the Mocked Location field names and URI
 */
public class MockLocationContract {

    // Table Columns
    public final static String COLUMN_ENABLE = "enabled";

    public final static String COLUMN_STORE_NUMBER = "store_number";

    public final static String COLUMN_STORE_ALIAS = "store_alias";

    public final static String COLUMN_DIVISION_NUMBER = "division_number";

    // Mock Location
    public static final String MOCK_LOCATION_MATCH_PATH = "mocklocation";

    public static final Uri MOCK_LOCATION_ROOT_URI = Uri.withAppendedPath(SBGConfigurationProviderContract.MOCK_LOCATION_ROOT_URI,
            MOCK_LOCATION_MATCH_PATH);

    public static final String[] COLUMNS = { COLUMN_ENABLE, COLUMN_STORE_NUMBER, COLUMN_STORE_ALIAS, COLUMN_DIVISION_NUMBER };

}
