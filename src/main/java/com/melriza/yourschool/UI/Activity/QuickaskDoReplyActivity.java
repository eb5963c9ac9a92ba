/*
 * Composes a reply to a quick question from the ReplyMetadata passed as the intent extra
 * "metadata". It pre-fills any draft text, previews the first picture path, shows the targeted
 * reply when replyId is not -1, and shows the question title found in AppData. Sending runs
 * through EventBus codes: 76 chooses between a text-only post and picture compression (78), 79
 * posts with haspic 1, and 80 uploads picPath. Code 81 finishes on success and notifies the detail
 * screen, while code 82 re-enables sending and shows the message.
 */
package com.melriza.yourschool.UI.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.yourschool.Base.CustomView.YSImageView;
import com.melriza.yourschool.R;
import com.melriza.yourschool.Utils.ActivityStack;
import com.melriza.yourschool.Utils.AppData;
import com.melriza.yourschool.Utils.BaseActivity;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.CompressTask;
import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.ImageCompressor;
import com.melriza.yourschool.Utils.Quickask;
import com.melriza.yourschool.Utils.QuickaskDetail;
import com.melriza.yourschool.Utils.ReplyFinder;
import com.melriza.yourschool.Utils.ReplyMetadata;
import com.melriza.yourschool.Utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickaskDoReplyActivity extends BaseActivity {
    private View backButton;
    EditText contentEdit;
    private TextView replyToView;
    View addPicButton;
    YSImageView picPreview;
    private TextView targetView;
    TextView sendButton;
    View picLayout;

    /**
     * The file path, upload URL and form field name that code 80 uses. They must be set before
     * that code arrives.
     */
    String picPath;
    String uploadUrl;
    String picFieldName;

    ReplyMetadata metadata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view is bound, and every later step assumes it is non-null.
        metadata = (ReplyMetadata) getIntent().getSerializableExtra("metadata");
        setContentView(R.layout.activity_quickask_doreply);
        addPicButton = findViewById(R.id.icon_add);
        picLayout = findViewById(R.id.img_quickask_reply);
        contentEdit = findViewById(R.id.et_quickask_doreply_content);
        picPreview = picLayout.findViewById(R.id.img_content);
        replyToView = findViewById(R.id.tv_replyto);
        targetView = findViewById(R.id.tv_quickask_doreply_target);
        sendButton = findViewById(R.id.tv_quickask_doreply_send);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new ReplyClickListener(this, 0));
        picLayout.findViewById(R.id.icon_cancle).setOnClickListener(new ReplyClickListener(this, 1));
        // Only non-empty draft content is copied into the editor.
        if(!metadata.getContent().equals("")){
            contentEdit.setText(metadata.getContent());
        }
        contentEdit.requestFocus();
        // Previews the first picture path, so getPicPaths must hold at least one entry.
        picPreview.setImagePath((String) metadata.getPicPaths().get(0));
        // -1 means no particular reply is targeted. Otherwise the reply is looked up and shown as
        // "To: nickname//content".
        if(metadata.getReplyId() != -1){
            QuickaskDetail replyInfo = ReplyFinder.findReply(metadata.getQuickaskId(),metadata.getReplyId());
            replyToView.setVisibility(View.VISIBLE);
            replyToView.setText(new StringBuilder("To: ").append(replyInfo.getAuthor().getNickname())
                    .append("//").append(replyInfo.getContent()).toString());
        }
        // find the quickask being replied to
        int quickaskId = metadata.getQuickaskId();
        // Linear search over the AppData quickasks that stops at the first id equal to quickaskId.
        // quickask is left null only when no id matches.
        Iterator iterator = AppData.getInstance().getQuickasks().iterator();
        Quickask quickask;
        do {
            if (!iterator.hasNext()) {
                quickask = null;
                break;
            }
            quickask = (Quickask) iterator.next();
        } while (quickask.getId() != quickaskId);
        targetView.setText(quickask.getTitle());
        addPicButton.setOnClickListener(new ReplyClickListener(this, 2));
        sendButton.setOnClickListener(new ReplyClickListener(this, 3));
        // Registered last, once every view the handlers use is bound.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BusEvent event){
        if (event.getCode() == 77) {
            Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if(event.getCode() == 76){
            // A visible picture layout means a picture is attached, so code 78 compresses it
            // first; otherwise the text is posted with haspic 0.
            if(picLayout.getVisibility() == View.VISIBLE){
                EventBus.getDefault().post(new BusEvent(78));
            }else{
                HashMap<String,String> info = new HashMap<>();
                info.put("content", contentEdit.getText().toString());
                info.put("schoolid",String.valueOf(UserSession.getCurrent().getSchoolId()));
                info.put("quickaskid", String.valueOf(metadata.getQuickaskId()));
                info.put("haspic", String.valueOf(0));
                // The text-only post keeps the content untrimmed and uses callback mode 0.
                HttpClient.post("ylper/ksakciuq/", info,new ReplyPostCallback(this,0));
            }
        }
        if(event.getCode() == 79){
            HashMap<String,String> info = new HashMap<>();
            // Unlike the text-only path, this post trims the content.
            info.put("content", contentEdit.getText().toString().trim());
            info.put("schoolid",String.valueOf(UserSession.getCurrent().getSchoolId()));
            info.put("quickaskid", String.valueOf(metadata.getQuickaskId()));
            info.put("haspic", String.valueOf(1));
            HttpClient.post("ylper/ksakciuq/", info,new ReplyPostCallback(this,1));
        }

        if(event.getCode() == 80){
            List fileName = new ArrayList<>();
            fileName.add(picPath);
            // Uploads a one-element list holding picPath under the single field name picFieldName,
            // with callback mode 2.
            HttpClient.uploadFiles(uploadUrl, new String[]{picFieldName},fileName,new ReplyPostCallback(this,2));
        }

        if(event.getCode()==78){
            CompressTask compressor = ImageCompressor.with(this);
            // Compresses the previewed image path rather than picPath, and reports to callback
            // mode 3.
            compressor.loadPath(picPreview.getImagePath());
            compressor.setListener(new ReplyPostCallback(this,3));
            compressor.launch();
        }
        if(event.getCode() == 81){
            // Code 36 makes a registered detail screen clear and reload its replies before this
            // screen closes.
            EventBus.getDefault().post(new BusEvent(36));
            Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
            finish();
            ActivityStack.clear();
        }
        if(event.getCode()==82){
            // Re-enables the send button so the reply can be sent again after the failure.
            sendButton.setEnabled(true);
            Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
