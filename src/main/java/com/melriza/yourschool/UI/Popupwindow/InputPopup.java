/*
 * Provides the expanded text input popup, shown with the keyboard, that sends a new reply, a
 * comment on a reply or an answer to a comment, depending on the type of its target. setTarget
 * fixes that mode and adjusts the views; a send starts when event 72 arrives, and results come
 * back as events 73 to 75. On success the popup dismisses itself, and onDismiss resets an answer
 * target to a plain comment and opens a collapsed InputBasePopup with the same target and
 * callback. setTarget and setCallback have to be called before the popup is dismissed, since
 * onDismiss uses both.
 */
package com.melriza.yourschool.UI.Popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.yourschool.R;
import com.melriza.yourschool.Utils.InputPopupListener;
import com.melriza.yourschool.Utils.UserSession;
import com.melriza.yourschool.Utils.ActivityStack;
import com.melriza.yourschool.Utils.Metadata;
import com.melriza.yourschool.Utils.ReplyMetadata;
import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.BusEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class InputPopup extends BasePopupWindow {

    EditText inputEdit;
    private View picButton;
    private TextView replyToView;
    Button replyButton;
    Metadata target;
    private InputPopupListener callback;

    public InputPopup(Context context) {
        super(context);

        setContentView(R.layout.item_input);
        inputEdit = findViewById(R.id.et_input_do);
        picButton = findViewById(R.id.icon_pic);
        replyToView = findViewById(R.id.tv_replyto);
        replyButton = findViewById(R.id.btn_quickask_detail_reply);

        setAutoShowKeyboard(true);
        setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent,null));
        setKeyboardAdaptive(true);
        setKeyboardAdaptionMode(FLAG_KEYBOARD_ALIGN_TO_ROOT);

        // The same InputCallback class also serves as the request callback below, its second
        // argument choosing the role.
        setOnKeyboardChangeListener(new InputCallback(this,3));

        inputEdit.requestFocus();
        picButton.setOnClickListener(new InputClickListener(this,0));
        replyButton.setOnClickListener(new InputClickListener(this,1));

        // The popup stays registered until onDismiss, so send events only act while it is open.
        EventBus.getDefault().register(this);
    }

    /**
     * Only a ReplyMetadata target is reset; any other Metadata is left as it is.
     */
    static void resetTarget(InputPopup popup){
        if(popup.target instanceof ReplyMetadata){
            ((ReplyMetadata) popup.target).reset();
        }
    }

    /**
     * Type 1 keeps the picture button, types 2 and 3 hide it, and only type 3 shows the reply-to
     * line; the popup is returned so calls can be chained.
     */
    public InputPopup setTarget(Metadata data){
        target = data;
        if(target instanceof ReplyMetadata){
            // 3: answering a comment, show whom it goes to
            if(target.getType() == 3){
                replyToView.setVisibility(View.VISIBLE);
                // For a recipient named A and a comment "hi" this builds "To: A//hi".
                replyToView.setText(new StringBuilder("To: ").append(((ReplyMetadata) target).getToUser().getNickname()).append("//").append(((ReplyMetadata) target).getToContent()).toString());
                picButton.setVisibility(View.GONE);
            }
            if(target.getType() == 2){
                picButton.setVisibility(View.GONE);
            }

        }
        return this;
    }

    public InputPopup setCallback(InputPopupListener callback){
        this.callback = callback;
        return this;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        EventBus.getDefault().unregister(this);
        // Type 3 drops back to type 2 with the recipient fields cleared, so the next input
        // comments on the reply itself instead of answering the same comment again.
        if(target.getType() == 2){
            ((ReplyMetadata)target).setToId(-1);
        }
        if(target.getType() == 3){
            target.setType(2);
            ((ReplyMetadata)target).setToId(-1);
            ((ReplyMetadata)target).setToUser(null);
            ((ReplyMetadata)target).setToContent(null);
        }

        // Fall back to the collapsed input bar
        InputBasePopup basePopup = new InputBasePopup(getContext());
        // The same target object is handed on, so the reset values above carry into the collapsed
        // bar.
        basePopup.setTarget(target);
        basePopup.setCallback(callback);
        callback.onInputClosed(basePopup);
        basePopup.showPopupWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BusEvent event) {
        // 72: send the entered text
        if (event.getCode() == 72) {
            // Only a new reply trims its text and sends haspic 0; comment and answer send the text
            // as typed.
            if (target.getType() == 1) {
                String content = inputEdit.getText().toString().trim();
                Map params = new HashMap();
                params.put("content", content);
                params.put("schoolid", String.valueOf(UserSession.getCurrent().getSchoolId()));
                params.put("quickaskid", String.valueOf(((ReplyMetadata) target).getQuickaskId()));
                params.put("haspic", String.valueOf(0));

                // Each type uses its own callback mode: 0 for a reply, 1 for a comment, 2 for an
                // answer.
                HttpClient.post("ylper/ksakciuq/", params, new InputCallback(this, 0));
            }
            if (target.getType() == 2) {
                Map params = new HashMap();
                params.put("schoolid", String.valueOf(UserSession.getCurrent().getSchoolId()));
                params.put("quickaskid", String.valueOf(((ReplyMetadata) target).getQuickaskId()));
                params.put("replyid", String.valueOf(((ReplyMetadata) target).getReplyId()));
                // A comment on the reply itself is sent with recipient -1, while type 3 sends the
                // stored recipient id.
                params.put("toid", String.valueOf(-1));
                params.put("content", inputEdit.getText().toString());

                HttpClient.post("n/muocyapkrmkeeal/csmkeitq", params, new InputCallback(this, 1));
            }
            if (target.getType() == 3) {
                Map params = new HashMap();
                params.put("schoolid", String.valueOf(UserSession.getCurrent().getSchoolId()));
                params.put("quickaskid", String.valueOf(((ReplyMetadata) target).getQuickaskId()));
                params.put("replyid", String.valueOf(((ReplyMetadata) target).getReplyId()));
                params.put("toid", String.valueOf(((ReplyMetadata) target).getToId()));
                params.put("content", inputEdit.getText().toString());

                HttpClient.post("n/muocyapkrmkeeal/csmkeitq", params, new InputCallback(this, 2));
            }
        }

        // 73 shows the message carried by the event without changing the popup.
        if (event.getCode() == 73) {
            Toast.makeText(getContext(), event.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // 74: sent successfully
        if (event.getCode() == 74) {
            // A new reply posts event 36 and closes the current activity, while comments and
            // answers post 47, which makes QuickaskReplyDetailActivity reload its comment list.
            if (target.getType() == 1) {
                EventBus.getDefault().post(new BusEvent(36));
                ActivityStack.popActivity();
            }
            if (target.getType() == 2 || target.getType() == 3) {
                EventBus.getDefault().post(new BusEvent(47));
            }
            Toast.makeText(getContext(), event.getMessage(), Toast.LENGTH_SHORT).show();
            // The button is enabled again after both success and failure, so another send stays
            // possible.
            replyButton.setEnabled(true);
            // Dismissing runs onDismiss, which swaps this popup back for the collapsed bar.
            dismiss();
        }

        // 75: sending failed
        if (event.getCode() == 75) {
            replyButton.setEnabled(true);
            Toast.makeText(getContext(), event.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
