/*
 * Checks that the app's web-service environment and its four service URLs follow the configuration
 * app's developer options, and that a mocked store location reaches the location engine's delegate
 * with the mocked values. The environment() helper reads the name through the application's
 * current configuration adapter on every call, so each assertion sees the options set just before
 * it. assertUrls compares the app's URL getters with the same index of four string-array
 * resources. ConfigurationApp sets the options and mocks; the second test removes the
 * configuration package and installs a new adapter, so the app reads its setting with no provider
 * present.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.taltelin.mobile.sbg.configuration.client.DeveloperOptionContract;
import com.taltelin.mobile.sbg.configuration.client.SBGConfigurationProviderContract;
import com.taltelin.mobile.sbg.configuration.client.adapter.SBGConfigurationAdapter;
import com.taltelin.mobile.sbg.configuration.provider.ConfigurationApp;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.LocationResponse;
import com.taltelin.scanbaggo.transport.webservices.LocationCheckDelegate;
import com.taltelin.scanbaggo.transport.webservices.LocationCheckEngine;
import com.taltelin.scanbaggo.transport.webservices.core.WebServiceEnvironment;
import com.taltelin.scanbaggo.core.NumericalDisplayError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J02: the configuration app's developer options pick the environment and can mock the store. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {

    private final ScanBagGoApplication app = ScanBagGoApplication.getApplication();

    /**
     * The adapter is fetched again on each call rather than kept, so an adapter swapped in with
     * setConfigurationAdapter is the one consulted.
     */
    private String environment() {
        return WebServiceEnvironment.getWebServiceEnvironment(ScanBagGoApplication.getConfigurationAdapter())
                .getCurrentEnvironmentName();
    }

    /**
     * The index picks the same position in all four resource arrays; the tests pair 2 with TEST, 1
     * with STAGE and 0 with PRODUCTION.
     */
    private void assertUrls(int index) {
        assertEquals(app.getResources().getStringArray(R.array.service_urls)[index], app.getServiceURL());
        assertEquals(app.getResources().getStringArray(R.array.location_service_urls)[index], app.getLocationServiceURL());
        assertEquals(app.getResources().getStringArray(R.array.payment_urls)[index], app.getPaymentUrl());
        assertEquals(app.getResources().getStringArray(R.array.payment_banner_web_urls)[index], app.getBannerUrl());
    }

    @Test
    public void developerOptionsPickTestBeforeStageBeforeProduction() {
        // Before this test sets any option, the environment is TEST.
        assertEquals(WebServiceEnvironment.TEST, environment());
        assertUrls(2);

        // Stage switched on while test is still on leaves TEST, so test takes precedence over
        // stage.
        ConfigurationApp.setOption(DeveloperOptionContract.FEATURE_STAGE_ENV_ENABLED, true);
        assertEquals(WebServiceEnvironment.TEST, environment());
        assertUrls(2);

        // The order of these steps matters: stage is still on from the step above, so turning test
        // off yields STAGE, not PRODUCTION.
        ConfigurationApp.setOption(DeveloperOptionContract.FEATURE_TEST_ENV_ENABLED, false);
        assertEquals(WebServiceEnvironment.STAGE, environment());
        assertUrls(1);

        // With both test and stage off the app falls back to PRODUCTION and the first entry of
        // each URL array.
        ConfigurationApp.setOption(DeveloperOptionContract.FEATURE_STAGE_ENV_ENABLED, false);
        assertEquals(WebServiceEnvironment.PRODUCTION, environment());
        assertUrls(0);
    }

    @Test
    public void withoutTheConfigurationAppItIsProduction() {
        shadowOf(app.getPackageManager()).removePackage(SBGConfigurationProviderContract.SBG_CONFIGURATION_PACKAGE);
        // A new adapter is needed because the one already installed was built while the package
        // still existed.
        ScanBagGoApplication.setConfigurationAdapter(new SBGConfigurationAdapter(app));
        assertEquals(WebServiceEnvironment.PRODUCTION, environment());
        assertUrls(0);
    }

    @Test
    public void aMockedLocationIsTheStoreWithoutALookup() {
        LocationResponse[] found = new LocationResponse[1];
        LocationCheckEngine engine = new LocationCheckEngine(app);
        engine.setDelegate(new LocationCheckDelegate() {
            @Override public void locationRetrieved(LocationResponse location) { found[0] = location; }
            @Override public void locationFailedToRetrieve(NumericalDisplayError error) { }
        });

        // The three values are read back as store alias, store number and division number, in that
        // order.
        ConfigurationApp.mockLocation("01400", "00400", "014");
        assertTrue(ScanBagGoApplication.getConfigurationAdapter().isLocationMocked());
        engine.getCurrentLocation();
        assertEquals("01400", found[0].getStoreAlias());
        assertEquals("00400", found[0].getStoreNumber());
        assertEquals("014", found[0].getDivisionNumber());

        // Passing nulls clears the mock, after which the adapter reports no mocked location.
        ConfigurationApp.mockLocation(null, null, null);
        assertNull(ScanBagGoApplication.getConfigurationAdapter().getMockedLocation());
    }
}
