/*
 * Build constants for a debug build with no flavor, version code 1 and name "1.0"; APPLICATION_ID
 * and deprecated LIBRARY_PACKAGE_NAME share one value.
 */
package verify.config;

public final class VerifyConfig {
  public static final String APPLICATION_ID = "com.example.verify.library";

  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.example.verify.library";

  public static final String BUILD_TYPE = "debug";
  public static final boolean DEBUG = true;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
