package com.zalrafen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zalrafen";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.4.2-MG01";
}
