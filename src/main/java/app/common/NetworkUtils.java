/*
 * Reports network state in two ways: by querying ConnectivityManager directly, and through a
 * cached Wi-Fi flag that a system callback keeps current. registerNetworkCallback stores the
 * manager and registers callbacks whose events call refreshState, and that leads into
 * updateConnection. updateConnection recomputes connected and, when the state changes from
 * disconnected to Wi-Fi connected, asks ApkDownloadManager to start its next pending download.
 * isCachedConnected only reads that flag. ping runs the system ping command separately.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.telephony.TelephonyManager;

import com.example.common_moudle.tinker.base.CoreApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetworkUtils {

    /**
     * getNetworkType returns these codes. TYPE_5G is 6 and TYPE_OTHER is 5, so the values do not
     * follow generation order.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_OTHER = 5;
    public static final int TYPE_5G = 6;

    /**
     * Set by registerNetworkCallback and dereferenced by updateConnection without a null check.
     * registerNetworkCallback must therefore run before refreshState or updateConnection is
     * called.
     */
    public static ConnectivityManager connectivityManager;
    /**
     * Result of the last updateConnection. It is true only when the active network was a
     * connected, available Wi-Fi network, and it stays false until the first callback fires.
     */
    public static boolean connected = false;

    /**
     * The flag is passed on as updateConnection's download check. Only the available and
     * link-change events pass true, so only they can start a pending download.
     */
    public static void refreshState(boolean change) {
        NetworkUtils.updateConnection(change);
    }
    /**
     * 判断网络是否已连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // Scans every network, not just the active one. A connected Wi-Fi or mobile network sets
        // hasWifi, while other types such as Ethernet do not count.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        boolean hasWifi = false;
        if (null != networkInfo) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfo[i].getType() == ConnectivityManager.TYPE_WIFI) {
                        hasWifi = true;
                    } else if (networkInfo[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                        hasWifi = true;
                    }
                }
            }
        }
        return hasWifi;
    }

    /**
     * Gets the service through CoreApplication, so the application object must already be set up.
     * The result is null when there is no active network.
     */
    public static NetworkInfo getActiveNetworkInfo2() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) CoreApplication.getCoreApplication().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }


    /**
     * 获取当前的网络状态
     *
     * @return
     */
    public static int getNetworkType() {
        // Stays TYPE_NONE when there is no active network or the network is not available.
        int netWorkType = TYPE_NONE;
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo2();
        if (null != info && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkType = TYPE_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes are sorted into generations. For example, NETWORK_TYPE_LTE gives
                // TYPE_4G and NETWORK_TYPE_EDGE gives TYPE_2G.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        netWorkType = TYPE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        netWorkType = TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        netWorkType = TYPE_4G;
                        break;
                    case 20:
                        netWorkType = TYPE_5G;
                        break;
                    // An unlisted subtype falls back to TYPE_OTHER unless its name matches one of
                    // three 3G names, ignoring case. For example, a subtype named "wcdma" yields
                    // TYPE_3G.
                    default:
                        netWorkType = TYPE_OTHER;
                        String subTypeName = info.getSubtypeName();
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                || subTypeName.equalsIgnoreCase("WCDMA")
                                || subTypeName.equalsIgnoreCase("CDMA2000")) {
                            netWorkType = TYPE_3G;
                        }
                        break;
                }
            } else {
                // Available networks that are neither Wi-Fi nor mobile also report TYPE_OTHER.
                netWorkType = TYPE_OTHER;
            }
        }
        return netWorkType;
    }

    /**
     * 获取网络状态名字
     *
     * @return
     */
    public static String getNetworkTypeName() {
        // TYPE_OTHER reaches the default branch and keeps this value, so every code gets a name.
        String strNetworkType = "NETWORK_UNKNOWN";
        switch (getNetworkType()) {
            case TYPE_2G:
                strNetworkType = "NETWORK_2G";
                break;
            case TYPE_3G:
                strNetworkType = "NETWORK_3G";
                break;
            case TYPE_4G:
                strNetworkType = "NETWORK_4G";
                break;
            case TYPE_5G:
                strNetworkType = "NETWORK_5G";
                break;
            case TYPE_WIFI:
                strNetworkType = "NETWORK_WIFI";
                break;
            case TYPE_NONE:
                strNetworkType = "NETWORK_NO";
                break;
            default:
                break;
        }
        return strNetworkType;
    }

    /**
     * 判断网络是否连接
     *
     * @return
     */
    public static boolean isConnected() {
        NetworkInfo ni = getActiveNetworkInfo2();
        // Looks only at the active network, so it can return false while isNetworkConnected, which
        // scans all networks, returns true.
        if (ni != null && ni.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the flag from the last callback update without asking the system, and the flag
     * reflects Wi-Fi only.
     */
    public static boolean isCachedConnected() {
        return connected;
    }

    /**
     * Ping ip 是否能通，使用系统的ping命令
     *
     * @param ip ip address
     * @return boolean the ip is ok
     */
    public static boolean ping(String ip) {
        Process process = null;
        try {
            // Sends three packets with -w 100 as the overall deadline. The address travels as a
            // single argument, and String.valueOf turns a null ip into the text "null".
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-w", "100", String.valueOf(ip)});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // 读完输出，避免进程阻塞
            while ((reader.readLine()) != null) {
            }
            // The output is drained above so the process can finish. Exit status 0 gives true; any
            // other status, an IOException or an interrupt gives false.
            int status = process.waitFor();
            return status == 0;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // destroy() also closes the process streams
                process.destroy();
            }
        }
        return false;
    }

    /**
     * Each call registers a further callback and replaces the stored manager, and nothing here
     * unregisters the callbacks.
     */
    public static void registerNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) CoreApplication.getCoreApplication().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkUtils.connectivityManager=connectivityManager;
        if(connectivityManager!=null) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    refreshState(true);
                    SmileLog.debugTagged("netwatch", "onAvailable");
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    SmileLog.debugTagged("netwatch", "onCapabilitiesChanged");
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);
                    refreshState(true);
                    SmileLog.debugTagged("netwatch", "onLinkPropertiesChanged");
                }

                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                    SmileLog.debugTagged("netwatch", "onLosing");
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    refreshState(false);
                    SmileLog.debugTagged("netwatch", "onLost");
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    refreshState(false);
                    SmileLog.debugTagged("netwatch", "onUnavailable");
                }
            });
        }
    }

    /**
     * connectivityManager must already be set. The local flag becomes true only for a connected,
     * available Wi-Fi active network, so mobile data leaves it false.
     */
    public static void updateConnection(boolean checkWheatherDownload) {
        boolean isConnected = false;

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (null != info && (NetworkInfo.State.CONNECTED == info.getState() || NetworkInfo.State.CONNECTED == info.getState())
                && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            isConnected = true;
        }

        // A pending download starts only on a change from false to true with the check enabled.
        // For example, with connected false and Wi-Fi now up, refreshState(true) calls
        // startNextPending. A later onLinkPropertiesChanged finds connected already true and
        // starts nothing.
        if (checkWheatherDownload) {
            if (!connected && isConnected) {
                connected = true;
                ApkDownloadManager.getInstance().startNextPending();
            }
        }
        // Always written, even when the check is off. For example, onLost clears the flag without
        // starting anything.
        connected = isConnected;
    }

}
