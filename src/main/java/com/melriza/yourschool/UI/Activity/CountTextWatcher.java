/*
 * After each edit, keeps one posting-screen field in check, chosen by id.
 */
package com.melriza.yourschool.UI.Activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * MarketMakeActivity's fields: 0 shows the title's length; 1 price and 2 contact are cut back to
 * the length that submit allows (20, 64).
 */
public class CountTextWatcher implements TextWatcher {

    private final MarketMakeActivity activity;
    private final int id;

    public CountTextWatcher(MarketMakeActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (id == 0) {
            // Only the label changes here and the title itself is never cut, so the label can read
            // past 36, for example 40/36.
            activity.titleCount.setText(s.length() + "/36");
            return;
        }
        // Any id other than 1 gets 64, so id 2 and any unknown id share the contact limit.
        int limit = id == 1 ? 20 : 64;
        if (s.length() > limit) {
            // Deleting inside afterTextChanged runs this watcher again, which then finds the text
            // at the limit and stops. Pasting 25 characters into the price keeps the first 20.
            s.delete(limit, s.length());
        }
    }
}
