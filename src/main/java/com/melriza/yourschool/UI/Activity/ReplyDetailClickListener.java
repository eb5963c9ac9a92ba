/*
 * Any id other than 0 or 1 falls to the last branch and shows the author's nickname.
 */
package com.melriza.yourschool.UI.Activity;

import android.view.View;
import android.widget.Toast;

import com.melriza.yourschool.Utils.BusEvent;

import org.greenrobot.eventbus.EventBus;

//回复详情页：0 返回，1 刷新评论，2 头像
public class ReplyDetailClickListener implements View.OnClickListener {

    private final QuickaskReplyDetailActivity activity;
    private final int id;

    public ReplyDetailClickListener(QuickaskReplyDetailActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        if (id == 0) {
            activity.finish();
        } else if (id == 1) {
            // A refresh is requested as bus event 47 rather than done here.
            EventBus.getDefault().post(new BusEvent(47));
        } else {
            Toast.makeText(activity, activity.detail.getAuthor().getNickname(), Toast.LENGTH_SHORT).show();
        }
    }
}
