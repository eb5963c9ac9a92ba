package com.melriza.yourschool.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * A message on the EventBus: a code that says what happened, and an optional text.
 */
public class BusEvent {

    private final int code;
    private String message;

    public BusEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Posts a BusEvent with its message, as the request callbacks do.
     */
    public static void post(int code, String message) {
        BusEvent event = new BusEvent(code);
        event.setMessage(message);
        EventBus.getDefault().post(event);
    }
}
