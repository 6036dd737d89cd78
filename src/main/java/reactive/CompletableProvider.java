package reactive;

import rx.CompletableStream;

public interface CompletableProvider {
    /**
     * Untyped, since a CompletableStream carries no item type; returns the stream.
     */
    CompletableStream source();
}
