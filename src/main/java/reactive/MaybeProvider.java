package reactive;

import rx.MaybeStream;

public interface MaybeProvider<T> {
    /**
     * Gives access to a MaybeStream to code holding only this interface.
     */
    MaybeStream<T> source();
}
