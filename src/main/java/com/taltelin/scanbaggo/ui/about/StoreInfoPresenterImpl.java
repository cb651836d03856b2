/*
 * Gathers details of the current session from the application, the web service configuration and
 * shared preferences, and pushes them into a StoreInfoView. setView must be called before
 * onViewCreated; without a view, onViewCreated does nothing. The banner store, application and
 * customer ID sections each skip their setters when their source is missing, which leaves those
 * views with their layout text.
 */
package com.taltelin.scanbaggo.ui.about;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.transport.webservices.core.WebServiceEnvironment;
import com.taltelin.scanbaggo.util.SharedPreferencesUtil;

/**
 * Presenter implementation for the StoreInfoFragment, that provides all the necessary information
 * pertaining to the current session.
 */

public class StoreInfoPresenterImpl implements StoreInfoPresenter {

    /**
     * Only an alias of exactly this length yields a store number.
     */
    private static final int STORE_ALIAS_LENGTH = 5;

    private StoreInfoView view;


    @Override
    public void setView(StoreInfoView view) {
        this.view = view;
    }

    @Override
    public void onViewCreated() {
        if (view != null) {
            setupTextViews();
        }
    }

    private void setupTextViews() {
        setupBannerStoreTextViews();
        setupApplicationTextViews();
        setupIDTextViews();
    }

    private void setupBannerStoreTextViews() {
        BannerStore bannerStore = ScanBagGoApplication.getApplication().getCurrentBannerStore();
        if (bannerStore != null) {
            view.setStoreBannerName(bannerStore.getDisplayBannerName());
            view.setDisplayName(bannerStore.getDisplayName());
            view.setStoreAlias(bannerStore.getStoreAlias());
            view.setDivisionNumber(bannerStore.getDivisionNumber());
            if ((bannerStore.getStoreAlias() != null) && (bannerStore.getStoreAlias().length() == STORE_ALIAS_LENGTH)) {
                // The store number is the alias from index 2 to the end, so the alias "AB123"
                // gives "123". A null alias, or one of any other length, leaves the store number
                // view unset.
                view.setStoreNumber(bannerStore.getStoreAlias().substring(2, STORE_ALIAS_LENGTH));
            }
        }
    }

    private void setupApplicationTextViews() {
        ScanBagGoApplication app = ScanBagGoApplication.getApplication();
        // The environment name is fetched before the application null check, but it is only shown
        // when the application exists.
        String currEnvironmentName = WebServiceEnvironment.getWebServiceEnvironment(ScanBagGoApplication.getConfigurationAdapter()).getCurrentEnvironmentName();
        if (app != null) {
            view.setAppBuildNo(app.getAppBuildNumber());
            view.setAppVersion(app.getAppVersion());
            view.setEnvironment(currEnvironmentName);
        }
    }

    private void setupIDTextViews() {
        // The alt ID comes from the customerID preference; a missing key leaves the view
        // unchanged.
        String customerID = SharedPreferencesUtil.getString("customerID", null);
        if (customerID != null) {
            view.setAltID(customerID);
        }
    }
}
