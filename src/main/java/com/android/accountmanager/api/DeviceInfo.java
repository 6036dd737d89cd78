/*
 * Collects device identifiers for request fields through static getters that try one or more
 * sources and print exceptions instead of throwing. cmid, open id, Android id, device id and MAC
 * address are kept in static fields and reused once found. Build values are read fresh on each
 * call. getDeviceId chains through the phone id, a stored oaid and the stored Android id.
 */
package com.android.accountmanager.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.accountmanager.utils.Utils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {

    /**
     * section 设备信息相关
     **/

    //android id
    private static String mAndroidId;
    //设备id
    private static String mDeviceId;
    //mac地址
    private static String s_macAddress;

    /**
     * True when a specific system library file exists; nothing else is checked.
     */
    public static boolean isEmulator() {
        return new File("/system/lib/libldutils.so").exists();
    }


    /**
     * Reads one property and falls back to a second when the first is null or empty. The result is
     * cached once non-null, even if empty; a null result is looked up again on the next call.
     */
    public static String getEmCmid(Context context) {
        if (s_cmid == null) {
            try {
                s_cmid = Utils.getProperty(context, "ro.product.cmid");
                if (s_cmid == null || s_cmid.equals("")) {
                    s_cmid = Utils.getProperty(context, "phone.mechineid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s_cmid;
    }

    private static String s_cmid;

    /**
     * Same two-property lookup as getEmCmid. When both give nothing, the fixed value "100" is
     * used, so after the first call this always returns a non-empty string.
     */
    public static String getEmOpenId(Context context) {
        if (s_emOpenId == null) {
            try {
                s_emOpenId = Utils.getProperty(context, "ro.product.copenid");
                if (s_emOpenId == null || s_emOpenId.equals("")) {
                    s_emOpenId = Utils.getProperty(context, "phone.openid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (s_emOpenId == null || s_emOpenId.equals("")) {
                s_emOpenId = "100";
            }
        }
        return s_emOpenId;
    }

    private static String s_emOpenId;

    /**
     * Android release string; empty if reading it throws.
     */
    public static String getEmVersion() {
        String emVer = "";
        try {
            emVer = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emVer;
    }

    /**
     * Reads a value stored in app preferences, not from system settings. It is cached only when
     * non-empty, so an empty value is read again on the next call. An exception returns an empty
     * string.
     */
    public static String getAndroidId(Context context) {
        try {
            if (mAndroidId == null || mAndroidId.equals("")) {
                mAndroidId = context.getSharedPreferences("ldsdk_device_pref_file", Context.MODE_PRIVATE).getString(
                        "AndroidId", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return mAndroidId;
    }

    public static String getBrand() {
        String brand = "";
        try {
            brand = Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brand;
    }

    public static String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 检查新版权限
     *
     */
    public static boolean checkPermission(Context context) {
        //需要的权限是否申请
        boolean hasPermission = (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()));
        //sdk版本29以上不允许获取设备id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 this returns false even when the permission is granted, so getDeviceId
            // never queries the telephony service there.
            return false;
        }
        return hasPermission;
    }

    /**
     * Tries the telephony id (only when checkPermission allows it), then the stored oaid, then
     * getAndroidId. Null, empty and "0" count as missing at each step. Example: on API 29 with no
     * oaid stored, the result is the stored Android id. A non-empty result is cached.
     */
    public static String getDeviceId(Context context) {
        if (mDeviceId == null || mDeviceId.equals("")) {
            try {
                if (checkPermission(context)) {
                    if (mDeviceId == null || mDeviceId.equals("") || mDeviceId.equals("0")) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        mDeviceId = tm.getDeviceId();
                    }
                }
                if (mDeviceId == null || mDeviceId.equals("") || mDeviceId.equals("0")) {
                    mDeviceId = context.getSharedPreferences("SpUtil",
                            Context.MODE_PRIVATE)
                            .getString("oaid", "");
                }
                if (mDeviceId == null || mDeviceId.equals("") || mDeviceId.equals("0")) {
                    mDeviceId = getAndroidId(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDeviceId;
    }


    /**
     * Finds the wlan0 interface and formats its address as uppercase hex pairs joined by colons;
     * bytes 0x0A and 0xFF give "0A:FF". A null address gives an empty string. No wlan0, or an
     * exception, gives 02:00:00:00:00:00.
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a negative byte as its unsigned value, so 0xFF becomes FF.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    // Removes the colon left after the last pair.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Uses the Wi-Fi service address, and asks the hardware interfaces instead when that address
     * is 02:00:00:00:00:00. The result is cached once non-null. After an exception the field can
     * stay null, and the lookup then runs again on the next call.
     */
    public static String getMacAddress(Context context) {
        if (s_macAddress == null) {
            try {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                String macAddress = wm.getConnectionInfo().getMacAddress();
                s_macAddress = macAddress;
                if (macAddress.equals("02:00:00:00:00:00")) {
                    s_macAddress = getMacFromHardware();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s_macAddress;
    }


}
