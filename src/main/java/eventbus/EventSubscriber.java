package eventbus;

public abstract class EventSubscriber<T> {
    /**
     * Set by EventBus.register and read by unregister to find the list.
     */
    public String eventKey;

    public abstract void onEvent(T event);
}
