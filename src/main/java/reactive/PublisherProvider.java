package reactive;

import io.reactivex.Observable;

public interface PublisherProvider<T> {
    /**
     * Gives access to an Observable to code holding only this interface.
     */
    Observable<T> publisher();
}
