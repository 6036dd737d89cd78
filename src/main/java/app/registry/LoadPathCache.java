/*
 * Caches Glide LoadPath objects by data, resource and transcode class, with EMPTY_PATH marking a
 * combination already stored without a path. get borrows a reusable lookup key from keyCache
 * through obtainKey, reads the map under a lock on paths and hands the key back, while put stores
 * under a fresh key. A null result from get means nothing was stored for that combination;
 * isEmptyPath tells the stored marker from a real path.
 */
package app.registry;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import com.bumptech.glide.util.MultiClassKey;

/**
 * Caches load paths keyed by data, resource and transcode class.
 */
public class LoadPathCache {
    public static final LoadPath<?, ?, ?> EMPTY_PATH = new LoadPath<>(Object.class, Object.class, Object.class,
            Collections.<DecodePath<Object, Object, Object>>singletonList(
            new DecodePath<>(Object.class, Object.class, Object.class,
                    Collections.emptyList(), new UnitTranscoder<>(), null)), null);
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> paths = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> keyCache = new AtomicReference<>();

    @Nullable
    @SuppressWarnings("unchecked")
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
            Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        final MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        final LoadPath<?, ?, ?> path;
        synchronized (paths) {
            path = paths.get(key);
        }
        // Handing the key back after the lookup lets the next get skip an allocation.
        keyCache.set(key);
        return (LoadPath<Data, TResource, Transcode>) path;
    }

    // Reuses the last released lookup key when one is available
    public final MultiClassKey obtainKey(Class<?> dataClass, Class<?> resourceClass,
                                 Class<?> transcodeClass) {
        // getAndSet(null) lets only one caller hold the shared key at a time; a concurrent caller
        // finds null and allocates its own.
        MultiClassKey key = keyCache.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass,
                transcodeClass);
        return key;
    }

    public boolean isEmptyPath(@Nullable LoadPath<?, ?, ?> path) {
        return EMPTY_PATH.equals(path);
    }

    // A null path is stored as EMPTY_PATH
    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                    @Nullable LoadPath<?, ?, ?> path) {
        synchronized (paths) {
            // A new key is stored so the map never holds the shared lookup key that obtainKey
            // later overwrites with other classes.
            paths.put(new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    path == null ? EMPTY_PATH : path);
        }
    }
}
