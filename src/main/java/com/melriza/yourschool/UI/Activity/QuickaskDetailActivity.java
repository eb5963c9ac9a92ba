/*
 * Shows one quick question with its owner, pictures, counters and replies, and drives every step
 * through EventBus codes that it both posts and handles on the main thread. onCreate posts code 34
 * for the current question. Code 34 shows a loading popup and requests the details, code 44
 * gathers pictures from the bitmap cache or the network, and code 24 waits until every picture
 * slot is filled. Code 43, also reached directly through code 25, swaps in the real layout, binds
 * all views and opens a reply input popup. Later codes decode the avatar, reload, sort and page
 * replies, flip the mark and upfire state, and moderate replies. All replies live in the shared
 * AppData list, and shownReplies holds the page handed to the adapter.
 */
package com.melriza.yourschool.UI.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melriza.yourschool.Base.CustomView.YSImageView;
import com.melriza.yourschool.R;
import com.melriza.yourschool.UI.Popupwindow.InputBasePopup;
import com.melriza.yourschool.UI.Popupwindow.LoadingPopup;
import com.melriza.yourschool.Utils.AppData;
import com.melriza.yourschool.Utils.BaseActivity;
import com.melriza.yourschool.Utils.BitmapCache;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.InputPopupListener;
import com.melriza.yourschool.Utils.QuickaskDetail;
import com.melriza.yourschool.Utils.QuickaskDetailData;
import com.melriza.yourschool.Utils.QuickaskReplyAdapter;
import com.melriza.yourschool.Utils.ReplyMetadata;
import com.melriza.yourschool.Utils.TimeFormatter;
import com.melriza.yourschool.Utils.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements InputPopupListener so that the reply popup opened at the end of code 43 can use this
 * activity as its callback.
 */
public class QuickaskDetailActivity extends BaseActivity implements InputPopupListener{
    private View headerView;
    private View backIcon;

    private View detailView;
    private TextView createTimeView;
    private TextView titleView;
    private TextView tagView;
    private TextView ownerNameView;
    private TextView contentView;
    private TextView watchCountView;
    private TextView replyCountView;
    private TextView upfireCountView;
    CircleImageView avatarView;
    /**
     * Detail model created in code 34 and also stored through AppData.setDetailData. Every later
     * handler reads the question, owner and content from it, so any event that needs it must
     * arrive after code 34.
     */
    QuickaskDetailData quickaskData;
    View storeButton;
    View upfireButton;
    private View storeIcon;
    private View upfireIcon;
    private View actionButton;

    NestedScrollView scrollView;

    private View picsLayout;

    private View replyView;
    private TextView hottestTab;
    private TextView latestTab;
    private TextView defaultTab;
    RecyclerView replyList;
    /**
     * Current page of the shared AppData reply list given to the reply adapter. The sort methods
     * and code 36 clear it, and code 40 grows it through the adapter's loadMore.
     */
    List shownReplies;
    TextView loadMoreText;
    /**
     * Raw avatar image bytes, which must already be set when code 46 decodes them into the avatar
     * view.
     */
    byte[] avatarBytes;
    /**
     * One drawable per picture path, at the same index. A null entry marks a picture that is still
     * loading, which is how code 24 knows to keep waiting.
     */
    List picDrawables;
    private View picContainer;

    /**
     * Non-null only between code 34, which creates it, and code 43, which dismisses and drops it.
     */
    private LoadingPopup loadingPopup;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);//取消跳转页面的动画效果
    }

    @Override
    public void onInputClosed(InputBasePopup popup){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty placeholder layout. The real layout is set only in code 43, once
        // the data and pictures are ready.
        setContentView(R.layout.activity_empty);
        // Registration has to come before the post below, otherwise this activity would not
        // receive its own code 34.
        EventBus.getDefault().register(this);
        // Empties the shared reply list so that replies left from an earlier question are not
        // shown while this one loads.
        AppData.getInstance().getReplies().clear();
        // With no current question nothing is posted, so the loading sequence never starts and the
        // placeholder layout stays.
        if(AppData.getCurrentQuickask()!=null){
            BusEvent event = new BusEvent(34);
            event.setMessage(String.valueOf(AppData.getCurrentQuickask().getId()));
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared current question so that it does not outlive this screen.
        AppData.setCurrentQuickask(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BusEvent event){
        // The code checks are separate ifs rather than else-ifs, but each event carries a single
        // code, so only one branch runs per event.
        if(event.getCode() == 35){
            Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if(event.getCode() == 34){
            loadingPopup = new LoadingPopup(this);
            loadingPopup.showPopupWindow();
            HashMap<String,String> info = new HashMap<>();
            info.put("schoolid",String.valueOf(UserSession.getCurrent().getSchoolId()));
            info.put("quickaskid",event.getMessage());
            // A fresh detail object is created and shared through AppData, with the current
            // question attached, before the request (callback mode 2) is sent.
            AppData.setDetailData(quickaskData = new QuickaskDetailData());
            quickaskData.setQuickask(AppData.getCurrentQuickask());
            HttpClient.get("i/tudcka/sekailq", info, new QuickaskDetailCallback(this,2));
        }
        if(event.getCode() == 44){
            // Pre-filling with nulls lets each picture be stored at its own index with set, in
            // whatever order the loads finish. Example: 3 paths give [null, null, null].
            picDrawables = new ArrayList<>();
            for(int i=0;i<quickaskData.getQuickask().getPicPaths().size();i++){
                picDrawables.add(null);
            }
            for(int i=0;i<quickaskData.getQuickask().getPicPaths().size();i++){
                Bitmap bitmap = BitmapCache.getBitmap((String) quickaskData.getQuickask().getPicPaths().get(i));
                // A cache hit is stored at once and posts code 24 to re-check completeness. A miss
                // is fetched by path, and the callback is given index i, the slot for this
                // picture.
                if(bitmap != null){
                    picDrawables.set(i,new BitmapDrawable(null,bitmap));
                    EventBus.getDefault().post(new BusEvent(24));
                }else{
                    HashMap<String,String> info = new HashMap<>();
                    info.put("path", (String) quickaskData.getQuickask().getPicPaths().get(i));
                    HttpClient.get("cip/atad/", info, new PictureLoadCallback(this, i));
                }
            }
        }
        if(event.getCode() == 24){
            // Any null slot means a picture is still missing, so the handler returns and waits for
            // a later code 24. Example: [d0, null] returns, while [d0, d1] posts code 43.
            for(int i=0;i<picDrawables.size();i++){
                if(picDrawables.get(i)==null){
                    return;
                }
            }
            EventBus.getDefault().post(new BusEvent(43));
        }
        if(event.getCode() == 25){
            // Code 25 goes on to code 43 without the completeness check, so some picture slots may
            // still be null.
            EventBus.getDefault().post(new BusEvent(43));
        }
        if(event.getCode() == 43){
            // Code 43 must follow code 34, which created the popup that is dismissed here.
            loadingPopup.dismiss();
            loadingPopup = null;
            // Replaces the placeholder layout, so every findViewById below has to run after this
            // call.
            setContentView(R.layout.activity_quickask_detail);
            scrollView = findViewById(R.id.quickask_detail_view);
            headerView = findViewById(R.id.quickask_detail_header);
            backIcon = headerView.findViewById(R.id.icon_back);
            detailView = findViewById(R.id.quickask_detail_detail);
            tagView = detailView.findViewById(R.id.tv_quickask_detail_tag);
            titleView = detailView.findViewById(R.id.tv_quickask_detail_title);
            createTimeView = detailView.findViewById(R.id.tv_quickask_detail_createtime);
            ownerNameView = detailView.findViewById(R.id.tv_quickask_detail_owner_name);
            contentView = detailView.findViewById(R.id.tv_quickask_detail_content);
            upfireCountView = detailView.findViewById(R.id.tv_quickask_detail_upcount);
            avatarView = detailView.findViewById(R.id.img_quickask_detail_owner_avatar);
            watchCountView = detailView.findViewById(R.id.tv_quickask_detail_watchcount);
            storeButton = detailView.findViewById(R.id.store);
            upfireButton = detailView.findViewById(R.id.upfire);
            storeIcon = detailView.findViewById(R.id.icon_store);
            upfireIcon = detailView.findViewById(R.id.icon_upfire);
            picsLayout = detailView.findViewById(R.id.layout_quickask_detail_pics);
            replyView = findViewById(R.id.quickask_detail_replyview);
            replyCountView = replyView.findViewById(R.id.tv_quickask_replyview_replycount);
            hottestTab = replyView.findViewById(R.id.tv_quickask_replyview_hottest);
            latestTab = replyView.findViewById(R.id.tv_quickask_replyview_latest);
            defaultTab = replyView.findViewById(R.id.tv_quickask_replyview_default);
            replyList = findViewById(R.id.rv_quickask_detail_reply);
            loadMoreText = findViewById(R.id.tv_hasgotoend);
            actionButton = headerView.findViewById(R.id.action);
            tagView.setText(quickaskData.getQuickask().getTag());
            titleView.setText(quickaskData.getQuickask().getTitle());
            createTimeView.setText(TimeFormatter.format(quickaskData.getQuickask().getCreateTime()));
            ownerNameView.setText(quickaskData.getOwner().getNickname());
            // An owner id of 0 gets a gray name here and, further down, no avatar click listener.
            if(quickaskData.getOwner().getId() == 0){
                ownerNameView.setTextColor(getColor(R.color.darkgray0));
            }
            contentView.setText(quickaskData.getContent());
            // When the content is empty, the text view is hidden entirely rather than left blank.
            if(quickaskData.getContent().equals("")){
                contentView.setVisibility(View.GONE);
            }
            watchCountView.setText(String.valueOf(quickaskData.getQuickask().getWatchCount()));
            upfireCountView.setText(String.valueOf(quickaskData.getQuickask().getUpCount()));
            replyCountView.setText(String.valueOf(quickaskData.getQuickask().getReplyCount()));
            // The avatar comes from the bitmap cache when present. Otherwise it is requested by
            // path with callback mode 4, and the view stays unset until code 46 decodes
            // avatarBytes.
            if(BitmapCache.getBitmap(quickaskData.getOwner().getAvatar())!=null){
                avatarView.setImageBitmap(BitmapCache.getBitmap(quickaskData.getOwner().getAvatar()));
            }else{
                HashMap<String,String> info = new HashMap<>();
                info.put("path",quickaskData.getOwner().getAvatar());
                HttpClient.get("cip/atad/", info, new QuickaskDetailCallback(this,4));
            }
            if(quickaskData.getOwner().getId()!=0){
                avatarView.setOnClickListener(new DetailClickListener(this,4));
            }
            backIcon.setOnClickListener(new DetailClickListener(this,5));
            latestTab.setOnClickListener(new DetailClickListener(this, 6));
            hottestTab.setOnClickListener(new DetailClickListener(this, 7));
            defaultTab.setOnClickListener(new DetailClickListener(this, 0));
            shownReplies = new ArrayList<QuickaskDetail>();
            // The first page holds at most 10 replies. With 25 replies, 10 are shown and the
            // load-more text is set. With 8 replies, all 8 are shown and the text keeps its layout
            // value.
            if(AppData.getInstance().getReplies().size()>10){
                for(int i=0;i<10;i++){
                    shownReplies.add(AppData.getInstance().getReplies().get(i));
                }
                loadMoreText.setText("加载更多");
            }else{
                for (int i=0;i<AppData.getInstance().getReplies().size();i++){
                    shownReplies.add(AppData.getInstance().getReplies().get(i));
                }
            }
            // The adapter is built over shownReplies. The sort methods later change that list and
            // call notifyDataSetChanged on this adapter.
            QuickaskReplyAdapter replyAdapter = new QuickaskReplyAdapter(shownReplies,quickaskData);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            replyList.setLayoutManager(linearLayoutManager);
            replyList.setAdapter(replyAdapter);
            scrollView.setOnScrollChangeListener(new DetailScrollListener(this));
            // The icons and the count color start from the session's upfired and marked state for
            // this question. Codes 39 and 38 flip them later.
            if(UserSession.isUpfired(quickaskData.getQuickask().getId())){
                upfireIcon.setBackground(getDrawable(R.drawable.icon_upfire_do));
                upfireCountView.setTextColor(getColor(R.color.upfirered));
            }else{
                upfireIcon.setBackground(getDrawable(R.drawable.icon_upfire_undo));
                upfireCountView.setTextColor(getColor(R.color.darkgray0));
            }
            if(UserSession.isMarked(quickaskData.getQuickask().getId())){
                storeIcon.setBackground(getDrawable(R.drawable.icon_mark_do));
            }else{
                storeIcon.setBackground(getDrawable(R.drawable.icon_mark_undo));
            }
            storeButton.setOnClickListener(new DetailClickListener(this, 1));
            upfireButton.setOnClickListener(new DetailClickListener(this, 2));
            // Only 1 to 4 pictures have a container. With 5 or more pictures, the pics layout is
            // made visible but no container is filled.
            if(quickaskData.getQuickask().getPicPaths()!=null && quickaskData.getQuickask().getPicPaths().size()!=0){
                picsLayout.setVisibility(View.VISIBLE);
                // Each count picks its own container and fills its image views from picDrawables
                // in path order. A null drawable, possible after code 25, leaves that view without
                // an image.
                if(quickaskData.getQuickask().getPicPaths().size() == 1){
                    picContainer = picsLayout.findViewById(R.id.container_pic1);
                    ((YSImageView) picContainer.findViewById(R.id.container_pic1_0)).setImageDrawable((Drawable) picDrawables.get(0));
                    picContainer.setVisibility(View.VISIBLE);
                }
                if(quickaskData.getQuickask().getPicPaths().size() == 2){
                    picContainer = picsLayout.findViewById(R.id.container_pic2);
                    ((YSImageView) picContainer.findViewById(R.id.container_pic2_0)).setImageDrawable((Drawable) picDrawables.get(0));
                    ((YSImageView) picContainer.findViewById(R.id.container_pic2_1)).setImageDrawable((Drawable) picDrawables.get(1));
                    picContainer.setVisibility(View.VISIBLE);
                }
                if(quickaskData.getQuickask().getPicPaths().size() == 3){
                    picContainer = picsLayout.findViewById(R.id.container_pic3);
                    ((YSImageView) picContainer.findViewById(R.id.container_pic3_0)).setImageDrawable((Drawable) picDrawables.get(0));
                    ((YSImageView) picContainer.findViewById(R.id.container_pic3_1)).setImageDrawable((Drawable) picDrawables.get(1));
                    ((YSImageView) picContainer.findViewById(R.id.container_pic3_2)).setImageDrawable((Drawable) picDrawables.get(2));
                    picContainer.setVisibility(View.VISIBLE);
                }
                if(quickaskData.getQuickask().getPicPaths().size() == 4){
                    picContainer = picsLayout.findViewById(R.id.container_pic4);
                    ((YSImageView) picContainer.findViewById(R.id.container_pic4_0)).setImageDrawable((Drawable) picDrawables.get(0));
                    ((YSImageView) picContainer.findViewById(R.id.container_pic4_1)).setImageDrawable((Drawable) picDrawables.get(1));
                    ((YSImageView) picContainer.findViewById(R.id.container_pic4_2)).setImageDrawable((Drawable) picDrawables.get(2));
                    ((YSImageView) picContainer.findViewById(R.id.container_pic4_3)).setImageDrawable((Drawable) picDrawables.get(3));
                    picContainer.setVisibility(View.VISIBLE);
                }
            }
            actionButton.setOnClickListener(new DetailClickListener(this, 3));
            // Finally opens the reply input popup, targeted at this question, with this activity
            // as its callback. onInputClosed does nothing.
            ReplyMetadata replyMetadata = new ReplyMetadata(quickaskData.getQuickask().getId());
            InputBasePopup basePopup = new InputBasePopup(this);
            basePopup.setTarget(replyMetadata);
            basePopup.setCallback(this);
            basePopup.showPopupWindow();
        }
        if(event.getCode() == 45){
            finish();
        }
        if(event.getCode() == 46){
            // Decodes the whole byte array. avatarBytes has to hold image bytes by the time this
            // code arrives.
            avatarView.setImageBitmap(BitmapFactory.decodeByteArray(avatarBytes,0,avatarBytes.length));
        }
        if(event.getCode() == 36){
            // Clears both the shared list and the visible page, then reloads the replies with
            // callback mode 3.
            AppData.getInstance().getReplies().clear();
            shownReplies.clear();
            HashMap<String,String> info = new HashMap<>();
            info.put("schoolid",String.valueOf(UserSession.getCurrent().getSchoolId()));
            info.put("quickaskid",String.valueOf(quickaskData.getQuickask().getId()));
            HttpClient.get("sylperteg/ksakciuq/", info, new QuickaskDetailCallback(this,3));
        }
        if(event.getCode() == 37){
            // The count label shows the size of the reloaded list. The latest sort then rebuilds
            // the first page and scrolls to the top.
            replyCountView.setText(String.valueOf(AppData.getInstance().getReplies().size()));
            sortRepliesByLatest();
        }
        if(event.getCode() == 40){
            ((QuickaskReplyAdapter)replyList.getAdapter()).loadMore();
            // After loadMore, compares the total with the shown count. With 25 total and 20 shown
            // the load-more text stays, and with 25 and 25 the bottom text is set.
            loadMoreText.setText(AppData.getInstance().getReplies().size() > shownReplies.size() ? "加载更多" : "已经到底部了");
        }
        if(event.getCode() == 41){
            Intent intent = new Intent();
            intent.putExtra("quickaskid",quickaskData.getQuickask().getId());
            // The event message must parse as an integer reply id, since parseInt throws
            // otherwise.
            intent.putExtra("replyid",Integer.parseInt(event.getMessage()));
            intent.setClass(this,QuickaskReplyDetailActivity.class);
            startActivity(intent);
        }

        if(event.getCode() == 38){
            // Re-enables the button, then flips the local mark state. The branch is chosen by the
            // same old state that requestMarkToggle used to pick its op.
            storeButton.setEnabled(true);
            if(UserSession.isMarked(quickaskData.getQuickask().getId())){
                UserSession.removeMarked(quickaskData.getQuickask());
                storeIcon.setBackground(getDrawable(R.drawable.icon_mark_undo));
            }else{
                UserSession.addMarked(quickaskData.getQuickask());
                storeIcon.setBackground(getDrawable(R.drawable.icon_mark_do));
                Toast.makeText(this, "关注问题成功", Toast.LENGTH_SHORT).show();
            }
        }
        if(event.getCode() == 39){
            upfireButton.setEnabled(true);
            if(UserSession.isUpfired(quickaskData.getQuickask().getId())){
                UserSession.removeUpfired(quickaskData.getQuickask());
                // The local up count follows the toggle. Example: 5 becomes 4 here, or 6 in the
                // else branch, and the label is redrawn each time.
                quickaskData.getQuickask().setUpCount(quickaskData.getQuickask().getUpCount()-1);
                upfireIcon.setBackground(getDrawable(R.drawable.icon_upfire_undo));
                upfireCountView.setTextColor(getColor(R.color.darkgray0));
                upfireCountView.setText(String.valueOf(quickaskData.getQuickask().getUpCount()));
            }else{
                UserSession.getUpfiredList().add(quickaskData.getQuickask());
                quickaskData.getQuickask().setUpCount(quickaskData.getQuickask().getUpCount()+1);
                upfireCountView.setText(String.valueOf(quickaskData.getQuickask().getUpCount()));
                upfireCountView.setTextColor(getColor(R.color.upfirered));
                upfireIcon.setBackground(getDrawable(R.drawable.icon_upfire_do));
                Toast.makeText(this, "问题加速成功", Toast.LENGTH_SHORT).show();
            }
        }
        // The message is "replyid;op". With no ';' in it, reading replyIdAndOp[1] throws an index
        // error.
        if(event.getCode() == 42){
            HashMap<String,String> info = new HashMap<>();
            String[] replyIdAndOp = event.getMessage().split(";");
            info.put("quickaskid",String.valueOf(quickaskData.getQuickask().getId()));
            info.put("schoolid",String.valueOf(UserSession.getCurrent().getSchoolId()));
            info.put("replyid",replyIdAndOp[0]);
            // Sent with action 0 and the op taken from the message. The split array is also passed
            // to the callback.
            info.put("action","0");
            info.put("op",replyIdAndOp[1]);
            HttpClient.get("noitcaylper/ksakciuq/", info, new ReplyModerateCallback(this,replyIdAndOp));
        }
    }

    /**
     * Asks the server to flip upfire for this question, with action 2 and callback mode 1. op is 0
     * when already upfired and 1 otherwise. Nothing local changes here, since code 39 updates the
     * icon, count and session list.
     */
    static void requestUpfireToggle(QuickaskDetailActivity activity) {
        HashMap<String, String> info = new HashMap<>();
        info.put("schoolid", String.valueOf(UserSession.getCurrent().getSchoolId()));
        info.put("quickaskid", String.valueOf(activity.quickaskData.getQuickask().getId()));
        info.put("action", "2");
        info.put("op", UserSession.isUpfired(activity.quickaskData.getQuickask().getId())?"0":"1");
        HttpClient.get("o/tuacka/sckiinq", info, new QuickaskDetailCallback(activity,1));
    }

    /**
     * Same request shape as the upfire toggle, but with action 1 and callback mode 0, and op taken
     * from the marked state. Code 38 applies the local change.
     */
    static void requestMarkToggle(QuickaskDetailActivity activity) {
        HashMap<String, String> info = new HashMap<>();
        info.put("schoolid", String.valueOf(UserSession.getCurrent().getSchoolId()));
        info.put("quickaskid", String.valueOf(activity.quickaskData.getQuickask().getId()));
        info.put("action", "1");
        info.put("op", UserSession.isMarked(activity.quickaskData.getQuickask().getId())?"0":"1");
        HttpClient.get("o/tuacka/sckiinq", info, new QuickaskDetailCallback(activity,0));
    }

    /**
     * Highlights the latest tab and sorts the shared reply list in place with comparator mode 0.
     * It then rebuilds the first page and is the only sort that scrolls back to the top.
     */
    final void sortRepliesByLatest() {
        latestTab.setTextColor(getColor(R.color.black));
        hottestTab.setTextColor(getColor(R.color.darkgray0));
        defaultTab.setTextColor(getColor(R.color.darkgray0));
        AppData.getInstance().getReplies().sort(new ReplySortComparator(this,0));
        shownReplies.clear();
        // After clear, count is always 0, so the page starts at index 0. Example: 23 replies give
        // max = min(10, 23) = 10, and 4 replies give 4.
        int count = shownReplies.size();
        int max = Math.min(10, AppData.getInstance().getReplies().size() - count);

        for(int i=0;i<max;i++){
            shownReplies.add(AppData.getInstance().getReplies().get(i+count));
        }
        replyList.getAdapter().notifyDataSetChanged();
        // Shows load-more while replies remain beyond the page, otherwise the bottom text.
        // Example: 23 replies over 10 shown gives load-more.
        if(AppData.getInstance().getReplies().size()> shownReplies.size()){
            loadMoreText.setText("加载更多");
        }else{
            loadMoreText.setText("已经到底部了");
        }
        // Scrolls to the top and keeps the current horizontal offset.
        scrollView.smoothScrollTo(scrollView.getScrollX(), 0);
    }

    /**
     * Same page rebuild as the latest sort, but using comparator mode 1 and highlighting the
     * hottest tab. It does not scroll back to the top.
     */
    static void sortRepliesByHottest(QuickaskDetailActivity activity) {
        activity.hottestTab.setTextColor(activity.getColor(R.color.black));
        activity.latestTab.setTextColor(activity.getColor(R.color.darkgray0));
        activity.defaultTab.setTextColor(activity.getColor(R.color.darkgray0));
        AppData.getInstance().getReplies().sort(new ReplySortComparator(activity,1));
        activity.shownReplies.clear();
        int count = activity.shownReplies.size();
        int max = Math.min(10, AppData.getInstance().getReplies().size() - count);

        for(int i=0;i<max;i++){
            activity.shownReplies.add(AppData.getInstance().getReplies().get(i+count));
        }
        activity.replyList.getAdapter().notifyDataSetChanged();
        if(AppData.getInstance().getReplies().size()> activity.shownReplies.size()){
            activity.loadMoreText.setText("加载更多");
        }else{
            activity.loadMoreText.setText("已经到底部了");
        }
    }

    /**
     * Same page rebuild as the hottest sort, but using comparator mode 2 and highlighting the
     * default tab.
     */
    static void sortRepliesByDefault(QuickaskDetailActivity activity) {
        activity.hottestTab.setTextColor(activity.getColor(R.color.darkgray0));
        activity.latestTab.setTextColor(activity.getColor(R.color.darkgray0));
        activity.defaultTab.setTextColor(activity.getColor(R.color.black));
        AppData.getInstance().getReplies().sort(new ReplySortComparator(activity,2));
        activity.shownReplies.clear();
        int count = activity.shownReplies.size();
        int max = Math.min(10, AppData.getInstance().getReplies().size() - count);

        for(int i=0;i<max;i++){
            activity.shownReplies.add(AppData.getInstance().getReplies().get(i+count));
        }
        activity.replyList.getAdapter().notifyDataSetChanged();
        if(AppData.getInstance().getReplies().size()> activity.shownReplies.size()){
            activity.loadMoreText.setText("加载更多");
        }else{
            activity.loadMoreText.setText("已经到底部了");
        }
    }
}
