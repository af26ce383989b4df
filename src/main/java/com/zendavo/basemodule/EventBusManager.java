package com.zendavo.basemodule;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: a thin wrapper over greenrobot's default EventBus.
 */
public class EventBusManager {

    private static EventBusManager s_Instance;

    public static synchronized EventBusManager getInstance() {
        if (s_Instance == null) {
            s_Instance = new EventBusManager();
        }
        return s_Instance;
    }

    /**
     * Registers a subscriber once; a second call for the same object is ignored.
     */
    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
