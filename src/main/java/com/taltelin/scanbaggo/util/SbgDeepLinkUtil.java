/*
 * Opens the current banner store's own Android app, or a fixed default package when the store
 * names none, and otherwise sends the user to that app's Play Store listing.
 * deepLinkIntoFlagShipApp looks up the package name from the application's current banner store
 * and asks the package manager for a launch intent. It falls back to goToPlayStore when no intent
 * is found or when anything throws. goToPlayStore tries a market: link first and the web listing
 * second.
 */
package com.taltelin.scanbaggo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;

/**
 * Sends the user from Scan Bag Go to the banner's own app, or to its store page.
 */
public class SbgDeepLinkUtil {

    public static void deepLinkIntoFlagShipApp(Activity activity) {
        try {
            Intent LaunchIntent;
            String bannerPackage = "";
            try {
                // If this lookup throws, for example when no banner store is set, bannerPackage
                // stays empty, so a later fallback uses the default package's listing.
                bannerPackage = ScanBagGoApplication.getApplication().getCurrentBannerStore().getBannerAppPackageAndroid();
                if (!bannerPackage.isEmpty())
                    LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage(bannerPackage);
                else
                    LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.taltelin.mobile");
            } catch (Exception e) {
                LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.taltelin.mobile");
            }

            // getLaunchIntentForPackage returns null when the package is not installed, which
            // leads to that package's store listing instead.
            if (LaunchIntent != null) {
                activity.startActivity(LaunchIntent);
            } else {
                if (bannerPackage.isEmpty())
                    goToPlayStore(activity, "com.taltelin.mobile");
                else
                    goToPlayStore(activity, bannerPackage);
            }
        } catch (Exception e) {
            // Any failure, such as startActivity finding no activity, ends on the default
            // package's listing.
            goToPlayStore(activity, "com.taltelin.mobile");
        }
    }

    private static void goToPlayStore(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // When no app handles market: URIs, ActivityNotFoundException switches to the https
            // listing from getPlayStoreUrl.
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            //if the api doesn't work use the website.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreUrl(packageName))));
        }
    }

    private static String getPlayStoreUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
