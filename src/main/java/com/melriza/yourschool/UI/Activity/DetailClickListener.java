/*
 * Dispatches the detail screen's clicks, one listener per button by its id. They go to the
 * activity's sorting helpers, to the mark and up-fire requests, or to a bus event.
 */
package com.melriza.yourschool.UI.Activity;

import android.view.View;
import android.widget.Toast;

import com.melriza.yourschool.Utils.BusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * QuickaskDetailActivity's buttons: 0 default order, 1 mark, 2 up-fire, 3 reload the replies,
 * 4 owner, 5 back, 6 latest, 7 hottest.
 */
public class DetailClickListener implements View.OnClickListener {

    private final QuickaskDetailActivity activity;
    private final int id;

    public DetailClickListener(QuickaskDetailActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0:
                QuickaskDetailActivity.sortRepliesByDefault(activity);
                break;
            case 1:
                // The button is disabled before the request so repeat taps can't send a second
                // toggle. It stays disabled until other code enables it again.
                activity.storeButton.setEnabled(false);
                QuickaskDetailActivity.requestMarkToggle(activity);
                break;
            case 2:
                activity.upfireButton.setEnabled(false);
                QuickaskDetailActivity.requestUpfireToggle(activity);
                break;
            case 3:
                // Event 36 is posted on the default EventBus directly, with no payload.
                EventBus.getDefault().post(new BusEvent(36));
                break;
            case 4:
                // This reads quickaskData and its owner as they are, so the detail must already be
                // loaded.
                Toast.makeText(activity, activity.quickaskData.getOwner().getNickname(), Toast.LENGTH_SHORT).show();
                break;
            case 5:
                activity.finish();
                break;
            case 6:
                activity.sortRepliesByLatest();
                break;
            case 7:
                QuickaskDetailActivity.sortRepliesByHottest(activity);
                break;
        }
    }
}
