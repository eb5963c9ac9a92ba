/*
 * Removal handler for two pictures: it hands SinglePicRemoveListener the activity, list and index,
 * then each picture view followed by its own cancel view.
 */
package com.melriza.yourschool.UI.Activity;

import android.view.View;

import java.util.List;

//两张图片时的删除
public class TwoPicRemoveListener extends SinglePicRemoveListener {

    public TwoPicRemoveListener(MarketMakeActivity activity, View pic0, View cancel0, View pic1, View cancel1,
                                List pictures, int index) {
        super(activity, pictures, index, pic0, cancel0, pic1, cancel1);
    }
}
