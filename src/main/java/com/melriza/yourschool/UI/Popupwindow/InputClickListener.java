/*
 * Click handler for InputPopup's two buttons, chosen by id. Id 0 picks one picture and opens
 * QuickaskDoReplyActivity with the typed text and that picture; any other id checks the text and
 * posts event 72 to send it.
 */
package com.melriza.yourschool.UI.Popupwindow;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melriza.yourschool.UI.Activity.QuickaskDoReplyActivity;
import com.melriza.yourschool.Utils.BaseActivity;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.ReplyMetadata;

import org.greenrobot.eventbus.EventBus;

//输入弹窗：0 图片回复，1 发送
public class InputClickListener implements View.OnClickListener {

    private final InputPopup popup;
    private final int id;

    public InputClickListener(InputPopup popup, int id) {
        this.popup = popup;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        // The text is read when the button is pressed, before the picker opens, so the reply
        // carries what was typed at that moment.
        String text = popup.inputEdit.getText().toString();
        if (id == 0) {
            BaseActivity activity = (BaseActivity) popup.getContext();
            activity.pickPictures(1, paths -> {
                // The popup's target must be a ReplyMetadata; reset runs before setContent and
                // addAll, so it cannot wipe this reply's text and path.
                ReplyMetadata target = (ReplyMetadata) popup.target;
                target.reset();
                target.setContent(text);
                target.getPicPaths().addAll(paths);
                activity.startActivity(new Intent(activity, QuickaskDoReplyActivity.class).putExtra("metadata", target));
                popup.dismiss();
            });
        } else if (text.trim().equals("")) {
            Toast.makeText(popup.getContext(), "回复内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The button is switched off before 72 is posted so repeated taps queue no more sends;
            // this class never turns it back on.
            popup.replyButton.setEnabled(false);
            EventBus.getDefault().post(new BusEvent(72));
        }
    }
}
