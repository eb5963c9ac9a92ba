package com.melriza.yourschool.Utils;

import org.greenrobot.eventbus.EventBus;

//总线
public class EventBusHelper {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    /**
     * Posts a BusEvent with its message, as the request callbacks do.
     */
    public static void post(int code, String message) {
        BusEvent event = new BusEvent(code);
        event.setMessage(message);
        getDefault().post(event);
    }
}
