/*
 * Shows one reply to a quick-ask question, taken from the reply stored in AppData, with its
 * author, time, text, optional picture and a list of comments beneath it. onCreate fills the
 * header views, attaches an initially empty list to the RecyclerView and opens a collapsed input
 * bar aimed at this reply. The comment list is loaded through the activity's own EventBus
 * subscription: onCreate posts event 47, which starts the HTTP request, and events 48 and 49 then
 * refresh the list or show an error message. Registration in onCreate and unregistration in
 * onDestroy bound the time in which these events reach the activity.
 */
package com.melriza.yourschool.UI.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melriza.yourschool.Base.CustomView.YSImageView;
import com.melriza.yourschool.R;
import com.melriza.yourschool.UI.Popupwindow.InputBasePopup;
import com.melriza.yourschool.Utils.InputPopupListener;
import com.melriza.yourschool.Utils.BitmapCache;
import com.melriza.yourschool.Utils.UserSession;
import com.melriza.yourschool.Utils.ReplyAdapter;
import com.melriza.yourschool.Utils.AppData;
import com.melriza.yourschool.Utils.QuickaskDetail;
import com.melriza.yourschool.Utils.ReplyMetadata;
import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.BaseActivity;
import com.melriza.yourschool.Utils.ImageUrlBuilder;
import com.melriza.yourschool.Utils.TimeFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickaskReplyDetailActivity extends BaseActivity implements InputPopupListener {

    private RecyclerView recyclerView;
    private View backView;
    private View actionView;
    private TextView titleView;

    CircleImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView contentView;
    private YSImageView contentImageView;
    private TextView ownerView;

    private TextView totalNumView;

    private int quickaskId;
    private int replyId;
    List replies;
    QuickaskDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering must happen before event 47 is posted at the end of onCreate, or the first
        // comment load would never reach this activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_quickaskreply_detail);
        // Both ids default to -1 when the extra is missing; they are used only as request
        // parameters, while the header and the input target take their ids from the stored reply.
        quickaskId = getIntent().getIntExtra("quickaskid",-1);
        replyId = getIntent().getIntExtra("replyid",-1);
        // The current reply must already be set in AppData before this activity starts, since
        // every header field below reads from it.
        detail = AppData.getCurrentReply();
        View view = findViewById(R.id.view_quickaskreply_detail);
        View headerView = findViewById(R.id.quickaskreply_detail_header);

        titleView = headerView.findViewById(R.id.tv_title);
        avatarView = view.findViewById(R.id.img_avatar);
        nicknameView = view.findViewById(R.id.tv_nickname);
        timeView = view.findViewById(R.id.tv_time);
        contentView = view.findViewById(R.id.tv_content);
        contentImageView = view.findViewById(R.id.img_content);
        totalNumView = findViewById(R.id.tv_totalnum);
        ownerView= view.findViewById(R.id.tv_owner);
        recyclerView = findViewById(R.id.rv_content);

        // The adapter receives this same list object, so items added to it show once event 48
        // calls notifyDataSetChanged.
        replies = new ArrayList();

        actionView = headerView.findViewById(R.id.action);
        backView = headerView.findViewById(R.id.back);
        // On a cache hit the stored bitmap is shown at once; on a miss Glide draws the image with
        // a placeholder and the cache is asked to load it for later use.
        if(BitmapCache.getBitmap(detail.getAuthor().getAvatar())!=null){
            avatarView.setImageBitmap(BitmapCache.getBitmap(detail.getAuthor().getAvatar()));
        }else{
            Glide.with(this).load(ImageUrlBuilder.build(detail.getAuthor().getAvatar()))
                    .placeholder(R.mipmap.picholder).into(avatarView);
            BitmapCache.load(detail.getAuthor().getAvatar());
        }
        // Mark the reply when its author also asked the question
        if(AppData.getCurrentQuickask().getAuthor().getId() == detail.getAuthor().getId()){
            ownerView.setVisibility(View.VISIBLE);
        }else{
            ownerView.setVisibility(View.GONE);
        }

        nicknameView.setText(detail.getAuthor().getNickname());
        timeView.setText(TimeFormatter.format(detail.getTime()));
        contentView.setText(detail.getContent());
        // This first count comes from the stored reply; event 48 later replaces it with the size
        // of the loaded list.
        totalNumView.setText(String.valueOf(detail.getReplyCount()));
        // A null or empty picture leaves the image view as the layout sets it. A picture not yet
        // in the cache is loaded as the avatar is.
        if(detail.getPicture()!=null && !detail.getPicture().equals("")){
            contentImageView.setVisibility(View.VISIBLE);
            if(BitmapCache.getBitmap(detail.getPicture())!=null){
                contentImageView.setImageBitmap(BitmapCache.getBitmap(detail.getPicture()));
            }else{
                Glide.with(this).load(ImageUrlBuilder.build(detail.getPicture()))
                        .placeholder(R.mipmap.picholder).into(contentImageView);
                BitmapCache.load(detail.getPicture());
            }
        }

        titleView.setText("回复");
        ReplyAdapter adapter = new ReplyAdapter(replies,1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The target carries the question id and reply id of the shown reply with type 2, which
        // InputPopup handles as a comment on this reply, sent with toid -1 and no picture button.
        ReplyMetadata data = new ReplyMetadata(detail.getQuickaskId());
        data.setReplyId(detail.getId());
        data.setType(2);
        InputBasePopup basePopup = new InputBasePopup(this);
        basePopup.setTarget(data);
        basePopup.setCallback(this);
        basePopup.showPopupWindow();

        // One listener class serves all three views, told apart by its second argument.
        backView.setOnClickListener(new ReplyDetailClickListener(this,0));
        actionView.setOnClickListener(new ReplyDetailClickListener(this,1));
        avatarView.setOnClickListener(new ReplyDetailClickListener(this,2));

        // Starts the first comment load through the handler below.
        EventBus.getDefault().post(new BusEvent(47));
    }

    /**
     * Nothing needs doing when the input closes; the popups manage the switch between bar and full
     * input themselves.
     */
    @Override
    public void onInputClosed(InputBasePopup popup) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BusEvent event){
        // 47: load the comments of this reply
        if(event.getCode() == 47){
            // The school id comes from the logged-in session and the other two ids from the
            // intent, each sent as a string.
            Map params = new HashMap();
            params.put("schoolid",String.valueOf(UserSession.getCurrent().getSchoolId()));
            params.put("quickaskid",String.valueOf(quickaskId));
            params.put("replyid",String.valueOf(replyId));
            HttpClient.get("stnemmocylper/ksakciuq/",params ,new DetailResponseCallback(this));
        }
        // 48: comments loaded, refresh the list
        if(event.getCode() == 48){
            // The count is the number of loaded comments, so it can differ from the count stored
            // with the reply.
            totalNumView.setText(String.valueOf(replies.size()));
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // 49: show the message of a failed request
        if(event.getCode() == 49){
            Toast.makeText(this,event.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
