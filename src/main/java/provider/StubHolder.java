/*
 * Holds one static, process-wide pendingTarget string, initially null.
 */
package provider;

public abstract class StubHolder {

  public static String pendingTarget;

}
