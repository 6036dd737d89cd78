package reactive;

import rx.PublisherStream;

public interface PublisherProvider<T> {
    /**
     * Gives access to a PublisherStream to code holding only this interface.
     */
    PublisherStream<T> publisher();
}
