/*
 * Handles the reply-writing screen's clicks. A picked picture is shown in the preview and the add
 * button is hidden; sending is checked here and then handed off as bus event 76.
 */
package com.melriza.yourschool.UI.Activity;

import android.view.View;
import android.widget.Toast;

import com.melriza.yourschool.Utils.BusEvent;

import org.greenrobot.eventbus.EventBus;

//回复页：0 返回，1 删除图片，2 添加图片，3 发送
public class ReplyClickListener implements View.OnClickListener {

    private final QuickaskDoReplyActivity activity;
    private final int id;

    public ReplyClickListener(QuickaskDoReplyActivity activity, int id) {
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
                // This only swaps which view is visible; picPreview keeps its remembered path.
                activity.picLayout.setVisibility(View.GONE);
                activity.addPicButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                // One picture is asked for, and only the first path is used.
                activity.pickPictures(1, paths -> {
                    activity.picPreview.setImagePath(paths.get(0));
                    activity.picLayout.setVisibility(View.VISIBLE);
                    activity.addPicButton.setVisibility(View.GONE);
                });
                break;
            case 3:
                // Content made only of whitespace is rejected before anything is posted.
                if (activity.contentEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is disabled before 76 is posted so a second tap can't start another
                // send; it stays disabled until other code enables it.
                activity.sendButton.setEnabled(false);
                EventBus.getDefault().post(new BusEvent(76));
                break;
        }
    }
}
