/*
 * Hides the clicked remove icon, then either collapses the picture area or removes one picture.
 */
package com.melriza.yourschool.UI.Activity;

import android.view.View;

/**
 * Removes a picture of QuickAskMakeActivity: id 0 the only one; 1..2 of two; 3..5 of three.
 */
public class PicDeleteListener implements View.OnClickListener {

    private final QuickAskMakeActivity activity;
    private final View removeIcon;
    private final int id;

    public PicDeleteListener(QuickAskMakeActivity activity, View removeIcon, int id) {
        this.activity = activity;
        this.removeIcon = removeIcon;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        removeIcon.setVisibility(View.GONE);
        if (id == 0) {
            // The single-picture case only hides the container, passing true, and removes nothing
            // from the list.
            QuickAskMakeActivity.hidePicContainer(activity, true);
            return;
        }
        QuickAskMakeActivity.hidePicContainer(activity, false);
        // Ids 1 and 2 map to indexes 0 and 1, and ids 3..5 map to 0..2, so id 4 removes index 1.
        QuickAskMakeActivity.removePicture(activity, id <= 2 ? id - 1 : id - 3);
    }
}
