/*
 * Hands all four picture views and their four cancel icons to the general remover as its slots, so
 * a click hides all eight before the remaining pictures are drawn again.
 */
package com.melriza.yourschool.UI.Activity;

import android.view.View;

import java.util.List;

//四张图片时的删除
public class FourPicRemoveListener extends SinglePicRemoveListener {

    public FourPicRemoveListener(MarketMakeActivity activity, View pic0, View pic1, View pic2, View pic3,
                                 View cancel0, View cancel1, View cancel2, View cancel3, List pictures, int index) {
        super(activity, pictures, index, pic0, pic1, pic2, pic3, cancel0, cancel1, cancel2, cancel3);
    }
}
