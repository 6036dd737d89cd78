/*
 * Holds string constants for logging, for naming generated routing classes and for cache
 * preference keys; several are built from others, so changing LOG_TAG or CLASS_SUFFIX also changes
 * LOG_PREFIX and AUTOWIRED_SUFFIX.
 */
package arouter.util;

public final class Constants {
    // Log
    public static final String LOG_TAG     = "ARouter";
    public static final String LOG_PREFIX  = LOG_TAG + "::";
    // generate code
    public static final String CLASS_SUFFIX    = "$$";
    public static final String ROOT_NAME       = "Root";
    public static final String INTERCEPTORS_NAME = "Interceptors";
    public static final String PROVIDERS_NAME = "Providers";
    
    /**
     * Evaluates to "$$ARouter$$Autowired": suffix, tag, suffix, then the word Autowired.
     */
    public static final String AUTOWIRED_SUFFIX = CLASS_SUFFIX + LOG_TAG + CLASS_SUFFIX + "Autowired";

    public static final String PACKAGE_SEPARATOR = ".";
    public static final String ROUTES_PACKAGE = "com.alibaba.android.arouter" + PACKAGE_SEPARATOR + "routes";

    // cache
    public static final String CACHE_PREFS_NAME      = "SP_AROUTER_CACHE";
    public static final String ROUTER_MAP_KEY        = "ROUTER_MAP";
    public static final String LAST_VERSION_NAME_KEY = "LAST_VERSION_NAME";
    public static final String LAST_VERSION_CODE_KEY = "LAST_VERSION_CODE";
}
