package reactive;

import io.reactivex.CompletableSource;

public interface CompletableProvider {
    /**
     * Untyped, since a CompletableSource carries no item type; returns the stream.
     */
    CompletableSource source();
}
