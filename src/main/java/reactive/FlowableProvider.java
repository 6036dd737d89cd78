package reactive;

import io.reactivex.Flowable;

public interface FlowableProvider<T> {
    /**
     * Gives access to a Flowable to code holding only this interface.
     */
    Flowable<T> flowable();
}
