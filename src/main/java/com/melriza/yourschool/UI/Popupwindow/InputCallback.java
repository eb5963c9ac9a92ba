package com.melriza.yourschool.UI.Popupwindow;

import android.graphics.Rect;

import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.JsonCallback;

import org.json.JSONObject;

import razerdp.util.KeyboardUtils;

/**
 * InputPopup's send replies (ids 0..2, for types 1..3: 74, else 75), and id 3 the keyboard
 * listener that closes the popup when the keyboard goes.
 */
public class InputCallback extends JsonCallback implements KeyboardUtils.OnKeyboardChangeListener {

    private final InputPopup popup;

    public InputCallback(InputPopup popup, int id) {
        this.popup = popup;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        BusEvent.post(74, reply.optString("msg"));
    }

    @Override
    protected void onError(String message) {
        BusEvent.post(75, message);
    }

    @Override
    public void onKeyboardChange(Rect keyboardBounds, boolean isVisible) {
        if (!isVisible) {
            popup.dismiss();
        }
    }
}
