package eventbus;

public class EventBusConstants {
    /**
     * These strings are the eventKey values passed to EventBus register and post.
     */
    public interface DeeplinkConstants {
        // Deeplink启动事件。
        String DEEPLINK_LAUNCH_EVENT = "eventbus_deeplink_launch";
    }
}
