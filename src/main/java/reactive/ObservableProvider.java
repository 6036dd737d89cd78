package reactive;

import rx.ObservableStream;

public interface ObservableProvider<T> {
    /**
     * Gives access to an ObservableStream to code holding only this interface.
     */
    ObservableStream<T> source();
}
