/*
 * Stores values in one SharedPreferences file named "SpUtil", opened on first use and cached in
 * the static prefs field. Primitives and strings are stored directly. Lists, maps and other
 * objects are serialised with Java serialisation and Base64-encoded by putObject, then read back
 * by getObject through getString3. The typed get and put wrappers catch every exception, print it,
 * and return null or store nothing, so a failed read looks the same as a missing key. Every write
 * uses commit.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SpUtil {

	/**
	 * Holds the preferences opened for the first context passed to getPrefs, and later contexts
	 * are not used.
	 */
	public static SharedPreferences prefs;

	public static Object getObject(Context context,String key) throws IOException,
			ClassNotFoundException {
		// A missing key reads as the empty string through getString3's default, and the check
		// below turns that into null.
		String wordBase64 = getString3(context, key);
		// 将base64格式字符串还原成byte数组
		if (TextUtils.isEmpty(wordBase64)) { // 不可少，否则在下面会报java.io.StreamCorruptedException
			return null;
		}
		// DEFAULT matches the flag putObject encodes with, so the line breaks it inserted decode
		// cleanly.
		byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
		ObjectInputStream ois = new ObjectInputStream(bais);
		// 将byte数组转换成对象
		Object object = ois.readObject();
		bais.close();
		ois.close();
		return object;
	}

	public static boolean getBoolean2(Context context, String key, boolean defaultVal) {
		return getPrefs(context).getBoolean(key, defaultVal);
	}
	public static int getInt2(Context context, String key, int defaultVal) {
		return getPrefs(context).getInt(key, defaultVal);
	}
	public static <E extends Serializable> List<E> getList(Context context, String key) {
		try {
			// If the stored object is not a List, the ClassCastException is caught and null is
			// returned. Element types are not checked here.
			return (List<E>) getObject(context, key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public static long getLong2(Context context, String key, long defaultVal) {
		return getPrefs(context).getLong(key, defaultVal);
	}

	public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(
			Context context, String key) {
		try {
			return (Map<K, V>) getObject(context, key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T extends Serializable> T getSerializable(Context context, String name) {
		try {
			return (T) getObject(context, name);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Every read and write goes through this method, so the first call, with whatever context it
	 * receives, fixes the preferences instance.
	 */
	public static SharedPreferences getPrefs(Context context) {
		if(prefs==null) {
			prefs = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static String getString3(Context context, String key) {
		// A stored empty string and a missing key both read as "", so callers cannot tell them
		// apart.
		return getPrefs(context).getString(key, "");
	}

	public static String getStringWithDefault(Context context, String key, String defaultValue) {
		return getPrefs(context).getString(key, defaultValue);
	}

	public static void putObject(Context context, String key, Object object) throws IOException {
		// A null object writes nothing, so any earlier value under key stays. For example, putList
		// with a null list keeps the old list.
		if (object == null) {
			return;
		}
		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 创建对象输出流，并封装字节流
		ObjectOutputStream oos;
		oos = new ObjectOutputStream(baos);
		// 将对象写入字节流
		oos.writeObject(object);
		// 将字节流编码成base64的字符串
		String oAuth_Base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
		baos.close();
		oos.close();
		putString(context, key, oAuth_Base64);
	}
	public static void putBoolean(Context context, String key, boolean val) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean(key, val);
		// commit writes synchronously, and its boolean result is discarded.
		editor.commit();
	}
	public static void putInt(Context context, String key, int val) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt(key, val);
		editor.commit();
	}
	public static void putList(Context context, String key, List<? extends Serializable> list) {
		try {
			putObject(context, key, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void putLong(Context context, String key, long val) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong(key, val);
		editor.commit();
	}

	public static <K extends Serializable, V extends Serializable> void putMap(
			Context context, String key, Map<K, V> map) {
		try {
			putObject(context, key, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static <T extends Serializable> void putSerializable(Context context, String key, T t) {
		try {
			putObject(context, key, t);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putString(Context context, String key, String str) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(key, str);
		editor.commit();
	}
}
