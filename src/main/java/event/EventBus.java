/*
 * Process-wide event bus built on one RxJava PublishProcessor: dispatch and post push an Event
 * into it, and each EventBusBuilder subscription filters the stream by code and hands only the
 * payload to its onNext. The processor is hot and keeps no history, so a subscriber sees only
 * events dispatched after it subscribes, delivered synchronously on the thread that called
 * dispatch. Builders always go through getInstance, so every subscription shares the singleton's
 * processor.
 */
package event;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import io.reactivex.schedulers.Schedulers;

public class EventBus {

    public static EventBus instance;
    public final FlowableProcessor<Event<?>> subject = PublishProcessor.create();

    /**
     * Creates the singleton lazily under a class lock, checking for null again inside it so two
     * racing first calls build only one bus.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public static EventBusBuilder builder() {
        return new EventBusBuilder();
    }

    public static EventBusBuilder builder(int code) {
        return new EventBusBuilder().setCode(code);
    }

    public final void dispatch(Event<?> event) {
        subject.onNext(event);
    }

    public void post(int eventCode, Object data) {
        dispatch(new Event<>(eventCode, data));
    }

    public final Flowable<Event<?>> getSubject() {
        return subject;
    }

    // Builds a subscription to the events with one code
    public static class EventBusBuilder {
        public int code;
        public Consumer<Object> onNext;
        public Consumer<Throwable> onError;

        public EventBusBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public EventBusBuilder setOnNext(Consumer<Object> onNext) {
            this.onNext = onNext;
            return this;
        }

        public EventBusBuilder setOnError(Consumer<Throwable> onError) {
            this.onError = onError;
            return this;
        }

        public final boolean matchesCode(Event<?> event) throws Exception {
            return event.code == code;
        }

        public static Object payloadOf(Event<?> event) throws Exception {
            return event.data;
        }

        /**
         * Converts to an Observable, keeps events whose code equals this builder's code and maps
         * each to its data; e.g. with code 31, Event(31, x) yields x and Event(32, y) is dropped.
         */
        public final Observable<?> buildObservable() {
            return getInstance()
                    .getSubject()
                    .toObservable()
                    .filter(this::matchesCode)
                    .map(EventBusBuilder::payloadOf);
        }

        /**
         * onNext must be set before this call, as RxJava rejects a null consumer; without onError,
         * errors such as a null payload are printed and end the subscription.
         */
        public Disposable subscribe() {
            return buildObservable()
                    .subscribe(
                            this.onNext,
                            this.onError == null
                                    ? Throwable::printStackTrace
                                    : this.onError);
        }

        /**
         * Same as subscribe, but the subscription is made on the io scheduler from Schedulers.
         */
        public Disposable subscribeOnIo() {
            // subscribeOn moves only the act of subscribing, so events still arrive on the
            // dispatching thread, and events dispatched before the io thread finishes subscribing
            // are not seen.
            return buildObservable()
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            this.onNext,
                            this.onError == null
                                    ? Throwable::printStackTrace
                                    : this.onError);
        }
    }
}
