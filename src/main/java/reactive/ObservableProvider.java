package reactive;

import io.reactivex.ObservableSource;

public interface ObservableProvider<T> {
    /**
     * Gives access to an ObservableSource to code holding only this interface.
     */
    ObservableSource<T> source();
}
