/*
 * Home module build settings as compile-time constants: release build, whole flavor, debug off and
 * minimum SDK 17, inlined into code that reads them.
 */
package com.example.moudle_home;

public final class HomeBuildConfig {
  public static final boolean debug = false;
  public static final String APPLICATION_ID = "com.example.moudle_home";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "whole";
  public static final String MODULE_BASE_VERSION = "base-1.0.6";
  public static final int MINSDK_VERSION = 17;
  public static final String VERSION_NAME = "1.1.3";
}
