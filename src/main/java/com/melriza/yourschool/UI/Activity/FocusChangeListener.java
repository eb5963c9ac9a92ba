/*
 * Posts bus event 51 on the default EventBus when the view loses focus; gaining focus does
 * nothing.
 */
package com.melriza.yourschool.UI.Activity;

import android.view.View;

import com.melriza.yourschool.Utils.BusEvent;

import org.greenrobot.eventbus.EventBus;

//标签输入框失去焦点时锁定标签
public class FocusChangeListener implements View.OnFocusChangeListener {

    public FocusChangeListener(QuickAskMakeActivity activity) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            EventBus.getDefault().post(new BusEvent(51));
        }
    }
}
