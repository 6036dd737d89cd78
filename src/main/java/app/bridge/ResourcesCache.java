/*
 * Keeps a Resources object with cached AttributesHolder results, grouped by an int key and then by
 * an attribute array.
 */
package app.bridge;

import android.content.res.Resources;
import android.util.SparseArray;

import java.util.HashMap;

public final class ResourcesCache {
    /**
     * The int[] keys use identity equality, so a lookup hits only with the same array instance.
     */
    public final SparseArray<HashMap<int[], AttributesHolder>> cache = new SparseArray<HashMap<int[], AttributesHolder>>();

    public final Resources resources;

    public ResourcesCache(Resources resources) {
        this.resources = resources;
    }
}
