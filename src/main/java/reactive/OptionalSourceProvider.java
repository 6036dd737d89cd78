package reactive;

import rx.OptionalStream;

public interface OptionalSourceProvider<T> {
    /**
     * Gives access to an OptionalStream to code holding only this interface.
     */
    OptionalStream<T> source();
}
