/*
 * Receives each session detail as a display string, with one setter per text field on the store
 * info screen.
 */
package com.taltelin.scanbaggo.ui.about;

/**
 * View interface for the StoreInfoFragment.
 */

public interface StoreInfoView {

    void setStoreBannerName(String value);

    void setDisplayName(String value);

    /**
     * The presenter calls this only when the store alias has the expected length.
     */
    void setStoreNumber(String value);

    void setStoreAlias(String value);

    void setDivisionNumber(String value);

    void setEnvironment(String value);

    void setAltID(String value);

    void setAppVersion(String value);

    void setAppBuildNo(String value);

}
