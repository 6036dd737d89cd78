package app.bridge;

import android.content.res.Resources;
import android.util.SparseArray;

public final class ResourcesCache {
    /**
     * Int-keyed cache; nothing here fills or clears it.
     */
    public final SparseArray<AttributesHolder> cache = new SparseArray<AttributesHolder>();

    public final Resources resources;

    public ResourcesCache(Resources resources) {
        this.resources = resources;
    }
}
