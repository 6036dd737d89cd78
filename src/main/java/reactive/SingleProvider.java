package reactive;

import rx.SingleStream;

public interface SingleProvider<T> {
    /**
     * Gives access to a SingleStream to code holding only this interface.
     */
    SingleStream<T> single();
}
