package com.taltelin.scanbaggo.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taltelin.scanbaggo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 29567;
  public static final String VERSION_NAME = "3.2.1";
  public static final String ENVIRONMENT = "PROD";
  public static final String BUILD_NUMBER = "Build 20567";
  public static final String VERSION = "Version 3.2.1";
  public static final String VERSION_NUMBER = "3.2.1";
  public static final boolean MOCK_SERVICES = false;
}
