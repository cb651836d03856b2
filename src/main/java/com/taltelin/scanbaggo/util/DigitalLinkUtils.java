/*
 * Builds account and wallet web links for a banner store by joining a prefix supplied by the
 * caller, a dot, the store's banner URL and a fixed path.
 */
package com.taltelin.scanbaggo.util;

import com.taltelin.scanbaggo.transport.models.BannerStore;

public class DigitalLinkUtils {

    public static String getCardManagementUrl(BannerStore bannerStore, String linkPrefix) {
        // Example: prefix "p" with banner URL "b.example" gives "p.b.example/scan-bag-go-wallet";
        // nothing is trimmed or checked, and a null store throws.
        return linkPrefix + "." + bannerStore.getBannerUrl() + "/scan-bag-go-wallet";
    }

    public static String getForgotPasswordUrl(BannerStore bannerStore, String linkPrefix) {
        return linkPrefix + "." + bannerStore.getBannerUrl() + "/account/forgot-password";
    }

    public static String getCreateNewAccountUrl(BannerStore bannerStore, String linkPrefix) {
        return linkPrefix + "." + bannerStore.getBannerUrl() + "/account/create";
    }

    public static String getPurchaseHistoryUrl(BannerStore bannerStore, String linkPrefix) {
        return linkPrefix + "." + bannerStore.getBannerUrl() + "/mypurchases";
    }
}
