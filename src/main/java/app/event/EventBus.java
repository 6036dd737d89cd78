/*
 * Runs an in-process publish/subscribe bus on one serialized PublishProcessor. post and publish
 * push an Event into the processor. EventBusBuilder builds a chain from the shared instance that
 * buffers events, keeps those matching its code, unwraps the payload and calls the handler. A
 * PublishProcessor does not replay, so a subscriber sees only events published after it
 * subscribes.
 */
package app.event;

import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class EventBus {

  public static EventBus instance;

  /**
   * Builder subscriptions always read this shared instance, so events published on a separately
   * constructed EventBus never reach them.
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

  public static EventBusBuilder builderWithCode(@Event.EventCode int code) {
    return new EventBusBuilder().setCode(code);
  }


  /**
   * toSerialized lets several threads call onNext at once while subscribers still receive one
   * event at a time.
   */
  public final FlowableProcessor<Event<?>> subject =
      PublishProcessor.<Event<?>>create().toSerialized();

  public void post(@Event.EventCode int what, Object obj) {
    publish(new Event<>(what, obj));
  }

  public final void publish(Event<?> event) {
    subject.onNext(event);
  }

  public final Flowable<Event<?>> getEvents() {
    return subject;
  }


  public static class EventBusBuilder {

    public Consumer<Object> onNext;
    public Consumer<Throwable> onError;
    /**
     * Defaults to 0, which no constant in Event uses, so a builder made by builder() without
     * setCode receives only events posted with what 0.
     */
    public @Event.EventCode
    int code;

    public EventBusBuilder() {
    }


    public EventBusBuilder setOnError(Consumer<Throwable> onError) {
      this.onError = onError;
      return this;
    }

    public EventBusBuilder setOnNext(Consumer<Object> onNext) {
      this.onNext = onNext;
      return this;
    }

    /**
     * Names under which the screens set the payload handler; each is the same as setOnNext.
     */
    public EventBusBuilder listen(Consumer<Object> onNext) {
      return setOnNext(onNext);
    }

    public EventBusBuilder onEvent(Consumer<Object> onNext) {
      return setOnNext(onNext);
    }

    public EventBusBuilder onNext(Consumer<Object> onNext) {
      return setOnNext(onNext);
    }

    public EventBusBuilder onReceive(Consumer<Object> onNext) {
      return setOnNext(onNext);
    }

    /**
     * Subscribes; the same as subscribe.
     */
    public Disposable build() {
      return subscribe();
    }

    public EventBusBuilder setCode(@Event.EventCode int code) {
      this.code = code;
      return this;
    }

    /**
     * Each call starts a new chain on the shared processor. The backpressure buffer is unbounded,
     * so a slow subscriber keeps every pending event in memory. A null payload makes map fail,
     * which sends a NullPointerException to onError and ends that subscription.
     */
    public final Flowable<?> buildObservable() {
      return EventBus.toObservable(EventBus.getInstance())
          .onBackpressureBuffer()
          .filter(event -> matchesCode(event))//匹配code
          .map(event -> getPayload(event)); //取出Payload 事件参数

    }

    /**
     * Reads the field on every event, so calling setCode after subscribing changes which events
     * pass.
     */
    public final boolean matchesCode(Event event) throws Exception {
      return event.what == code;
    }

    public static Object getPayload(Event event) throws Exception {
      return event.getObj();
    }

    /**
     * onNext must be set, since RxJava rejects a null consumer. Without onError the stack trace is
     * printed and the subscription ends. The handler runs on the posting thread, and the caller
     * must dispose the returned Disposable to stop receiving.
     */
    public Disposable subscribe() {
      final Disposable subscription = buildObservable()
          .subscribe(onNext, onError != null ? onError : Throwable::printStackTrace);
      return subscription;
    }

    /**
     * Same as subscribe, except the handler runs on the Android main thread, possibly after post
     * has returned.
     */
    public Disposable subscribeAsync() {
      final Disposable subscription = buildObservable()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(onNext, onError != null ? onError : Throwable::printStackTrace);
      return subscription;

    }
  }

  public static Flowable<Event<?>> toObservable(EventBus eventBus) {
    return eventBus.getEvents();
  }
}
