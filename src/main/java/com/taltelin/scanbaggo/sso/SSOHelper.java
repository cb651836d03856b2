/*
 * Finds which single-sign-on banner app is installed and builds the strings used to reach it.
 * Banner descriptions come from three parallel string-array resources and are checked against the
 * package manager, and a banner is returned only when it is the sole installed match. The URI and
 * action builders then turn that banner's protocol string into a launch URI or an
 * authentication-check action name.
 */
package com.taltelin.scanbaggo.sso;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.taltelin.scanbaggo.R;

import java.util.ArrayList;

public class SSOHelper {

  public static final String SCAN_BAG_GO_PACKAGE_NAME = "com.taltelin.scanbaggo";
  public static final String SSO_AUTH_TOKEN_TYPE = "OAuth_Access_Token_Only";
  public static final String SSO_BANNER_AUTHENTICATION = "content://com.taltelin.mobile.sso/sso";

  public static final int SSO_TRY_COUNT = 2;
  public static final int SSO_WAIT_TIME = 500;

  public static final String APPLICATION_ID = "scanbaggo";

  public static final String SSO_ACCOUNT_TYPE = "com.taltelin.auth.sso";

  private static ArrayList<SSOBannerItem> getSSOBanners(Context context) {
    ArrayList<SSOBannerItem> banners = new ArrayList<SSOBannerItem>();
    // The three arrays are read at the same index, so the entries at one position describe one
    // banner. The loop length comes from banner_packages alone.
    final String[] bannerPackages = context.getResources().getStringArray(R.array.banner_packages);
    final String[] bannerIntent = context.getResources().getStringArray(R.array.banner_protocols);
    final String[] bannerName = context.getResources().getStringArray(R.array.banner_names);
    for (int i = 0; i < bannerPackages.length; i++) {
      SSOBannerItem sso = new SSOBannerItem(bannerPackages[i], bannerIntent[i], bannerName[i]);
      banners.add(sso);
    }
    return banners;
  }

  public static SSOBannerItem getInstalledBannerApp(Context context) {
    ArrayList<SSOBannerItem> ssoBanners = getSSOBanners(context);
    ArrayList<SSOBannerItem> matchedBanners = new ArrayList<SSOBannerItem>();
    for (SSOBannerItem bannerItem : ssoBanners) {
      // The package manager is fetched on each pass, and isInstalled receives both it and the
      // banner's own package name.
      PackageManager packageManager = context.getPackageManager();
      boolean appInstalled = bannerItem.isInstalled(packageManager, bannerItem.getPackageName());
      if (appInstalled) {
        matchedBanners.add(bannerItem);
      }
    }
    // with no banner app or more than one installed, none is chosen
    if (matchedBanners.size() > 1 || matchedBanners.size() == 0) {
      return null;
    } else {
      return matchedBanners.get(0);
    }
  }

  public static Uri getBannerIntentUri(String intentString) {

    String callbackSchemeAndHost = intentString + "://" + "sso?appId="
        + SSOHelper.APPLICATION_ID + "&returnUrl=" + SSOHelper.APPLICATION_ID
        + "://" + SCAN_BAG_GO_PACKAGE_NAME;

    return Uri.parse(callbackSchemeAndHost);
  }

  public static String getSsoBannerAuthenticationIntent(String intentString) {

    // Appends a fixed suffix, so "abc" becomes abc.action.IS_USER_AUTHENTICATED.
    String callbackSchemeAndHost = intentString + ".action.IS_USER_AUTHENTICATED";

    return callbackSchemeAndHost;
  }

}
