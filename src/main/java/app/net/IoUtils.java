/*
 * Helpers that accept null: closing a resource while ignoring close errors, and emptiness checks
 * that treat null the same as empty.
 */
package app.net;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

public class IoUtils {

    /**
     * Close the given resource.
     *
     * @param resource the resource object
     */
    public static void closeQuietly(Closeable resource) {
        if (resource == null) {
            return;
        }

        // Close errors are swallowed, so cleanup in a finally block cannot replace the result or
        // exception already on its way out.
        try {
            resource.close();
        } catch (IOException e) {
            //do nothing
        }
    }

    /**
     * Same check as isEmptyText: null or zero length is true.
     */
    public static boolean isNullOrEmpty(CharSequence text) {
        return  (text == null || text.length() == 0);
    }

    public static <V> boolean isEmptyArray(V[] arr) {
        return (arr == null || arr.length == 0);
    }

    public static <K, V> boolean isEmptyMap(Map<K, V> map) {
        return (map == null || map.size() == 0);
    }

    public static boolean isEmptyText(CharSequence text) {
        return (text == null || text.length() == 0);
    }
}
