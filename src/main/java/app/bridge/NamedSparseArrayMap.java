/*
 * Two-level map from a string key and an int index to an object. Each key gets a SparseArray on
 * its first put and loses it once its last entry is removed, so a key is present only while it has
 * an entry.
 */
package app.bridge;

import android.util.ArrayMap;
import android.util.SparseArray;

public final class NamedSparseArrayMap {
    public final ArrayMap<String, SparseArray<Object>> map = new ArrayMap<>();

    public Object get(String key, int index) {
        SparseArray<Object> sparseArray = map.get(key);
        if (sparseArray == null) {
            return null;
        }
        return sparseArray.get(index);
    }

    public Object put(String key, int index, Object value) {
        SparseArray<Object> sparseArray = map.get(key);
        if (sparseArray == null) {
            // Starts with capacity 2, since most keys hold few indices.
            sparseArray = new SparseArray<Object>(2);
            map.put(key, sparseArray);
        }

        sparseArray.put(index, value);

        // Returns the value just stored, not the one it replaced.
        return value;
    }

    public Object remove(String key, int index) {
        SparseArray<Object> sparseArray = map.get(key);
        if (sparseArray == null) {
            return null;
        }
        // Read before removal so the removed value, or null if there was none, can be returned.
        Object object = sparseArray.get(index);
        sparseArray.remove(index);
        if (sparseArray.size() == 0) {
            map.remove(key);
        }
        return object;
    }
}
