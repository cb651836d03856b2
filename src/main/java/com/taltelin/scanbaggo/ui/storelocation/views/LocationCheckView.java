/*
 * Declares the screen operations a location check presenter can call: opening the connected or
 * out-of-range home, showing GPS, Wi-Fi and network screens, animating the pin, showing a progress
 * dialog, and starting or stopping location polling.
 */
package com.taltelin.scanbaggo.ui.storelocation.views;

import com.taltelin.scanbaggo.transport.models.BannerStore;

public interface LocationCheckView {
    void navigateToConnectedHome(BannerStore store);
    void navigateToOutOfRangeHome();
    void setUpActionable();
    void setUpLocationRequirements();
    void goToGpsFetchScreen(boolean checkLocationPermissions);
    void showNoNetWork();
    void showNeedToConnectToStoreWiFi();
    void checkForLocationRequirements();
    void locationScreenForFirstTime();
    void locationScreenForFollowingTimes();
    void animateLocationPin();
    void showFirstTimeWelcomeScreen(BannerStore store);
    void showProgressDialog(String title);
    void dismissProgressDialog();
    void showSBGLocations();
    void checkForLocationSettings();
    void stopPollingLocationUpdates();
    void startPollingLocationUpdates();
}
