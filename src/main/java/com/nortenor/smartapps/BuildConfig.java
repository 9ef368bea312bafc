package com.nortenor.smartapps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortenor.smartapps";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.725.0039";
  public static final int VERSION_CODE = 725;
}
