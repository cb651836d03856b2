/*
 * Callbacks a location-check screen sends to its presenter, from view creation through permission
 * and polling results to a found store or a request for Wi-Fi or the store list.
 */
package com.taltelin.scanbaggo.ui.storelocation.presenters;

import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.ui.storelocation.views.LocationCheckView;

public interface LocationCheckPresenter {
    void setView(LocationCheckView view);

    void onViewCreated();

    void onLocationRequirementsFulfilled();

    void onLocationTurnedOn();

    void onLocationFirst();

    void onLocationFollowing();

    void onLocationPermissionDenied();

    void onLocationPollingTimedOut();

    void onGpsStoreLocationFound(BannerStore store);

    void onConnectToInStoreWifi();

    void onShowSBGLocations();
}
