package com.meldelix.gamelist;

/**
 * The app's one event bus: greenrobot's EventBus, which does the work, plus the names the app
 * calls it by. Subscribers declare onEvent / onEventMainThread methods taking the event type.
 * Posting an event nobody subscribes to is allowed.
 */
public class EventBus extends de.greenrobot.event.EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the subscriber's event methods for the given event type only; the last sticky
     * event of that type is delivered at once.
     */
    public void subscribe(Object subscriber, Class<?> eventType) {
        registerSticky(subscriber, eventType);
    }

    /**
     * Removes the subscriber's registration for the given event type only.
     */
    public void unsubscribe(Object subscriber, Class<?> eventType) {
        unregister(subscriber, eventType);
    }
}
