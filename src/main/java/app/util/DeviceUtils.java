/*
 * Collects device and network facts: the telephony ID, the local IPv4 address, the Android ID
 * joined with the serial, the WebView user agent, the CPU type from the ABI or /proc/cpuinfo, and
 * whether a native library is present. It also hashes strings to MD5 hex and checks whether a
 * timestamp read through SpUtil is under a minute old. Each method is static and independent, and
 * most turn failures into null, false or an empty string.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import app.common.SpUtil;

import com.ld.base.arch.base.android.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceUtils {
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getDeviceId(Context context) {
		// From Android 10 (Q) on, null is returned without asking TelephonyManager; below it, a
		// missing service or any exception such as a missing permission also gives null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return null;
		} else {
			try {
				TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
				return manager == null ? null : manager.getDeviceId();
			} catch (Exception e) {
				return null;
			}
		}
	}

	public static String getLocalIpAddress(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// Type 0 is a mobile connection: the first non-loopback IPv4 address found on any
			// interface is returned, in enumeration order.
			if (info.getType() == 0) {
				Enumeration<NetworkInterface> interfaces;
				try {
					interfaces = NetworkInterface.getNetworkInterfaces();
				} catch (SocketException e) {
					e.printStackTrace();
					return null;
				}

				while (interfaces.hasMoreElements()) {
					Enumeration<InetAddress> addrs = interfaces.nextElement().getInetAddresses();

					while (addrs.hasMoreElements()) {
						InetAddress addr = addrs.nextElement();
						if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
							return addr.getHostAddress();
						}
					}
				}

				return null;
			}

			// Type 1 is Wi-Fi, whose address comes from WifiManager as an int; other types, no
			// active network or a disconnected one give null.
			if (info.getType() == 1) {
				WifiInfo wifiInfo = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
				return wifiInfo == null ? null : formatIpAddress(wifiInfo.getIpAddress());
			}
		}

		return null;
	}

	public static String getAndroidIdAndSerial(Context context) {
		// String concatenation turns a null Android ID into the text null instead of failing.
		return Settings.Secure.getString(context.getContentResolver(), "android_id") + Build.SERIAL;
	}

	public static String getUserAgent() {
		String userAgent;
		try {
			userAgent = WebSettings.getDefaultUserAgent(BaseApplication.getInstance());
		} catch (Exception e) {
			// If WebView cannot supply its default agent, the http.agent system property is used,
			// which may itself be null.
			userAgent = System.getProperty("http.agent");
		}

		return userAgent;
	}

	public static boolean isX86() {
		return Build.CPU_ABI.contains("x86");
	}

	/**
	 * The lowest octet sits in the low byte, so 0x0100A8C0 gives 192.168.0.1.
	 */
	public static String formatIpAddress(int ipInt) {
		StringBuilder builder = new StringBuilder();
		builder.append(ipInt & 255);
		builder.append(".");
		builder.append(ipInt >> 8 & 255);
		builder.append(".");
		builder.append(ipInt >> 16 & 255);
		builder.append(".");
		builder.append(ipInt >> 24 & 255);
		return builder.toString();
	}

	public static boolean isRecentlyCached(Context context, String key) {
		long time = 0L;
		time = SpUtil.getLong2(context, key, time);
		// A stored 0, also the default passed in, counts as never saved; otherwise the result is
		// true when at most 60000 ms have passed.
		return time == 0L ? false : System.currentTimeMillis() - time <= 60000L;
	}

	public static boolean hasLdUtilsLib() {
		return (new File("/system/lib/libldutils.so")).exists();
	}

	public static boolean isEnabled() {
		return (new File("/system/lib/libldutils.so")).exists();
	}

	public static boolean isIntelOrAmdCpu() {
		BufferedReader reader = null;

		boolean found;
		try {
			// Lines are read until one contains intel or amd in any case; end of file or any
			// exception gives false, and finally closes the reader on every path.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")), 1000);

			String line;
			do {
				if ((line = reader.readLine()) == null) {
					found = false;
					return found;
				}
			} while (!line.toLowerCase(Locale.ROOT).contains("intel") && !line.toLowerCase(Locale.ROOT).contains("amd"));

			found = true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}

		}

		return found;
	}

	public static String md5(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}

		try {
			byte[] digest;
			int length = (digest = MessageDigest.getInstance("MD5").digest(str.getBytes())).length;
			String result = "";

			for (int i = 0; i < length; ++i) {
				String hex;
				// Each digest byte is masked to 0..255 and padded to two hex digits, so 10 becomes
				// 0a, giving 32 lowercase characters.
				if ((hex = Integer.toHexString(digest[i] & 255)).length() == 1) {
					hex = "0" + hex;
				}

				result = result + hex;
			}

			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}
}
