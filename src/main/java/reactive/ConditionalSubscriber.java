/*
 * Adds tryOnNext, which gives a boolean result per value, to FlowableSubscriber.
 */
package reactive;

import io.reactivex.FlowableSubscriber;

public interface ConditionalSubscriber<T> extends FlowableSubscriber<T> {
    boolean tryOnNext(T value);
}
