package com.taltelin.scanbaggo.sso;

import android.content.pm.PackageManager;

/**
 * One banner app that can sign the user in: its package, the URI scheme it answers to and the
 * name shown in the SSO prompt.
 */
public class SSOBannerItem {

  private final String packageName;
  private final String protocol;
  private final String bannerName;

  public SSOBannerItem(String packageName, String protocol, String bannerName) {
    this.packageName = packageName;
    this.protocol = protocol;
    this.bannerName = bannerName;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getProtocol() {
    return protocol;
  }

  public String getBannerName() {
    return bannerName;
  }

  /**
   * True when the package manager knows the package.
   */
  public boolean isInstalled(PackageManager packageManager, String packageName) {
    try {
      packageManager.getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
