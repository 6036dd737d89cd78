package app.base;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * A simple {@link Resource} implementation that wraps an object without pooling or reference
 * counting it.
 *
 * @param <T> The type of data returned by the resource.
 */
public class SimpleResource<T> implements Resource<T> {
    public final T data;

    /**
     * The data goes through Preconditions.checkNotNull before it is stored.
     */
    public SimpleResource(@NonNull T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Class<T> getResourceClass() {
        // This is the runtime class of data, which may be a subclass of T.
        return (Class<T>) data.getClass();
    }

    @Override
    @NonNull
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        // A fixed size of 1, whatever the data holds.
        return 1;
    }

    /**
     * Nothing to release, because the wrapped object is neither pooled nor counted.
     */
    @Override
    public void recycle() {}
}
