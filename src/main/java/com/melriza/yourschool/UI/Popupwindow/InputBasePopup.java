/*
 * A bottom-anchored, transparent bar that outside taps and the back key cannot close. A tap copies
 * whatever target and callback are stored at that moment into a new InputPopup, so setTarget and
 * setCallback must run before the tap.
 */
package com.melriza.yourschool.UI.Popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.melriza.yourschool.R;
import com.melriza.yourschool.Utils.InputPopupListener;
import com.melriza.yourschool.Utils.Metadata;

import razerdp.basepopup.BasePopupWindow;

/**
 * The collapsed input bar at the bottom; a tap opens InputPopup on the same target.
 */
public class InputBasePopup extends BasePopupWindow {

    private Metadata target;
    private InputPopupListener callback;

    public InputBasePopup(Context context) {
        super(context);
        setContentView(R.layout.popup_input_bar);
        setPopupGravity(Gravity.BOTTOM);
        setBackgroundColor(Color.TRANSPARENT);
        setOutSideDismiss(false);
        // Touches outside the bar reach the views beneath it instead of being swallowed.
        setOutSideTouchable(true);
        setBackPressEnable(false);
        getContentView().setOnClickListener(v -> {
            // The full popup is shown first and this bar closes afterwards; the bar keeps its
            // target and callback for a later showing.
            new InputPopup(getContext()).setTarget(target).setCallback(callback).showPopupWindow();
            dismiss();
        });
    }

    public void setTarget(Metadata target) {
        this.target = target;
    }

    public void setCallback(InputPopupListener callback) {
        this.callback = callback;
    }
}
