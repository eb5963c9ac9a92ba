/*
 * Keeps a live character count for a QuickAskMakeActivity input by writing the text's length into
 * one of the activity's counter views after every edit.
 */
package com.melriza.yourschool.UI.Activity;

import android.text.Editable;
import android.text.TextWatcher;

//0 标题字数，1 标签字数
public class TitleTextWatcher implements TextWatcher {

    private final QuickAskMakeActivity activity;
    private final int id;

    public TitleTextWatcher(QuickAskMakeActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * id 0 updates titleCount and any other id updates tagCount; for example, typing a fifth
     * character shows "5".
     */
    @Override
    public void afterTextChanged(Editable s) {
        (id == 0 ? activity.titleCount : activity.tagCount).setText(String.valueOf(s.length()));
    }
}
