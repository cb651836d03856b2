/*
 * Maps a banner alias to a deep-link package name, a web domain and a display name, using three
 * static tables keyed by the alias's first two characters. Each lookup cuts the alias to two
 * characters and reads its table. It falls back when the alias is null, shorter than two
 * characters or unknown: to an empty string for package names, and otherwise to
 * DEFAULT_BANNER_DOMAIN or DEFAULT_BANNER_NAME. Keys are lowercase and matching is case-sensitive.
 */
package com.taltelin.scanbaggo.util;

import java.util.HashMap;

public class BannerUtils {

    private static final String DEFAULT_BANNER_NAME = "Taltelin";
    private static final String DEFAULT_BANNER_DOMAIN = "default-banner.example";

    /**
     * Holds ten codes; the five extra codes in the other two tables have no entry here.
     */
    private static final HashMap<String, String> bannerDeepLinkMap = new HashMap<>();
    private static final HashMap<String, String> bannerDisplayNameMap;
    private static final HashMap<String, String> bannerDomainMap;

    static {
        bannerDeepLinkMap.put("fr", "com.frysfood.mobile");
        bannerDeepLinkMap.put("di", "com.dillons.mobile");
        bannerDeepLinkMap.put("fl", "com.food4less.mobile");
        bannerDeepLinkMap.put("fm", "com.fredmeyer.mobile");
        bannerDeepLinkMap.put("jc", "com.jaycfoods.mobile");
        bannerDeepLinkMap.put("ks", "com.kingsoopers.mobile");
        bannerDeepLinkMap.put("qf", "com.qfc.mobile");
        bannerDeepLinkMap.put("ra", "com.ralphs.mobile");
        bannerDeepLinkMap.put("sm", "com.smithsfoodanddrug.mobile");
        bannerDeepLinkMap.put("cm", "com.citymarket.mobile");
    }

    static {
        bannerDisplayNameMap = new HashMap<>();
        bannerDisplayNameMap.put("fr", "Fry's");
        bannerDisplayNameMap.put("di", "Dillons");
        bannerDisplayNameMap.put("fl", "Food4Less");
        bannerDisplayNameMap.put("fm", "FredMeyer");
        bannerDisplayNameMap.put("jc", "JayC Food Stores");
        bannerDisplayNameMap.put("ks", "King Soopers");
        bannerDisplayNameMap.put("qf", "QFC");
        bannerDisplayNameMap.put("ra", "Ralphs");
        bannerDisplayNameMap.put("sm", "Smiths");
        bannerDisplayNameMap.put("cm", "City Market");

        // These codes resolve to the same name as the default fallback.
        bannerDisplayNameMap.put("ci", "Taltelin");
        bannerDisplayNameMap.put("mi", "Taltelin");
        bannerDisplayNameMap.put("ma", "Taltelin");
        bannerDisplayNameMap.put("co", "Taltelin");
        bannerDisplayNameMap.put("da", "Taltelin");
    }

    static {
        bannerDomainMap = new HashMap<>();
        bannerDomainMap.put("fr", "banner-fr.example");
        bannerDomainMap.put("di", "banner-di.example");
        bannerDomainMap.put("fl", "banner-fl.example");
        bannerDomainMap.put("fm", "banner-fm.example");
        bannerDomainMap.put("jc", "banner-jc.example");
        bannerDomainMap.put("ks", "banner-ks.example");
        bannerDomainMap.put("qf", "banner-qf.example");
        bannerDomainMap.put("ra", "banner-ra.example");
        bannerDomainMap.put("sm", "banner-sm.example");
        bannerDomainMap.put("cm", "banner-cm.example");

        // Same value as DEFAULT_BANNER_DOMAIN, so these codes and unknown codes give identical
        // results.
        bannerDomainMap.put("ci", "default-banner.example");
        bannerDomainMap.put("mi", "default-banner.example");
        bannerDomainMap.put("ma", "default-banner.example");
        bannerDomainMap.put("co", "default-banner.example");
        bannerDomainMap.put("da", "default-banner.example");
    }

    public static String getDeepLinkPackageName(String bannerAliasCode) {
        if (bannerAliasCode != null) {
            String packageName = "";
            try {
                // substring throws for aliases shorter than two characters, and the catch turns
                // that into an empty result.
                bannerAliasCode = bannerAliasCode.substring(0, 2);
                // An unknown two-letter prefix gives null here, because this result is not
                // null-checked as the other two lookups are.
                packageName = bannerDeepLinkMap.get(bannerAliasCode);
            } catch (Exception e) {
                packageName = "";
            }
            return packageName;
        }
        return "";
    }

    /**
     * Example: "fm123" becomes "fm" and returns "banner-fm.example", while "FM123" or "x" returns
     * DEFAULT_BANNER_DOMAIN.
     */
    public static String getBannerWebDomain(String bannerAliasCode) {
        if (bannerAliasCode != null) {
            String domainCode = DEFAULT_BANNER_DOMAIN;
            try {
                bannerAliasCode = bannerAliasCode.substring(0, 2);
                domainCode = bannerDomainMap.get(bannerAliasCode);
            } catch (Exception e) {
                domainCode = DEFAULT_BANNER_DOMAIN;
            }
            if (domainCode == null) {
                return DEFAULT_BANNER_DOMAIN;
            }
            return domainCode;
        }
        return DEFAULT_BANNER_DOMAIN;
    }

    /**
     * Example: "qf01" gives "QFC", while "ma01" and null both give DEFAULT_BANNER_NAME.
     */
    public static String getDisplayBannerName(String bannerAliasCode) {
        if (bannerAliasCode != null) {
            String bannerName = DEFAULT_BANNER_NAME;
            try {
                bannerAliasCode = bannerAliasCode.substring(0, 2);
                bannerName = bannerDisplayNameMap.get(bannerAliasCode);
            } catch (Exception e) {
                bannerName = DEFAULT_BANNER_NAME;
            }
            if (bannerName == null) {
                return DEFAULT_BANNER_NAME;
            }
            return bannerName;
        }
        return DEFAULT_BANNER_NAME;
    }
}
