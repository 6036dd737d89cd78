/*
 * Minimal queue contract: offer one or two non-null items, poll, which may return null or throw,
 * isEmpty and clear.
 */
package reactive;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public interface SimpleQueue<T> {
    boolean offer(@NonNull T item);

    boolean offer(@NonNull T item, @NonNull T other);

    @Nullable
    T poll() throws Exception;

    boolean isEmpty();

    void clear();
}
