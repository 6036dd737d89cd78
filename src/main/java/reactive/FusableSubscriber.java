/*
 * One type that is both a FusableQueue and a Subscription.
 */
package reactive;

import org.reactivestreams.Subscription;

public interface FusableSubscriber<T> extends FusableQueue<T>, Subscription {
}
