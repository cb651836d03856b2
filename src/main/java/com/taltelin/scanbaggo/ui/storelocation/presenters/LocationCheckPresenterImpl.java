/*
 * Decides how the app finds which store the user is in: by GPS when location is available, or by a
 * store Wi-Fi lookup when offline, when location permission is denied or when Wi-Fi is requested.
 * onViewCreated must run first, since it builds the location engine and the main-thread handler
 * the Wi-Fi path uses. A found store is saved on the application and leads to a first-time welcome
 * screen or the connected home; a Wi-Fi lookup that keeps failing past the retry limit leads to
 * the out-of-range home. Every view call is skipped while no view is set.
 */
package com.taltelin.scanbaggo.ui.storelocation.presenters;

import android.os.Handler;
import android.os.Looper;

import com.taltelin.scanbaggo.core.NumericalDisplayError;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.models.LocationResponse;
import com.taltelin.scanbaggo.transport.webservices.LocationCheckDelegate;
import com.taltelin.scanbaggo.transport.webservices.LocationCheckEngine;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckView;
import com.taltelin.scanbaggo.util.BannerStoreUtil;
import com.taltelin.scanbaggo.util.FireBaseUtils;
import com.taltelin.scanbaggo.util.NetworkUtil;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

public class LocationCheckPresenterImpl implements LocationCheckPresenter,
        LocationCheckDelegate {
    private LocationCheckView mView;
    private ScanBagGoApplication mApp;
    private Handler mHandler;
    private LocationCheckEngine mLocationEngine;
    private static final int MAX_LOCATION_SVC_RETRIES = 10;
    /**
     * Counts failed Wi-Fi lookups over this presenter's lifetime; it only ever increases.
     */
    private int currentLocationRetryCount = 0;

    public LocationCheckPresenterImpl(ScanBagGoApplication app) {
        mApp = app;
    }

    @Override
    public void setView(LocationCheckView view) {
        mView = view;
    }

    @Override
    public void onViewCreated() {
        if (mApp != null) {
            mLocationEngine = new LocationCheckEngine(mApp.getApplicationContext());
            mHandler = new Handler(Looper.getMainLooper());
            // Offline with a view attached, only the Wi-Fi path runs and the location requirement
            // checks below are skipped.
            if (!NetworkUtil.isConnectedToNetwork(mApp)) {
                if (mView != null) {
                    mView.setUpActionable();
                    onConnectToInStoreWifi(); // check for location wifi
                    return; // don't continue to check network requirements
                }
            }
        }

        if (mView != null) {
            mView.checkForLocationRequirements();
            mView.setUpActionable();
            mView.setUpLocationRequirements();
        }
    }

    @Override
    public void onLocationRequirementsFulfilled() {
        if (mView != null) {
            mView.startPollingLocationUpdates();
        }
    }

    @Override
    public void onLocationPollingTimedOut() {
        if (mView != null) {
            mView.showNoNetWork();
        }
    }

    @Override
    public void onGpsStoreLocationFound(BannerStore store) {
        if (store != null) {
            // The store number is the alias minus its first two characters, so an alias of XY0042
            // gives 0042; an alias shorter than two characters makes substring throw.
            String storeNumber = store.getStoreAlias().substring(2);
            LocationResponse loc = new LocationResponse(store.getStoreAlias(),
                    storeNumber, store.getDivisionNumber());
            ScanBagGoApplication.getApplication().setLocation(loc);
            ScanBagGoApplication.getApplication().setCurrentBannerStore(store);
            // Polling is stopped as soon as a store is known, before any navigation.
            stopLocationUpdates();
            if (mView != null) {
                // The flag defaults to true, so a user with nothing stored sees the welcome
                // screen.
                boolean firstTime = SharedPreferencesUtil.getBoolean("LOCATION_FIRST_TIME", true);
                if (firstTime) {
                    mView.showFirstTimeWelcomeScreen(store);
                } else {
                    mView.navigateToConnectedHome(store);
                }
            }
        }
    }

    @Override
    public void onConnectToInStoreWifi()  {
        // With any connection the Wi-Fi lookup starts and the fetch screen shows; otherwise the
        // user is asked to join the store Wi-Fi.
        if (NetworkUtil.isConnected(mApp.getApplicationContext())) {
            if (mView != null) {
                mView.goToGpsFetchScreen(false);
                mView.animateLocationPin();
            }
            retrieveStoreLocationWithWiFi();
        } else {
            if (mView != null) {
                mView.showNeedToConnectToStoreWiFi();
            }
        }
    }

    @Override
    public void onShowSBGLocations() {
        if (mView != null) {
            mView.showSBGLocations();
        }
    }

    @Override
    public void onLocationTurnedOn() {
        if (mView != null) {
            mView.goToGpsFetchScreen(true);
        }
    }

    @Override
    public void onLocationFirst() {
        if (mView != null) {
            mView.locationScreenForFirstTime();
        }
    }

    @Override
    public void onLocationFollowing() {
        if (mView != null) {
            mView.locationScreenForFollowingTimes();
        }
    }

    @Override
    public void onLocationPermissionDenied() {
        onConnectToInStoreWifi();
    }

    // Location
    private void retrieveStoreLocationWithWiFi() {
        if (mLocationEngine != null) {
            mLocationEngine.setDelegate(this);
            // Each attempt, first or retry, waits two seconds on the calling thread's looper
            // before asking the engine; the answer comes back through locationRetrieved or
            // locationFailedToRetrieve because the delegate is this presenter.
            new Handler().postDelayed(() -> mLocationEngine.getCurrentLocation(), 2000);

        }
    }

    @Override
    public void locationRetrieved(final LocationResponse loc) {
        if (loc != null) {
            if (mHandler != null) {
                // The result is handled on the main looper because it updates the view; if
                // onViewCreated never ran, mHandler is null and the result is dropped.
                mHandler.post(() -> {
                    mApp.setLocation(loc);
                    // The store number is read from the service engine rather than from loc, and
                    // it drives both the analytics label and the BannerStore lookup.
                    String storeNumber = ScanBagGoApplication.getApplication().getSBGSvcEngine().getStoreAlias();
                    FireBaseUtils.trackEvent(mApp, "KrlocRetry",
                            "retryInfo", String.valueOf(currentLocationRetryCount) + "_" + storeNumber);
                    FireBaseUtils.trackEvent(mApp, "LocationDetection",
                            "method", "Wi-Fi");

                    BannerStore motherShipStore = BannerStoreUtil.getBannerStore(storeNumber, mApp);
                    ScanBagGoApplication.getApplication().setCurrentBannerStore(motherShipStore);
                    if (mView != null) {
                        boolean firstTime = SharedPreferencesUtil.getBoolean("LOCATION_FIRST_TIME", true);
                        if (firstTime) {
                            mView.showFirstTimeWelcomeScreen(motherShipStore);
                        } else {
                            mView.navigateToConnectedHome(motherShipStore);
                        }
                    }

                });
            }
        }
    }

    private void stopLocationUpdates() {
        if (mView != null) {
            mView.stopPollingLocationUpdates();
        }
    }

    @Override
    public void locationFailedToRetrieve(NumericalDisplayError error) {
       // With a limit of 10, a lookup that always fails runs 11 times, the first try plus 10
       // retries, each two seconds apart, before the out-of-range screen.
       if (currentLocationRetryCount < MAX_LOCATION_SVC_RETRIES) {
            currentLocationRetryCount++;
            retrieveStoreLocationWithWiFi();
        } else {
            FireBaseUtils.trackEvent(mApp, "KrlocRetry",
                    "numberOfRetries", String.valueOf(currentLocationRetryCount));
            notConnectedToStoreWifi();
        }
    }

    private void notConnectedToStoreWifi() {
        // Navigation is posted to the main looper, the same way a successful result is handled.
        mHandler.post(() -> {
            if (mView != null) {
                mView.navigateToOutOfRangeHome();
            }
        });
    }
}
