/*
 * Wraps an MMKV key-value handle in typed getters and putters, with static helpers that must
 * initialise the MMKV root before any instance is built, since both constructors open a store at
 * once. initCompat tries the files-directory root, then the same root with a ReLinker loader, then
 * MMKV's default root. Primitives, strings and Parcelables go straight to MMKV, while Serializable
 * objects, lists and maps travel through putObject and getObject as Base64 text of Java
 * serialization. Accessors test the handle for null and fall back to fixed values.
 */
package storage;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

@SuppressWarnings({"unused","rawtypes","unchecked"})
public class MmkvStorage {
    // Public and reassignable, so the accessors test it for null before each call.
    public MMKV mmkv;

    // Appended to the app's files directory to form the root used by initialize and
    // initWithLibLoader; initDefault does not use it.
    public final static String CONFIG_PATH_SUFFIX = "/save_config";

    public MMKV getMmkv() {
        return mmkv;
    }

    // Volatile so the double-checked lock in getInstance publishes a fully constructed object.
    public static volatile MmkvStorage instance = null;

    public static void initialize(Context context){
        MMKV.initialize(context.getFilesDir().getAbsolutePath() + CONFIG_PATH_SUFFIX);
    }

    public static void initDefault(Context context){
        MMKV.initialize(context);
    }

    // Tries the plain init, then a custom native loader, then MMKV's default init.
    public static void initCompat(Context context, @NonNull Function1<String, Unit> fallback){
        // Any Throwable from the first init, native link errors included, moves on to the ReLinker
        // path; a failure in the last step, initDefault, is not caught and reaches the caller.
        try {
            initialize(context);
        } catch (Throwable e) {
            fallback.invoke("initCompat: fail, try again");
            Log.e("mmkv", "initCompat: fail, try again", e);
            try {
                initWithLibLoader(context);
            } catch (Throwable t) {
                Log.e("mmkv", "initCompat: fail, try again wtf", t);
                fallback.invoke("initCompat: fail, try again wtf");
                initDefault(context);
            }
        }
    }

    // If the native library cannot be loaded, falls back to the default init on the UI thread.
    public static void initWithLibLoader(Context context) {
        // Uses the same root as initialize, but lets ReLinker resolve the native library by the
        // name MMKV asks for.
        MMKV.initialize(
                context.getFilesDir().getAbsolutePath() + CONFIG_PATH_SUFFIX,
                new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        // A load failure is caught and schedules initFallback through
                        // ThreadUtils instead of throwing here.
                        try {
                            ReLinker.loadLibrary(
                                    context,
                                    libName
                            );
                        } catch (Throwable e) {
                            ThreadUtils.runOnUiThread(() -> initFallback(context));
                        }
                    }
                }
        );
    }

    // Only delegates to initDefault, the init that uses MMKV's own default root.
    public static void initFallback(Context context) {
        initDefault(context);
    }

    // Lazily creates one shared instance on the default store; the second null check inside the
    // lock stops two threads that both passed the first check from each creating one.
    public static MmkvStorage getInstance(){
        if (instance == null) {
            synchronized (MmkvStorage.class){
                if(instance == null){
                    instance = new MmkvStorage();
                }
            }
        }
        return instance;
    }

    // Opens MMKV's default store, so one of the static init methods must have run first.
    public MmkvStorage(){
        mmkv = MMKV.defaultMMKV();
    }

    // Opens a separate store named by mmkvId, apart from the default one that getInstance uses.
    public MmkvStorage(String mmkvId){
        mmkv = MMKV.mmkvWithID(mmkvId);
    }

    public boolean getBoolean(String key) {
        return mmkv != null && mmkv.decodeBool(key,false);
    }

    // With a null handle this returns false, not defaultValue.
    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv != null && mmkv.decodeBool(key, defaultValue);
    }

    public float getFloat(String key) {
        return mmkv != null ? mmkv.decodeFloat(key) : 0.f;
    }

    public float getFloatOrZero(String key) {
        return mmkv != null ? mmkv.decodeFloat(key, 0.0f) : 0.f;
    }

    // Fallbacks differ by overload: a null handle yields -1 here, but 0 from getIntOrZero and from
    // getInt with a default, which then ignores defaultValue.
    public int getInt(String key) {
        return mmkv != null ? mmkv.decodeInt(key) : -1;
    }

    public int getIntOrZero(String key) {
        return mmkv != null ? mmkv.decodeInt(key, 0) : 0;
    }

    public int getInt(String key, int defaultValue) {
        return mmkv != null ? mmkv.decodeInt(key, defaultValue) : 0;
    }

    // A null handle yields -1 whatever defaultValue is.
    public long getLong(String key, long defaultValue) {
        return mmkv != null ? mmkv.decodeLong(key, defaultValue) : -1;
    }

    public long getLongOrZero(String key) {
        return mmkv != null ? mmkv.decodeLong(key, 0) : 0;
    }

    public Set getStringSet(String key) {
        return mmkv != null ? mmkv.decodeStringSet(key) : null;
    }

    public String getString(String key) {
        return mmkv != null ? mmkv.decodeString(key) : "";
    }

    // A null handle yields an empty string rather than defaultValue.
    public String getString(String key, String defaultValue) {
        return mmkv != null ? mmkv.decodeString(key, defaultValue) : "";
    }

    // The parameter named defaultValue is the value written, as in every put method below; with a
    // null handle the write is dropped silently.
    public void putBoolean(String key, boolean defaultValue) {
        if(mmkv != null){
            mmkv.encode(key, defaultValue);
        }
    }

    public void putFloat(String key, float defaultValue) {
        if(mmkv != null){
            mmkv.encode(key, defaultValue);
        }
    }

    public void putInt(String key, int defaultValue) {
        if(mmkv != null){
            mmkv.encode(key, defaultValue);
        }
    }

    public void putLong(String key, long defaultValue) {
        if(mmkv != null){
            mmkv.encode(key, defaultValue);
        }
    }

    public void putString(String key, String defaultValue) {
        if(mmkv != null){
            mmkv.encode(key, defaultValue);
        }
    }

    // Behaves like putString; putObject sends its Base64 text through here.
    public void putEncoded(String key, String value) {
        if (null != mmkv) {
            mmkv.encode(key, value);
        }
    }

    // Stores the object as Base64 text of its Java serialization.
    public void putObject(String key, Object value) throws IOException {
        // A null value returns early and leaves any earlier entry under key unchanged; remove is
        // what clears it.
        if(value == null){
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // An IOException from writeObject, such as for a value that is not serializable,
        // propagates before anything is stored.
        oos.writeObject(value);
        // Encoded with the same DEFAULT flag that getObject decodes with, so the text round-trips.
        String serStr = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
        baos.close();
        oos.close();
        putEncoded(key, serStr);
    }

    public Object getObject(String key) throws IOException, ClassNotFoundException {
        String str = getString(key);
        // A missing key, an empty string and a null handle all map to null here.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // A stored string that is not valid Base64 or Java serialization throws here or in
        // readObject; the typed getters below catch that and return null.
        byte[] redBytes = android.util.Base64.decode(str.getBytes(), android.util.Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(redBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object value = ois.readObject();
        bais.close();
        ois.close();
        return value;
    }

    // Returns MMKV's success flag, or false when the handle is null.
    public <T extends Parcelable> boolean putParcelable(String key, T value) {
        return mmkv != null && mmkv.encode(key, value);
    }

    @Nullable
    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        return mmkv != null ? mmkv.decodeParcelable(key, tClass) : null;
    }

    // Failures are printed and swallowed, so callers cannot tell that a write was dropped; putList
    // and putMap behave the same.
    public <T extends Serializable> void putSerializable(String key, T value) {
        try {
            putObject(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The cast to T is unchecked, so a stored value of another Serializable type passes here and
    // fails only where the caller uses it.
    public <T extends Serializable> T getSerializable(String key) {
        T value = null;
        try {
            value = (T) getObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void putList(String key, List<? extends Serializable> list) {
        try {
            putObject(key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <K extends Serializable, V extends Serializable> void putMap(String key, Map<K, V> map) {
        try {
            putObject(key, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A stored object that is not a List throws ClassCastException inside the try, so null is
    // returned; element types are not checked.
    public <E extends Serializable> List<E> getList(String key) {
        List<E> list = null;
        try {
            list = (List<E>) getObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // Same as getList: a stored non-Map yields null, and key and value types are not checked.
    public <K extends Serializable, V extends Serializable> Map<K, V> getMap(String key) {
        Map<K, V> map = null;
        try {
            map = (Map<K, V>) getObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    // Does nothing when the handle is null.
    public void remove(String key) {
        if (mmkv != null) {
            mmkv.removeValueForKey(key);
        }
    }
}
