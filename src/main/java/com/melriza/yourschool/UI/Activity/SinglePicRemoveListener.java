package com.melriza.yourschool.UI.Activity;

import android.view.View;

import java.util.List;

/**
 * Removes one picture of MarketMakeActivity's list: hides that layout's slots, then shows the
 * rest, or the add icon again when none is left.
 */
public class SinglePicRemoveListener implements View.OnClickListener {

    private final MarketMakeActivity activity;
    private final List pictures;
    private final int index;
    private final View[] slots;

    public SinglePicRemoveListener(MarketMakeActivity activity, View pic0, View cancel0, List pictures) {
        this(activity, pictures, 0, pic0, cancel0);
    }

    SinglePicRemoveListener(MarketMakeActivity activity, List pictures, int index, View... slots) {
        this.activity = activity;
        this.pictures = pictures;
        this.index = index;
        this.slots = slots;
    }

    @Override
    public void onClick(View v) {
        pictures.remove(index);
        for (View slot : slots) {
            slot.setVisibility(View.GONE);
        }
        activity.picContainer.setVisibility(View.GONE);
        MarketMakeActivity.showPictures(activity, pictures);
        if (pictures.isEmpty()) {
            activity.addPicIcon.setVisibility(View.VISIBLE);
        }
    }
}
