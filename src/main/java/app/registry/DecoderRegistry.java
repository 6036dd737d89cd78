/*
 * Groups Glide ResourceDecoder entries into named buckets and answers lookups in bucket priority
 * order. append and prepend file decoders through getOrAddEntryList, which also registers a key in
 * keyOrder the first time it is seen. getDecoders and getResourceClasses walk keyOrder, then each
 * bucket's list, so results follow key order and then list order. setKeyOrder reorders buckets
 * without touching their contents, and every public method is synchronized on the instance.
 */
package app.registry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

/**
 * key 优先级
 */
public class DecoderRegistry {

    /**
     * Pairs a decoder with the data type it accepts and the resource type it yields.
     */
    public static class Entry<T, R> {
        public final Class<T> dataClass;
        public final Class<R> resourceClass;
        public final ResourceDecoder<T, R> decoder;

        public Entry(@NonNull Class<T> dataClass, @NonNull Class<R> resourceClass, ResourceDecoder<T, R> decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }

        /**
         * Matches when the query data type is this entry's data type or a subtype, and the query
         * resource type is this entry's resource type or a supertype; e.g. an
         * InputStream-to-Bitmap entry answers a query for FileInputStream and Object.
         */
        public boolean handles(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }

    /**
     * Bucket priority: keys land here in first-use order unless setKeyOrder rearranges them.
     */
    public final List<String> keyOrder = new ArrayList<>();
    //根据key存放解码器
    public final Map<String, List<Entry<?, ?>>> entriesByKey = new HashMap<>();

    public synchronized <T, R> void prepend(@NonNull String key, @NonNull ResourceDecoder<T, R> decoder,
                                            @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        List<Entry<?, ?>> entry = getOrAddEntryList(key);
        // Index 0 puts the newest prepended decoder ahead of every other decoder under this key.
        entry.add(0, (new Entry(dataClass, resourceClass, decoder)));
    }

    /**
     * 添加到队列末尾
     */
    public synchronized <T, R> void append(@NonNull String key, @NonNull ResourceDecoder<T, R> decoder,
                                           @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        List<Entry<?, ?>> entry = getOrAddEntryList(key);
        entry.add((new Entry(dataClass, resourceClass, decoder)));
    }

    @NonNull
    public final synchronized List<Entry<?, ?>> getOrAddEntryList(@NonNull String key) {
        // keyOrder is a list, so this check keeps each key listed once however many decoders it
        // gets.
        if (!keyOrder.contains(key)) {
            keyOrder.add(key);
        }

        List<Entry<?, ?>> decoders = entriesByKey.get(key);
        if (decoders == null) {
            decoders = new ArrayList<>();
            entriesByKey.put(key, decoders);
        }
        return decoders;
    }

    @NonNull
    public synchronized <T, R> List<ResourceDecoder<T, R>> getDecoders(@NonNull Class<T> dataClass,
                                                              @NonNull Class<R> resourceClass) {
        List<ResourceDecoder<T, R>> result = new ArrayList<>();

        for (String key : keyOrder) {
            List<Entry<?, ?>> entry = entriesByKey.get(key);
            // Keys placed by setKeyOrder may not have a bucket yet.
            if (entry == null) {
                continue;
            }


            for (Entry<?, ?> entry1 : entry) {
                if (entry1.handles(dataClass, resourceClass)) {
                    result.add((ResourceDecoder<T, R>) entry1.decoder);
                }
            }
        }
        return result;
    }

    @NonNull
    public synchronized <T, R> List<Class<R>> getResourceClasses(@NonNull Class<T> dataClass,
                                                                 @NonNull Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();

        for (String key : keyOrder) {
            List<Entry<?, ?>> entry = entriesByKey.get(key);
            if (entry == null) {
                continue;
            }

            for (Entry<?, ?> entry1 : entry) {
                // A resource class served by several decoders is reported once, at the position of
                // its first match.
                if (entry1.handles(dataClass, resourceClass) && !result.contains((Class<R>) entry1.resourceClass)) {
                    result.add((Class<R>) entry1.resourceClass);
                }
            }
        }


        return result;
    }

    public synchronized void setKeyOrder(@NonNull List<String> keyOrder) {
        // The snapshot is needed because the field is cleared before the old keys are added back.
        List<String> previousKeyOrder = new ArrayList<>(this.keyOrder);
        this.keyOrder.clear();

        for (String key : keyOrder) {
            this.keyOrder.add(key);
        }

        // Old keys not named in the argument follow the named ones in their previous order; e.g.
        // old [a, b, c] with setKeyOrder([c, x]) gives [c, x, a, b].
        for (String key : previousKeyOrder) {
            if (!keyOrder.contains(key)) {
                this.keyOrder.add(key);
            }
        }
    }
}
