/*
 * Posts bus events for the market detail buttons instead of doing the work here: 92 to fetch the
 * contact and 96 to end the post.
 */
package com.melriza.yourschool.UI.Activity;

import android.view.View;

import com.melriza.yourschool.Utils.BusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * MarketDetailActivity's buttons: 0 back, 1 watch the contact, 2 end the post.
 */
public class TabClickListener implements View.OnClickListener {

    private final MarketDetailActivity activity;
    private final int id;

    public TabClickListener(MarketDetailActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0:
                activity.finish();
                break;
            case 1:
                // Once watched is true, further taps do nothing.
                if (!activity.watched) {
                    EventBus.getDefault().post(new BusEvent(92));
                }
                break;
            case 2:
                EventBus.getDefault().post(new BusEvent(96));
                break;
        }
    }
}
