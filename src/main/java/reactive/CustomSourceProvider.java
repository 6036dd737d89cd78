/*
 * Exposes a Reactive Streams Publisher of T through source.
 */
package reactive;

import org.reactivestreams.Publisher;

public interface CustomSourceProvider<T> {
    Publisher<T> source();
}
