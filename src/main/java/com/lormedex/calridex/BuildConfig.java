package com.lormedex.calridex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lormedex.calridex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 103;
  public static final String VERSION_NAME = "2.0.2";
  public static final int VERSION_PATCH = 0;
  public static final boolean IS_TEST = false;
  public static final boolean IS_STAT_ENABLED = false;
}
