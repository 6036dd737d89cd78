/*
 * Reads an Android system property by calling android.os.SystemProperties.get(String) through
 * reflection. Any exception, such as the class or method not being found, gives null.
 * readDeviceRegion reads the ro.build.target.region property this way, logs it, and keeps it in
 * the static deviceRegion field.
 */
package app.common;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropUtil {
    public static String deviceRegion;
    public static String readDeviceRegion(Context context) {
        String type = getSystemProperty(context, "ro.build.target.region");
        Log.d(SystemPropUtil.class.getSimpleName(), "device type : " + type);
        deviceRegion = type;
        return type;
    }

    public static String getSystemProperty(Context context, String key) {
        String ret;
        try {
            Class<?> SystemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class});
            // get is static, so invoke ignores the class object passed as its receiver.
            ret = (String) get.invoke(SystemProperties, new Object[]{key});
        } catch (Exception e) {
            ret = null;
        }

        return ret;
    }
}
