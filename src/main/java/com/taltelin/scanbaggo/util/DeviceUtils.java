/*
 * Static device helpers: the server name for the device language, a check that a given language
 * matches it, an emulator guess from build properties, and an API level check.
 */
package com.taltelin.scanbaggo.util;

import android.os.Build;

import java.util.HashMap;
import java.util.Locale;

public class DeviceUtils {
    /**
     * Keys are uppercase language codes, and EN also serves as the fallback.
     */
    private static final HashMap<String, String> serverLanguageAttributesMap = new HashMap<>();
    private static String defaultLanguageKey = "EN";

    static {
        serverLanguageAttributesMap.put("EN", "ENGLISH");
        serverLanguageAttributesMap.put("ES", "SPANISH");
    }


    /**
     * Returns the server language attribute for the device locale,
     * or the default attribute for unsupported languages.
     */
    public static String getLanguageAttribute() {
        // Example: a device language of "es" becomes "ES" and maps to "SPANISH", while "fr" has no
        // entry and falls back to "ENGLISH".
        String languageKey = Locale.getDefault().getLanguage().toUpperCase();
        String languageAttribute = serverLanguageAttributesMap.get(languageKey);
        if (languageAttribute == null) {
            languageAttribute = getDefaultAttribute();
        }
        return languageAttribute;
    }

    /**
     * Returns true if passed language is supported or null or ''
     */
    public static boolean isLanguageSupported(String languageAttribute) {
        String localeLanguageAttribute = getLanguageAttribute();
        // Null or blank input counts as supported; otherwise the match against the device's
        // attribute ignores case, so "spanish" passes on a Spanish device.
        if (languageAttribute == null ||
                localeLanguageAttribute == null ||
                languageAttribute.trim().isEmpty() ||
                languageAttribute.equalsIgnoreCase(localeLanguageAttribute)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmulator() {
        try {
            // Joins several build fields into one lowercase string so that one substring search
            // covers all of them; a hint in any field, such as "sdk" or "test-keys", counts.
            String buildDetails = (Build.FINGERPRINT + Build.DEVICE + Build.MODEL + Build.BRAND + Build.PRODUCT + Build.MANUFACTURER + Build.HARDWARE).toLowerCase();

            return buildDetails.contains("generic") || buildDetails.contains("unknown") || buildDetails.contains("emulator") || buildDetails.contains("sdk") || buildDetails.contains("genymotion") || buildDetails.contains("x86") || buildDetails.contains("goldfish") || buildDetails.contains("test-keys");
        }
        catch (Exception e) {
            // Any failure is treated as a real device.
            return false;
        }
    }

    public static boolean hasMarshmallow() {
        // True on API level 23 and higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static String getDefaultAttribute() {
        return serverLanguageAttributesMap.get(defaultLanguageKey);
    }

}
