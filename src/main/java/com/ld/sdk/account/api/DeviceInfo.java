/*
 * Collects device and app identifiers for the account SDK and keeps most of them in static fields
 * for the life of the process. The identifier getters try several sources in turn: a provider app,
 * a saved OAID, the telephony device ID, the Android ID, and finally a random UUID saved in device
 * preferences, so later calls return the same value. getDeviceIdentity joins getImei, the
 * URL-encoded manufacturer and model, and getMachineId. getMachineId can itself fall back to
 * getImei, and getOpenAdId starts from getMachineId, so these caches depend on each other. The
 * remaining methods read Build fields, system properties, network interfaces and the SIM, and most
 * of them catch exceptions and return an empty or default value.
 */
package com.ld.sdk.account.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ld.sdk.account.env.EnvironmentChecker;
import com.ld.sdk.account.oaid.SAOaidHelper;
import com.ld.sdk.account.utils.FileUtil;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.Utils;
import com.ld.sdk.common.tools.pref.UserPreference;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {

    private static String mnqVersion;
    private static int versionCode;
    private static String openId;
    private static String machineId;
    /**
     * -1 means not checked yet. If the check throws, the value stays -1 and the next call runs the
     * check again.
     */
    private static int envFlag = -1;
    private static String imei;
    private static String deviceIdentity;
    /**
     * Starts as an empty string, which getAndroidId's cache test treats as unset.
     */
    private static String androidId = "";
    private static String openAdId;

    /**
     * 获取设备信息
     */
    public static String getDeviceIdentity(Context context) {
        // Built once and then reused. Manufacturer and model are URL-encoded, so a comma or space
        // in them becomes %2C or "+", and the four comma-separated fields stay separable; for
        // example, model "Mi 9" becomes "Mi+9".
        if (deviceIdentity == null || deviceIdentity.equals("")) {
            deviceIdentity = getImei(context) + "," + urlEncode(getManufacturer()) + ","
                + urlEncode(getModel()) + ","
                + getMachineId(context);
        }
        return deviceIdentity;
    }

    /**
     * 获取gameId
     */
    public static String getGameId2() {
        return AccountMgr.getInstance().getGameId();
    }

    /**
     * 获取imei
     */
    public static String getImei(Context context) {
        // "0" counts as missing, the same as null or empty, so a zero ID from any source moves on
        // to the next source.
        if (null == imei || imei.equals("") || imei.equals("0")) {
            try {
                boolean existLdAppStore = ProviderUtils.existLdAppStore(context);
                if (existLdAppStore) {
                    imei = ProviderUtils.getImei(context);
                }
                // The saved OAID is used only when the library file is absent. A non-empty OAID is
                // cached and returned at once, skipping the telephony and Android ID steps.
                if (!hasLdUtilsLib()) {
                    if (null == imei || imei.equals("") || imei.equals("0")) {
                        imei = getOaid(context);
                        if (imei != null && !imei.isEmpty()) {
                            return imei;
                        }
                    }
                }
                // The telephony device ID is read only when the stored permission flag allows it,
                // which getImei's helper limits to API levels below Q.
                if (isPhoneStatePermitted(context)) {
                    if (null == imei || imei.equals("") || imei.equals("0")) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        imei = tm.getDeviceId();
                    }
                }
                if (null == imei || imei.equals("") || imei.equals("0")) {
                    imei = getAndroidId(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception replaces whatever was obtained so far with the Android ID, which
                // is never empty.
                imei = getAndroidId(context);
            }

        }
        // Never returns null, so callers concatenating it never see the text "null".
        return imei != null ? imei : "";
    }

    /**
     * Reads a stored preference flag instead of querying the runtime permission. On Q and later it
     * always returns false, so no caller reads the telephony device ID there.
     */
    public static boolean isPhoneStatePermitted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return UserPreference.getDevicePreference().getPrefBoolean(context, "phone_state_permission", false);
        }
        return false;
    }

    /**
     * 获取系统版本
     */
    public static String getSdkVersion() {
        String sdkVersion = "";
        try {
            sdkVersion = "" + Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }

    /**
     * 获取手机的型号
     */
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
     * 获取手机品牌
     */
    public static String getManufacturer() {
        String manufacturer = "";
        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manufacturer;
    }

    /**
     * 获取屏幕分辨率 如:720x1280
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 获取环境检测结果 1:是 0:否，结果会被缓存
     */
    public static int getEnvFlag(Context context) {
        if (envFlag == -1) {
            try {
                boolean result = EnvironmentChecker.check(context);
                // Caches the checker's result as 1 for true and 0 for false, so the check runs
                // only once when it succeeds.
                envFlag = result ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return envFlag;
    }

    /**
     * The static versionCode keeps the last successful value. A lookup failure returns that value,
     * or "0" before any success, while a missing context returns "-1".
     */
    public static String getVersionCode() {
        try {
            Context context = AccountMgr.getInstance().getContext();
            if (context == null) {
                return "-1";
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "" + versionCode;
    }

    public static String getOsVersion() {
        String version = "";
        try {
            version = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the same Build.VERSION.RELEASE value as getOsVersion.
     */
    public static String getOsRelease() {
        String version = "";
        try {
            version = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 模拟器版本号
     */
    public static String getMnqVersion() {
        try {
            // The value is cached only when it is non-null; a null result is looked up again on
            // the next call, and null can be returned.
            if (mnqVersion == null)
                mnqVersion = FileUtil.getMnqVersion(AccountMgr.getInstance().getContext());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return mnqVersion ;
    }

    /**
     * Tries two property keys in order and uses "0" when both are empty or an exception occurs.
     */
    public static String getProductIndex(Context context) {
        String index = "0";
        try {
            index = Utils.getProperty(context, "ro.product.index");
            if (null == index || index.equals("")) {
                index = Utils.getProperty(context, "phone.index");
            }
            if (null == index || index.equals("")) {
                index = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            index = "0";
        }
        return index;
    }

    /**
     * 获取手机的CMID
     *
     * @return CMID，获取失败则返回系统版本
     */
    public static String getCmid(Context context) {
        String cmid = "";
        try {
            cmid = FileUtil.getCmid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the OS release string, for example "10", when no CMID can be read.
        if (cmid == null || cmid.equals("")) {
            cmid = getOsVersion();
        }
        return cmid;
    }

    /**
     * 获得MAC地址
     */
    public static String getMacAddress(Context context) {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                // Only the interface named wlan0 is considered. If it is absent or has no hardware
                // address, the loop ends and the address is looked up through the local IP
                // instead.
                if ("wlan0".equals(nif.getName())) {
                    byte[] address = nif.getHardwareAddress();
                    if (address == null || address.length == 0) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (byte b : address) {
                        // Each byte is formatted as two uppercase hex digits plus a colon, and the
                        // last colon is removed; for example, bytes 0x0A,0x1B give "0A:1B".
                        builder.append(String.format("%02X:", b));
                    }

                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    String result = builder.toString();
                    // An address containing this fixed pattern is replaced by the factory address.
                    // That result is returned even when it is empty, without trying
                    // getInetMacAddress.
                    if (result.contains("02:00:00:00:00")) {
                        return getFactoryMacAddress(context);
                    }
                    return result;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return getInetMacAddress();
    }

    /**
     * 返回系统Mac地址
     */
    private static String getFactoryMacAddress(Context context) {
        String macString = "";
        // Below Q this returns an empty string without trying anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                WifiManager mngr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
                // Calls WifiManager's getFactoryMacAddresses by reflection and takes the first
                // entry. Any failure, such as a missing method or a null list, is caught and
                // yields "".
                Method getFactoryMacAddresses = WifiManager.class.getDeclaredMethod("getFactoryMacAddresses");
                List<String> macs = (List<String>) getFactoryMacAddresses.invoke(mngr);
                if (!macs.isEmpty()) {
                    macString = macs.get(0);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return macString;
    }

    /**
     * 获取mac 地址
     */
    private static String getInetMacAddress() {
        // Returns null on any failure. This includes the case where no IPv4 address was found,
        // because the null address makes the interface lookup throw, and that exception is
        // swallowed.
        String strMacAddr = null;
        try {
            InetAddress ip = getLocalInetAddress();
            byte[] b = NetworkInterface.getByInetAddress(ip)
                    .getHardwareAddress();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                String str = Integer.toHexString(b[i] & 0xFF);
                // A single hex digit gets a leading zero; 0 + str is string concatenation. For
                // example, byte 0x0a gives "a", then "0a", then "0A" after upper-casing.
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            strMacAddr = buffer.toString().toUpperCase();
        } catch (Exception e) {
        }
        return strMacAddr;
    }

    /**
     * 获取设备IP
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface
                    .getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // Accepts the first address that is not loopback and has no colon in its text,
                    // which means an IPv4 address. Rejected addresses reset ip to null, so the
                    // outer check breaks only on a real match.
                    if (!ip.isLoopbackAddress()
                            && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 表单参数编码
     */
    public static String urlEncode(String data) {
        String utf8 = "";
        try {
            utf8 = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // 可见ASCII字符原样保留，其余转为\\uXXXX
            StringBuilder buffer = new StringBuilder();
            final int size = data.length();
            for (int i = 0; i < size; ++i) {
                char ch = data.charAt(i);
                if (ch > 0x1F && ch < 0x7F) {
                    buffer.append(ch);
                } else {
                    buffer.append(String.format("\\u%04x", (int) ch));
                }
            }
            utf8 = buffer.toString();
        }
        return utf8;
    }

    /**
     * 获取手机的CMID
     */
    public static String getMachineId(Context context) {
        // The cache is tested only for null. After the getImei fallback it is never null, so the
        // lookup runs once per process.
        if (machineId == null) {
            try {
                machineId = Utils.getProperty(context, "ro.product.cmid");
                if (null == machineId || machineId.equals("")) {
                    machineId = Utils.getProperty(context, "phone.mechineid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == machineId || machineId.equals("")) {
                // Falls back to getImei, which may set getImei's own cache to the Android ID along
                // the way.
                machineId = getImei(context);
            }
        }
        return machineId;
    }

    /**
     * 获取手机的 OPENID，获取不到时为 100
     */
    public static String getOpenId(Context context) {
        // Tries two property keys in order. "100" is used when both are empty or reading them
        // throws, and "100" is then cached.
        if (openId == null) {
            try {
                openId = Utils.getProperty(context, "ro.product.copenid");
               if (null == openId || openId.equals("")) {
                    openId = Utils.getProperty(context, "phone.openid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
           if (null == openId || openId.equals("")) {
                openId = "100";
            }
        }
        return openId;
    }

    public static String getOpenAdId() {
        // Sources are tried in order: machine ID, telephony device ID, the OAID helper, then
        // Android ID. Because getMachineId already falls back to getImei, the later steps run only
        // when that gives empty or "0". An exception leaves whatever was set so far, which may be
        // null.
        if (openAdId == null || openAdId.isEmpty()) {
            try {
                Context context = AccountMgr.getInstance().getContext();
                openAdId = getMachineId(context);
                if (isPhoneStatePermitted(context) && (openAdId == null || openAdId.isEmpty() || openAdId.equals("0"))) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    openAdId = tm.getDeviceId();
                }
                if (openAdId == null || openAdId.isEmpty() || openAdId.equals("0")) {
                    openAdId = SAOaidHelper.getOpenAdIdentifier(context);
                }
                if (openAdId == null || openAdId.isEmpty() || openAdId.equals("0")) {
                    openAdId = getAndroidId(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return openAdId;
    }

    /**
     * 从偏好设置读取已保存的oaid
     */
    public static String getOaid(Context context) {
        // Returns "" when no OAID has been saved in preferences.
        String oaid = UserPreference.getPreferenceSpUtils().getPrefString(context, "oaid", "");
        return oaid;
    }

    /**
     * 是否存在ld包名的工具lib
     */
    public static boolean hasLdUtilsLib() {
        // Checks only whether this fixed system path exists; the library is never loaded here.
        String path = "/system/lib/libldutils.so";
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机的 ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        try {
            // Lookup order is the memory cache, saved device preferences, Settings.Secure,
            // Settings.System, and finally a random UUID. Empty, blank or "0" values are skipped
            // at each step.
            if (null != androidId && !androidId.equals("")) {
                return androidId;
            }
            androidId = UserPreference.getDevicePreference().getPrefString(context, "AndroidId", "");

            if (null == androidId || androidId.trim().equals("")
                    || androidId.equals("0")) {
                androidId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            if (null == androidId || androidId.trim().equals("")
                    || androidId.equals("0")) {
                androidId = Settings.System.getString(
                        context.getContentResolver(),
                        Settings.System.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == androidId || androidId.trim().equals("")
                || androidId.equals("0")) {
            UUID uuid = UUID.randomUUID();
            // A UUID with dashes removed gives 32 hex characters, for example "3f2a...c1".
            androidId = uuid.toString().replace("-", "");
        }
        // Written back on every call that gets past the cache, so a generated UUID survives
        // restarts and is reused instead of being replaced.
        UserPreference.getDevicePreference().setPrefString(context, "AndroidId", androidId);
        return androidId;
    }

    @TargetApi(19)
    public static Map<String, String> getSimInfo(Context context) {
        String operator = null;
        Map<String, String> phoneMap = new HashMap<String, String>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi_imei =
                tm.getSimOperator();
            // The country code is always stored. The "operator" key is added only for the four
            // listed operator codes; other codes leave it absent.
            phoneMap.put("simCountry", tm.getSimCountryIso());
            if (imsi_imei != null) {
                if (imsi_imei.equals("46000") || imsi_imei.equals("46002")) {
                    operator = "中国移动";
                    phoneMap.put("operator", operator);
                } else if (imsi_imei.equals("46001")) {
                    operator = "中国联通";
                    phoneMap.put("operator", operator);
                } else if (imsi_imei.equals("46003")) {
                    operator = "中国电信";
                    phoneMap.put("operator", "中国电信");
                }
            }
            // The "imei" key is added only when the permission flag allows it. An exception is
            // swallowed and returns whatever entries were added before it.
            if (isPhoneStatePermitted(context)) {
                String imeiIdentity = tm.getDeviceId();
                phoneMap.put("imei", imeiIdentity);
            }
        } catch (Exception e) {

        }
        return phoneMap;
    }
}
