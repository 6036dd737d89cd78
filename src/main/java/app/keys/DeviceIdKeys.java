/*
 * Names kinds of device identifier with strings equal to each field's name, such as IMEI holding
 * "IMEI".
 */
package app.keys;

public class DeviceIdKeys {

  public static String ANDROID_ID = "ANDROID_ID";
  public static String IMEI = "IMEI";
  public static String MAC = "MAC";
  public static String OAID = "OAID";
  public static String CARRIER = "CARRIER";
  public static String MEID = "MEID";

}
