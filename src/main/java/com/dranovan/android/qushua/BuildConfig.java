package com.dranovan.android.qushua;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dranovan.android.qushua";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Default";
  public static final int VERSION_CODE = 272101;
  public static final String VERSION_NAME = "272.101";
  public static final boolean LOG_DEBUG = false;
}
