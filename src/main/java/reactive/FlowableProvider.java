package reactive;

import rx.FlowableStream;

public interface FlowableProvider<T> {
    /**
     * Gives access to a FlowableStream to code holding only this interface.
     */
    FlowableStream<T> flowable();
}
