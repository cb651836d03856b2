/*
 * Names the columns, the option keys and the content URI used to read developer option rows as
 * name and value pairs. The URI adds the developeroption segment to the developer option provider
 * root from SBGConfigurationProviderContract, and COLUMNS lists the two columns in name, value
 * order.
 */
package com.taltelin.mobile.sbg.configuration.client;

import android.net.Uri;

/**
 * the Developer Option field names and URI
 */
public class DeveloperOptionContract {

    // Table Columns
    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_VALUE = "value";

    // Developer Option
    public static final String DEVELOPER_OPTION_MATCH_PATH = "developeroption";

    public static final Uri DEVELOPER_OPTION_ROOT_URI = Uri.withAppendedPath(SBGConfigurationProviderContract.DEVELOPER_OPTION_ROOT_URI,
            DEVELOPER_OPTION_MATCH_PATH);

    public static final String FEATURE_ACRA_ENABLED = "enable_acra";

    public static final String FEATURE_LEAK_CANARY = "enable_leak_canary";

    public static final String FEATURE_STAGE_ENV_ENABLED = "enable_stage_environment";

    public static final String FEATURE_TEST_ENV_ENABLED = "enable_test_environment";

    public static final String[] COLUMNS = { COLUMN_NAME, COLUMN_VALUE };

}
