/*
 * Watches the detail page's scroll and asks for more replies by bus event 40 when the bottom is
 * reached while loaded replies remain unshown.
 */
package com.melriza.yourschool.UI.Activity;

import androidx.core.widget.NestedScrollView;

import com.melriza.yourschool.Utils.AppData;
import com.melriza.yourschool.Utils.BusEvent;

import org.greenrobot.eventbus.EventBus;

//滑到底部时加载更多回复
public class DetailScrollListener implements NestedScrollView.OnScrollChangeListener {

    private final QuickaskDetailActivity activity;

    public DetailScrollListener(QuickaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Content 2000 high with an 800 viewport counts as the bottom from scrollY 1200 on.
        boolean atBottom = v.getChildAt(0).getHeight() <= scrollY + v.getHeight();
        // Every scroll change at the bottom posts again, so the handler of event 40 can receive
        // repeats.
        if (atBottom && activity.shownReplies.size() < AppData.getInstance().getReplies().size()) {
            EventBus.getDefault().post(new BusEvent(40));
        }
    }
}
