/*
 * Only tells the user by a short toast which way the post will go; publishing reads the switch
 * state itself later.
 */
package com.melriza.yourschool.UI.Activity;

import android.widget.CompoundButton;
import android.widget.Toast;

//匿名开关
public class AnonymousSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final QuickAskMakeActivity activity;

    public AnonymousSwitchListener(QuickAskMakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Toast.makeText(activity, isChecked ? "将匿名发布" : "将实名发布", Toast.LENGTH_SHORT).show();
    }
}
