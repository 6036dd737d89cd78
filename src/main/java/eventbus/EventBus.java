package eventbus;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    public static EventBus instance;

    /**
     * Copy-on-write lists let post iterate while subscribers register or unregister.
     */
    public final Map<String, CopyOnWriteArrayList<EventSubscriber>> subscribers = new ConcurrentHashMap<>();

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

    // True if the subscriber's class or a superclass declares onEvent(...) accepting the event's type.
    public final boolean hasNotifyMethod(EventSubscriber subscriber, Object event) {
        try {
            for (Class clazz = subscriber.getClass(); clazz != null && clazz != EventSubscriber.class; clazz = clazz.getSuperclass()) {
                for (Method m : clazz.getDeclaredMethods()) {
                    if (m.isBridge()) continue;
                    Class[] params = m.getParameterTypes();
                    if (m.getName().equals("onEvent") && params.length == 1
                            && params[0].isAssignableFrom(event.getClass())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public void clear() {
        subscribers.clear();
    }

    /**
     * Keys with no subscribers are ignored.
     */
    public void post(String eventKey, Object event) {
        if (subscribers.containsKey(eventKey)) {
            for (EventSubscriber subscriber : subscribers.get(eventKey)) {
                if (hasNotifyMethod(subscriber, event)) {
                    subscriber.onEvent(event);
                }
            }
        }
    }

    public void register(String eventKey, EventSubscriber subscriber) {
        if (subscriber == null) {
            return;
        }

        // Registering again under another key replaces this, so unregister removes the subscriber
        // only from the last key.
        subscriber.eventKey = eventKey;

        // The same subscriber registered twice is called twice. unregister removes one entry.
        if (subscribers.containsKey(eventKey)) {
            subscribers.get(eventKey).add(subscriber);
        } else {
            CopyOnWriteArrayList s = new CopyOnWriteArrayList<>();
            s.add(subscriber);
            subscribers.put(eventKey, s);
        }
    }

    public void unregister(EventSubscriber subscriber) {
        if (subscriber == null || subscriber.eventKey == null) {
            return;
        }

        if (subscribers.containsKey(subscriber.eventKey)) {
            subscribers.get(subscriber.eventKey).remove(subscriber);
        }
    }
}
