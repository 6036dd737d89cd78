package reactive;

import io.reactivex.MaybeSource;

public interface MaybeProvider<T> {
    /**
     * Gives access to a MaybeSource to code holding only this interface.
     */
    MaybeSource<T> source();
}
