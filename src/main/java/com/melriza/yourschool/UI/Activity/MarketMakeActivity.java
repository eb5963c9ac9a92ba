/*
 * Lets the user write a marketplace post in one of three layouts, chosen by the "type" intent
 * extra (0, 1 or 2), then checks the form and posts it to the server. onCreate picks the layout
 * and binds only the fields that layout has. It wires click and text listeners that each receive
 * the activity and an integer code. The picture helpers show 1 to 4 chosen images in fixed
 * containers, each with its own remove icons. Results arrive as EventBus events: code 88 starts
 * compressing the pictures, each code 86 adds one path, and once the count is complete the files
 * are uploaded; code 87 closes the screen.
 */
package com.melriza.yourschool.UI.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.yourschool.Base.CustomView.YSImageView;
import com.melriza.yourschool.R;
import com.melriza.yourschool.Utils.BaseActivity;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.CompressTask;
import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.ImageCompressor;
import com.melriza.yourschool.Utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketMakeActivity extends BaseActivity {

    /**
     * Destination handed to HttpClient.uploadFiles in the code 86 branch once every picture path
     * has arrived.
     */
    String uploadUrl;
    /**
     * Holds the "type" extra, or -1 when it is missing; 0, 1 and 2 each select a layout, a set of
     * bound fields and a send-button code, and any other value matches none of the branches.
     */
    private int activityType;
    private View backButton;
    private Button sendButton;
    EditText contentEdit;
    EditText priceEdit;
    EditText contactEdit;
    /**
     * Size of the list last given to showPictures; submit sends it as "picnum".
     */
    int picCount;
    /**
     * Handed to the compressor on code 88; the code 86 branch compares the number of collected
     * paths against its size.
     */
    List pictures;
    View addPicIcon;
    View picContainer;
    private EditText titleEdit;
    /**
     * Form field names passed to uploadFiles together with uploadedPaths.
     */
    String[] fileFieldNames;
    /**
     * Recreated empty on every code 88 event, then grows by one entry per code 86 event.
     */
    private List uploadedPaths;
    TextView titleCount;
    /**
     * Back-press counter for the press-twice-to-exit rule; onBackPressed resets it once 3 seconds
     * have passed since lastBackTime.
     */
    private int backPressCount;
    private long lastBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any view setup so that events posted to the bus reach onMessage;
        // onDestroy undoes this.
        EventBus.getDefault().register(this);

        activityType = getIntent().getIntExtra("type", -1);

        if(activityType == 0) {
            setContentView(R.layout.activity_market_makewant);
        }
        if(activityType == 1){
            setContentView(R.layout.activity_market_makesale);
        }
        if(activityType == 2){
            setContentView(R.layout.activity_market_makerecruit);
        }

        backPressCount = 0;
        // Starting the window at creation means a back press within 3 seconds of opening skips the
        // reset in onBackPressed.
        lastBackTime = System.currentTimeMillis();
        backButton = findViewById(R.id.back);
        sendButton = findViewById(R.id.tv_send);

        // Type 0 binds et_title as contentEdit and leaves titleEdit, addPicIcon and titleCount
        // unset; types 1 and 2 bind et_title as the title and et_content as the body.
        if(activityType == 0) {
            contentEdit = findViewById(R.id.et_title);
            priceEdit = findViewById(R.id.et_pricy);
            contactEdit = findViewById(R.id.et_contact);
        }
        if(activityType == 1 || activityType == 2){
            titleEdit = findViewById(R.id.et_title);
            contentEdit = findViewById(R.id.et_content);
            priceEdit = findViewById(R.id.et_pricy);
            contactEdit = findViewById(R.id.et_contact);
            addPicIcon = findViewById(R.id.icon_add);
            titleCount = findViewById(R.id.tv_titlenum);
        }

        // The back button always uses code 1 and the price and contact watchers use codes 1 and 2;
        // only types 1 and 2 get the add-picture icon (code 0) and the title watcher (code 0),
        // because type 0 never binds those views.
        backButton.setOnClickListener(new ActionClickListener(this,1));
        priceEdit.addTextChangedListener(new CountTextWatcher(this,1));
        contactEdit.addTextChangedListener(new CountTextWatcher(this,2));

        // The send button gets code 2, 3 or 4 for types 0, 1 and 2, so each type passes its own
        // code to ActionClickListener.
        if(activityType == 0) {
            sendButton.setOnClickListener(new ActionClickListener(this, 2));
        }
        if(activityType == 1){
            addPicIcon.setOnClickListener(new ActionClickListener(this,0));
            titleEdit.addTextChangedListener(new CountTextWatcher(this,0));
            sendButton.setOnClickListener(new ActionClickListener(this,3));
        }
        if(activityType == 2){
            addPicIcon.setOnClickListener(new ActionClickListener(this,0));
            titleEdit.addTextChangedListener(new CountTextWatcher(this,0));
            sendButton.setOnClickListener(new ActionClickListener(this,4));
        }
    }

    /**
     * Needs at least one path; it shows the one-image container and hides the add icon. The remove
     * listener receives the image view, its icon and the same imgpaths list object the caller
     * passed in.
     */
    public void showOnePicture(List imgpaths){
        picContainer = findViewById(R.id.container_pic1);
        picContainer.setVisibility(View.VISIBLE);
        addPicIcon.setVisibility(View.GONE);
        YSImageView pic0 = picContainer.findViewById(R.id.container_pic1_0);
        pic0.setVisibility(View.VISIBLE);
        pic0.setImagePath((String) imgpaths.get(0));
        View cancelicon0 = picContainer.findViewById(R.id.icon_cancle1_0);
        cancelicon0.setVisibility(View.VISIBLE);
        cancelicon0.setOnClickListener(new SinglePicRemoveListener(this,pic0,cancelicon0,imgpaths));
    }

    /**
     * Both remove listeners get all four views and the shared list, and differ only in the index
     * they carry, 0 or 1.
     */
    public void showTwoPictures(List imgpaths){
        picContainer = findViewById(R.id.container_pic2);
        picContainer.setVisibility(View.VISIBLE);
        addPicIcon.setVisibility(View.GONE);
        YSImageView pic0 = picContainer.findViewById(R.id.container_pic2_0);
        pic0.setVisibility(View.VISIBLE);
        pic0.setImagePath((String) imgpaths.get(0));
        View cancelicon0 = picContainer.findViewById(R.id.icon_cancle2_0);
        cancelicon0.setVisibility(View.VISIBLE);
        YSImageView pic1 = picContainer.findViewById(R.id.container_pic2_1);
        pic1.setVisibility(View.VISIBLE);
        pic1.setImagePath((String) imgpaths.get(1));
        View cancelicon1 = picContainer.findViewById(R.id.icon_cancle2_1);
        cancelicon1.setVisibility(View.VISIBLE);
        cancelicon0.setOnClickListener(new TwoPicRemoveListener(this,pic0,cancelicon0,pic1,cancelicon1,imgpaths,0));
        cancelicon1.setOnClickListener(new TwoPicRemoveListener(this,pic0,cancelicon0,pic1,cancelicon1,imgpaths,1));
    }

    /**
     * Works like showTwoPictures with three views; the listeners carry indexes 0, 1 and 2.
     */
    public void showThreePictures(List imgpaths){
        picContainer = findViewById(R.id.container_pic3);
        picContainer.setVisibility(View.VISIBLE);
        addPicIcon.setVisibility(View.GONE);
        YSImageView pic0 = picContainer.findViewById(R.id.container_pic3_0);
        pic0.setVisibility(View.VISIBLE);
        pic0.setImagePath((String) imgpaths.get(0));
        View cancelicon0 = picContainer.findViewById(R.id.icon_cancle3_0);
        cancelicon0.setVisibility(View.VISIBLE);
        YSImageView pic1 = picContainer.findViewById(R.id.container_pic3_1);
        pic1.setVisibility(View.VISIBLE);
        pic1.setImagePath((String) imgpaths.get(1));
        View cancelicon1 = picContainer.findViewById(R.id.icon_cancle3_1);
        cancelicon1.setVisibility(View.VISIBLE);
        YSImageView pic2 = picContainer.findViewById(R.id.container_pic3_2);
        pic2.setVisibility(View.VISIBLE);
        pic2.setImagePath((String) imgpaths.get(2));
        View cancelicon2 = picContainer.findViewById(R.id.icon_cancle3_2);
        cancelicon2.setVisibility(View.VISIBLE);
        cancelicon0.setOnClickListener(new ThreePicRemoveListener(this,pic0,pic1,pic2,cancelicon0,cancelicon1,cancelicon2,imgpaths,0));
        cancelicon1.setOnClickListener(new ThreePicRemoveListener(this,pic0,pic1,pic2,cancelicon0,cancelicon1,cancelicon2,imgpaths,1));
        cancelicon2.setOnClickListener(new ThreePicRemoveListener(this,pic0,pic1,pic2,cancelicon0,cancelicon1,cancelicon2,imgpaths,2));
    }

    /**
     * Stores the count, then branches on it. Sizes 1 to 3 go to the instance helpers, and size 4
     * is built inline with FourPicRemoveListener indexes 0 to 3. Any other size, such as 0 or 5,
     * only updates picCount and changes no view. Each branch overwrites picContainer with its own
     * container and does not hide a container shown earlier.
     */
    static void showPictures(MarketMakeActivity activity,List imgpaths){
        activity.picCount = imgpaths.size();
        if(activity.picCount == 1){
            activity.showOnePicture(imgpaths);
        }
        if(activity.picCount == 2){
            activity.showTwoPictures(imgpaths);
        }
        if(activity.picCount == 3){
            activity.showThreePictures(imgpaths);
        }
        if(activity.picCount == 4){
            activity.picContainer = activity.findViewById(R.id.container_pic4);
            activity.picContainer.setVisibility(View.VISIBLE);
            activity.addPicIcon.setVisibility(View.GONE);
            YSImageView pic0 = activity.picContainer.findViewById(R.id.container_pic4_0);
            pic0.setVisibility(View.VISIBLE);
            pic0.setImagePath((String) imgpaths.get(0));
            View cancelicon0 = activity.picContainer.findViewById(R.id.icon_cancle4_0);
            cancelicon0.setVisibility(View.VISIBLE);
            YSImageView pic1 = activity.picContainer.findViewById(R.id.container_pic4_1);
            pic1.setVisibility(View.VISIBLE);
            pic1.setImagePath((String) imgpaths.get(1));
            View cancelicon1 = activity.picContainer.findViewById(R.id.icon_cancle4_1);
            cancelicon1.setVisibility(View.VISIBLE);
            YSImageView pic2 = activity.picContainer.findViewById(R.id.container_pic4_2);
            pic2.setVisibility(View.VISIBLE);
            pic2.setImagePath((String) imgpaths.get(2));
            View cancelicon2 = activity.picContainer.findViewById(R.id.icon_cancle4_2);
            cancelicon2.setVisibility(View.VISIBLE);
            YSImageView pic3 = activity.picContainer.findViewById(R.id.container_pic4_3);
            pic3.setVisibility(View.VISIBLE);
            pic3.setImagePath((String) imgpaths.get(3));
            View cancelicon3 = activity.picContainer.findViewById(R.id.icon_cancle4_3);
            cancelicon3.setVisibility(View.VISIBLE);
            cancelicon0.setOnClickListener(new FourPicRemoveListener(activity,pic0,pic1,pic2,pic3,cancelicon0,cancelicon1
                    ,cancelicon2,cancelicon3,imgpaths,0));
            cancelicon1.setOnClickListener(new FourPicRemoveListener(activity,pic0,pic1,pic2,pic3,cancelicon0,cancelicon1
                    ,cancelicon2,cancelicon3,imgpaths,1));
            cancelicon2.setOnClickListener(new FourPicRemoveListener(activity,pic0,pic1,pic2,pic3,cancelicon0,cancelicon1
                    ,cancelicon2,cancelicon3,imgpaths,2));
            cancelicon3.setOnClickListener(new FourPicRemoveListener(activity,pic0,pic1,pic2,pic3,cancelicon0,cancelicon1
                    ,cancelicon2,cancelicon3,imgpaths,3));
        }
    }

    /**
     * Closes only on a second press inside the window. The 3000 ms is measured from lastBackTime,
     * which moves only when the counter resets. Example: opened at t=0, a press at 2000 shows the
     * toast without resetting, and a press at 2500 exits. If the second press comes at 3500
     * instead, it resets the counter and the time and shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if(System.currentTimeMillis() - lastBackTime > 3000) {
            backPressCount = 0;
            lastBackTime = System.currentTimeMillis();
        }
        if(backPressCount == 0){
            backPressCount++;
            Toast.makeText(this,"再次按键将退出",Toast.LENGTH_SHORT).show();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Pairs with the registration in onCreate so the bus stops delivering to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because every branch shows toasts or finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BusEvent busEvent){
        if(busEvent.getCode() == 85){
            Toast.makeText(this,busEvent.getMessage(),Toast.LENGTH_SHORT).show();
        }
        //提交成功的返回
        if(busEvent.getCode() == 87){
            Toast.makeText(this,"发送成功,审核通过后将自动发布。",Toast.LENGTH_SHORT).show();
            finish();
        }
        //上传文件的响应
        if(busEvent.getCode() == 88){
            // The list is recreated before compression starts, so paths left from an earlier
            // attempt are not counted toward the total checked in the code 86 branch.
            uploadedPaths = new ArrayList();
            CompressTask ct = ImageCompressor.with(getApplicationContext());
            ct.loadPaths(pictures);
            ct.ignoreBy(100);
            ct.setListener(new SubmitCallback(this, 0));
            ct.launch();
        }
        if(busEvent.getCode() == 86){
            // The upload fires only when the size equals pictures.size() exactly. For example,
            // with 3 pictures the third code 86 event triggers it, and a fourth event would make
            // the size 4 and not fire it again.
            uploadedPaths.add(busEvent.getMessage());
            if(uploadedPaths.size() == pictures.size()){
                HttpClient.uploadFiles(uploadUrl, fileFieldNames, uploadedPaths, new SubmitCallback(this, 1));
            }
        }
    }

    /**
     * Reads all four fields, then checks them in a fixed order and stops at the first failure with
     * a toast. The title must be non-empty and at most 36 chars, the content at most 400, the
     * price non-empty and at most 20, and the contact non-empty and at most 64. Content may be
     * empty. Lengths are counted after trim, but the untrimmed text is sent, so "  ab  " passes as
     * 2 chars and is posted with its spaces.
     */
    static void submit(MarketMakeActivity activity,int type){
        String title = activity.titleEdit.getText().toString();
        String price = activity.priceEdit.getText().toString();
        String contact = activity.contactEdit.getText().toString();
        String content = activity.contentEdit.getText().toString();

        if(title.trim().equals("")){
            Toast.makeText(activity.getBaseContext(),"内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(title.trim().length() > 36){
            Toast.makeText(activity.getBaseContext(),"标题不能超过36字",Toast.LENGTH_SHORT).show();
            return;
        }
        if(content.trim().length() > 400){
            Toast.makeText(activity.getBaseContext(),"内容不能超过400字",Toast.LENGTH_SHORT).show();
            return;
        }
        if(price.trim().equals("")){
            Toast.makeText(activity.getBaseContext(),"请输入预期金额",Toast.LENGTH_SHORT).show();
            return;
        }
        if(price.trim().length() > 20){
            Toast.makeText(activity.getBaseContext(),"金额不超过20字",Toast.LENGTH_SHORT).show();
            return;
        }
        if(contact.trim().equals("")){
            Toast.makeText(activity.getBaseContext(),"请输入联系方式",Toast.LENGTH_SHORT).show();
            return;
        }
        if(contact.trim().length() > 64){
            Toast.makeText(activity.getBaseContext(),"联系方式不超过64字",Toast.LENGTH_SHORT).show();
            return;
        }

        // Every value goes into the map as a String: schoolid comes from the current UserSession,
        // type from the argument, and picnum from picCount.
        HashMap param = new HashMap();
        param.put("schoolid",String.valueOf(UserSession.getCurrent().getSchoolId()));
        param.put("title",title);
        param.put("price",price);
        param.put("contact",contact);
        param.put("content",content);
        param.put("type",String.valueOf(type));
        param.put("picnum", String.valueOf(activity.picCount));

        // SubmitCallback is used here with 2, with 0 for compression and with 1 for the file
        // upload, so one class serves all three requests, told apart by the integer.
        HttpClient.post("k/matk/earem", param, new SubmitCallback(activity, 2));
    }
}
