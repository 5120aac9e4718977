package com.meldatro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meldatro";
  public static final String BUILD_TYPE = "release";
  public static final String UTSVersion = "46303342393831";
  public static final String OAK = "0dc51dd77f1283c1ccc4ba60e5540790c";
  public static final int VERSION_CODE = 2165;
  public static final String VERSION_NAME = "2.1.65";
}
