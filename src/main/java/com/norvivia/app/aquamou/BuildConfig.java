package com.norvivia.app.aquamou;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norvivia.mycampus.lite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "eworship";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "4.2";
}
