/*
 * Removal handler for three pictures: it hands SinglePicRemoveListener the activity, list and
 * index, then the three picture views, then the three cancel views.
 */
package com.melriza.yourschool.UI.Activity;

import android.view.View;

import java.util.List;

//三张图片时的删除
public class ThreePicRemoveListener extends SinglePicRemoveListener {

    public ThreePicRemoveListener(MarketMakeActivity activity, View pic0, View pic1, View pic2, View cancel0,
                                  View cancel1, View cancel2, List pictures, int index) {
        super(activity, pictures, index, pic0, pic1, pic2, cancel0, cancel1, cancel2);
    }
}
