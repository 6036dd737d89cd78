package reactive;

import streams.UpstreamSource;

public interface CustomSourceProvider<T> {
    /**
     * Gives access to an UpstreamSource to code holding only this interface.
     */
    UpstreamSource<T> source();
}
