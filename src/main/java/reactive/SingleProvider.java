package reactive;

import io.reactivex.Maybe;

public interface SingleProvider<T> {
    /**
     * Gives access to a Maybe to code holding only this interface.
     */
    Maybe<T> single();
}
