/*
 * Holds the configuration tool's package name and builds its two content provider root URIs from
 * it. The developer option and mock location contracts extend these roots with their own path
 * segments.
 */
package com.taltelin.mobile.sbg.configuration.client;

import android.net.Uri;

/**
 * used by the developer option and mocked location
 */

public class SBGConfigurationProviderContract {

    public static final String SBG_CONFIGURATION_PACKAGE = "com.taltelin.mobile.sbg.configuration";

    public static final Uri MOCK_LOCATION_ROOT_URI = Uri.parse("content://" + SBG_CONFIGURATION_PACKAGE
            + ".provider.MockLocationProvider/");

    public static final Uri DEVELOPER_OPTION_ROOT_URI = Uri.parse("content://" + SBG_CONFIGURATION_PACKAGE
            + ".provider.DeveloperOptionProvider/");

}
