package config;

/**
 * App全局配置。
 */
public final class AppConfig {
    /**
     * Compile-time constants are inlined into callers, so changing them requires recompiling every
     * user.
     */
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.ld.base";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "whole";

    public static final String VERSION_NAME = "base-1.0.6";
    public static final int MIN_SDK = 17;

    public static final String LIBRARY_VERSION = "1.1.3";
}
