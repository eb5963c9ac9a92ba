package com.melriza.yourschool.Utils;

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
}
