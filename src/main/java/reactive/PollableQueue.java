/*
 * Narrows poll so it declares no checked exception, unlike SimpleQueue.poll.
 */
package reactive;

import io.reactivex.annotations.Nullable;

public interface PollableQueue<T> extends SimpleQueue<T> {
    @Override
    @Nullable
    T poll();
}
