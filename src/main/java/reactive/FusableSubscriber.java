package reactive;

import streams.StreamSubscription;

/**
 * Combines the queue view and the subscription so one object serves both.
 */
public interface FusableSubscriber<T> extends FusableQueue<T>, StreamSubscription {
}
