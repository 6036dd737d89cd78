package reactive;

import rx.ItemSubscriber;

public interface ConditionalSubscriber<T> extends ItemSubscriber<T> {
    /**
     * Unlike onNext, reports through its result whether the value was accepted.
     */
    boolean tryOnNext(T value);
}
