package reactive;

import io.reactivex.SingleSource;

public interface OptionalSourceProvider<T> {
    /**
     * Gives access to a SingleSource to code holding only this interface.
     */
    SingleSource<T> source();
}
