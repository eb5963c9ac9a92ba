/*
 * Turns market detail replies into bus events by id; a successful view count, id 0, posts nothing.
 */
package com.melriza.yourschool.UI.Activity;

import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MarketDetailActivity's requests: 0 count a view, 1 the contact (94), 2 end the post (95).
 * Errors post 93 with the message.
 */
public class RequestCallback extends JsonCallback {

    private final int id;

    public RequestCallback(MarketDetailActivity activity, int id) {
        this.id = id;
    }

    @Override
    protected void onSuccess(JSONObject reply) throws JSONException {
        if (id == 1) {
            // data is read as a string and carried with 94.
            BusEvent.post(94, reply.getString("data"));
        }
        if (id == 2) {
            BusEvent.post(95, null);
            // Ending a post posts 95, then 93 with the server's msg, or an empty string if msg is
            // absent, so the message appears through the same event as errors.
            BusEvent.post(93, reply.optString("msg"));
        }
    }

    @Override
    protected void onError(String message) {
        BusEvent.post(93, message);
    }
}
