package com.ld.cph.space;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ld.cph.space";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "whole";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.1.3";
  public static final String BASE_VERSION = "base-1.0.6";
}
