package com.jaltalin.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.tmgp.u776.yd";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "30.6";
  public static final int VERSION_CODE = 3061;
}
