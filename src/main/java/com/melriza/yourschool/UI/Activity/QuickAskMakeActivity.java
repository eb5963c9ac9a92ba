/*
 * Runs the quick-question compose screen: title, body and tag fields, an area picker, an anonymity
 * switch and up to four pictures, then a send button. Listeners receive the activity and an
 * integer code, and results come back as EventBus events handled in onMessage. Code 52 carries a
 * text that picks the branch. The upload request fills uploadedPaths with one placeholder per
 * picture and starts one compression per picture; trySubmit posts code 54 only once no placeholder
 * is left, and code 54 uploads the files. The pictures list and currentPicContainer record what
 * showPictures last drew and are shared with removePicture and hidePicContainer.
 */
package com.melriza.yourschool.UI.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.melriza.yourschool.Base.CustomView.YSImageView;
import com.melriza.yourschool.R;
import com.melriza.yourschool.UI.Popupwindow.LoadingPopup;
import com.melriza.yourschool.Utils.ActivityStack;
import com.melriza.yourschool.Utils.BaseActivity;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.CompressTask;
import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.ImageCompressor;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickAskMakeActivity extends BaseActivity {

    public static final int DEFAULT_TYPE = 0;
    private Button sendButton;
    EditText titleEdit;
    TextView titleCount;
    EditText contentEdit;
    EditText tagEdit;
    TextView tagCount;
    TextView areaText;
    private View backView;
    private View addIcon;
    private View picsLayout;
    /**
     * The container matching the current picture count; hidePicContainer reads it and sets it back
     * to null, so it must be set again before the next hide.
     */
    private View currentPicContainer;
    /**
     * Dismissed and set to null by both the publish-success and the error branch of code 52, so it
     * must be assigned again before either branch runs a second time.
     */
    LoadingPopup loadingPopup;
    Timer timer;
    /**
     * Holds the YSImageView objects in display order; showPictures only appends to it, so callers
     * clear it first.
     */
    List pictures;
    String[] fieldNames;
    /**
     * Holds one slot per picture; the upload branch of code 52 fills it with "paths" placeholders,
     * and trySubmit treats any remaining placeholder as a picture not yet done.
     */
    List uploadedPaths;
    /**
     * Start of the 3-second back-press window used by onBackPressed; it moves only when the
     * counter resets.
     */
    private long lastBackTime = 0;

    String uploadUrl;
    TextView tagText;
    int picCount;//存储上传的图片数量
    SwitchCompat anonymousSwitch;//匿名开关
    private int backPressCount;
    /**
     * When true, the next trySubmit only empties uploadedPaths and resets this flag, without
     * posting code 54.
     */
    boolean clearOnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickask_make);

        titleEdit = findViewById(R.id.et_title);
        titleCount = findViewById(R.id.tv_titlenum);
        contentEdit = findViewById(R.id.et_content);
        picsLayout = findViewById(R.id.layout_pics);
        addIcon = findViewById(R.id.icon_add);
        areaText = findViewById(R.id.tv_selectarea);
        tagEdit = findViewById(R.id.et_tag);
        tagCount = findViewById(R.id.tv_tagnum);
        sendButton = findViewById(R.id.tv_send);
        tagText = findViewById(R.id.tv_tag);
        backView = findViewById(R.id.back);
        backPressCount = 0;
        lastBackTime = System.currentTimeMillis();
        anonymousSwitch = findViewById(R.id.sw_enableanno);

        // Created before any listener can call showPictures, which appends to this list.
        pictures = new ArrayList();
        timer = new Timer();
        // Loaded once here and reused for every upload in the code 54 branch.
        fieldNames = getResources().getStringArray(R.array.filed);

        // Codes in use: back 6, tag label 7, add icon 8, area 0 and send 1; codes 2 to 5 are left
        // for the four-picture remove icons in showPictures.
        backView.setOnClickListener(new ButtonClickListener(this,6));
        tagText.setOnClickListener(new ButtonClickListener(this, 7));
        titleEdit.addTextChangedListener(new TitleTextWatcher(this,0));
        tagEdit.addTextChangedListener(new TitleTextWatcher(this,1));
        tagEdit.setOnFocusChangeListener(new FocusChangeListener(this));
        addIcon.setOnClickListener(new ButtonClickListener(this, 8));
        areaText.setOnClickListener(new ButtonClickListener(this, 0));
        anonymousSwitch.setOnCheckedChangeListener(new AnonymousSwitchListener(this));
        sendButton.setOnClickListener(new ButtonClickListener(this, 1));

        // The check avoids registering twice, which EventBus rejects with an exception; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Hides the current container and the whole picture row. Only for a user action does it show
     * the add icon again and empty pictures, so any other call keeps the list. currentPicContainer
     * must be non-null on entry and is null afterwards.
     */
    static void hidePicContainer(QuickAskMakeActivity activity,boolean isUserAction){
        activity.currentPicContainer.setVisibility(View.GONE);
        activity.picsLayout.setVisibility(View.GONE);
        if(isUserAction){
            activity.addIcon.setVisibility(View.VISIBLE);
            activity.pictures.clear();
        }
        activity.currentPicContainer = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BusEvent busEvent){
        // Code 16 shows the chosen area with the blue text colour and rounded background.
        if(busEvent.getCode() == 16){
            areaText.setText(busEvent.getMessage());
            areaText.setTextColor(getColor(R.color.bright_blue));
            areaText.setBackground(getDrawable(R.drawable.bk_corner_100_color_bkblue));
        }
        // Code 51 turns a non-empty tag into a fixed label: the edit field is hidden and disabled
        // and its counter is hidden. An empty tag only loses focus and stays editable.
        if(busEvent.getCode() == 51){
            tagEdit.clearFocus();
            if (!tagEdit.getText().toString().equals("")) {
                tagText.setText(tagEdit.getText().toString());
                tagText.setVisibility(View.VISIBLE);
                tagEdit.setVisibility(View.GONE);
                tagEdit.setEnabled(false);
                tagCount.setVisibility(View.GONE);
            }
        }

        if(busEvent.getCode() == 52){
            if(busEvent.getMessage().equals("发布成功")){
                loadingPopup.dismiss();
                loadingPopup = null;
                Toast.makeText(getApplicationContext(),busEvent.getMessage(),Toast.LENGTH_SHORT).show();
                sendButton.setEnabled(false);
                // The send button is disabled before PublishRunnable starts on its own thread, so
                // it cannot be tapped again while that work runs.
                new Thread(new PublishRunnable(this)).start();
            }else if(busEvent.getMessage().equals("上传文件")){
                // The existing list is reused when there is one. All placeholders go in before any
                // compression starts, so trySubmit cannot see a complete list early. For example,
                // 3 pictures give ["paths", "paths", "paths"] and three tasks whose UploadCallback
                // indexes are 0, 1 and 2.
                if(uploadedPaths == null){
                    uploadedPaths = new ArrayList();
                }else{
                    uploadedPaths.clear();
                }
                // placeholder entries mark pictures whose upload is not finished yet
                for (int pos = 0; pos < pictures.size(); pos++) {
                    uploadedPaths.add("paths");
                }
                for(int i=0;i<pictures.size();i++){
                    CompressTask ct = ImageCompressor.with(getApplicationContext());
                    ct.loadPath(((YSImageView) pictures.get(i)).getImagePath());
                    ct.ignoreBy(100);
                    ct.setListener(new UploadCallback(this, i));
                    ct.launch();
                }
            }else{
                // Any other message text is shown as it is after the popup is dismissed; unlike
                // the success branch, the send button stays enabled.
                loadingPopup.dismiss();
                loadingPopup = null;
                Toast.makeText(getApplicationContext(),busEvent.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        // Code 53 finishes this screen, posts code 23 and then closes every activity held by
        // ActivityStack.
        if(busEvent.getCode() == 53){
            finish();
            EventBus.getDefault().post(new BusEvent(23));
            ActivityStack.finishAll();
        }
        // trySubmit posts this code once uploadedPaths has no placeholder left.
        if(busEvent.getCode() == 54){
            // Files are sent under fieldNames, read from resources.
            HttpClient.uploadFiles(uploadUrl, fieldNames, uploadedPaths, new FileSubmitCallback(this));
        }
    }

    /**
     * Shows imgpaths in the container that matches their count and appends each image view to
     * pictures in order. Sizes 1 to 3 wire PicDeleteListener with ids 0, then 1 and 2, then 3 to
     * 5, so each icon across these layouts has its own id; size 4 wires ButtonClickListener codes
     * 2 to 5. Any other size, such as 0, only hides the add icon and shows the empty row, leaving
     * currentPicContainer unchanged.
     */
    final void showPictures(List imgpaths){
        picCount = imgpaths.size();
        addIcon.setVisibility(View.GONE);
        picsLayout.setVisibility(View.VISIBLE);
        if(picCount == 1){
            currentPicContainer = picsLayout.findViewById(R.id.container_pic1);
            currentPicContainer.setVisibility(View.VISIBLE);
            YSImageView pic1 = currentPicContainer.findViewById(R.id.container_pic1_0);
            pictures.add(pic1);
            View removeIcon = currentPicContainer.findViewById(R.id.icon_cancle1_0);
            removeIcon.setVisibility(View.VISIBLE);
            pic1.setImagePath((String) imgpaths.get(0));
            pic1.setVisibility(View.VISIBLE);
            removeIcon.setOnClickListener(new PicDeleteListener(this,removeIcon,0));
        }
        if(picCount == 2){
            currentPicContainer = picsLayout.findViewById(R.id.container_pic2);
            currentPicContainer.setVisibility(View.VISIBLE);
            YSImageView pic1 = currentPicContainer.findViewById(R.id.container_pic2_0);
            pictures.add(pic1);
            View removeIcon = currentPicContainer.findViewById(R.id.icon_cancle2_0);
            removeIcon.setVisibility(View.VISIBLE);
            pic1.setImagePath((String) imgpaths.get(0));
            pic1.setVisibility(View.VISIBLE);
            removeIcon.setOnClickListener(new PicDeleteListener(this,removeIcon,1));
            YSImageView pic2 = currentPicContainer.findViewById(R.id.container_pic2_1);
            pictures.add(pic2);
            View removeIcon1 = currentPicContainer.findViewById(R.id.icon_cancle2_1);
            removeIcon1.setVisibility(View.VISIBLE);
            pic2.setImagePath((String) imgpaths.get(1));
            pic2.setVisibility(View.VISIBLE);
            removeIcon1.setOnClickListener(new PicDeleteListener(this,removeIcon1,2));
        }
        if(picCount == 3){
            currentPicContainer = picsLayout.findViewById(R.id.container_pic3);
            currentPicContainer.setVisibility(View.VISIBLE);
            YSImageView pic1 = currentPicContainer.findViewById(R.id.container_pic3_0);
            pictures.add(pic1);
            View removeIcon = currentPicContainer.findViewById(R.id.icon_cancle3_0);
            removeIcon.setVisibility(View.VISIBLE);
            pic1.setImagePath((String) imgpaths.get(0));
            pic1.setVisibility(View.VISIBLE);
            removeIcon.setOnClickListener(new PicDeleteListener(this,removeIcon,3));
            YSImageView pic2 = currentPicContainer.findViewById(R.id.container_pic3_1);
            pictures.add(pic2);
            View removeIcon1 = currentPicContainer.findViewById(R.id.icon_cancle3_1);
            removeIcon1.setVisibility(View.VISIBLE);
            pic2.setImagePath((String) imgpaths.get(1));
            pic2.setVisibility(View.VISIBLE);
            removeIcon1.setOnClickListener(new PicDeleteListener(this,removeIcon1,4));
            YSImageView pic3 = currentPicContainer.findViewById(R.id.container_pic3_2);
            pictures.add(pic3);
            View removeIcon2 = currentPicContainer.findViewById(R.id.icon_cancle3_2);
            removeIcon2.setVisibility(View.VISIBLE);
            pic3.setImagePath((String) imgpaths.get(2));
            pic3.setVisibility(View.VISIBLE);
            removeIcon2.setOnClickListener(new PicDeleteListener(this,removeIcon2,5));
        }
        if(picCount == 4){
            currentPicContainer = picsLayout.findViewById(R.id.container_pic4);
            currentPicContainer.setVisibility(View.VISIBLE);
            YSImageView pic1 = currentPicContainer.findViewById(R.id.container_pic4_0);
            pictures.add(pic1);
            View removeIcon = currentPicContainer.findViewById(R.id.icon_cancle4_0);
            removeIcon.setVisibility(View.VISIBLE);
            pic1.setImagePath((String) imgpaths.get(0));
            pic1.setVisibility(View.VISIBLE);
            removeIcon.setOnClickListener(new ButtonClickListener(this,2));
            YSImageView pic2 = currentPicContainer.findViewById(R.id.container_pic4_1);
            pictures.add(pic2);
            View removeIcon1 = currentPicContainer.findViewById(R.id.icon_cancle4_1);
            removeIcon1.setVisibility(View.VISIBLE);
            pic2.setImagePath((String) imgpaths.get(1));
            pic2.setVisibility(View.VISIBLE);
            removeIcon1.setOnClickListener(new ButtonClickListener(this,3));
            YSImageView pic3 = currentPicContainer.findViewById(R.id.container_pic4_2);
            pictures.add(pic3);
            View removeIcon2 = currentPicContainer.findViewById(R.id.icon_cancle4_2);
            removeIcon2.setVisibility(View.VISIBLE);
            pic3.setImagePath((String) imgpaths.get(2));
            pic3.setVisibility(View.VISIBLE);
            removeIcon2.setOnClickListener(new ButtonClickListener(this,4));
            YSImageView pic4 = currentPicContainer.findViewById(R.id.container_pic4_3);
            pictures.add(pic4);
            View removeIcon3 = currentPicContainer.findViewById(R.id.icon_cancle4_3);
            removeIcon3.setVisibility(View.VISIBLE);
            pic4.setImagePath((String) imgpaths.get(3));
            pic4.setVisibility(View.VISIBLE);
            removeIcon3.setOnClickListener(new ButtonClickListener(this,5));
        }
    }

    /**
     * Hides every view of the four-picture container and the container itself, then removes
     * pictures at index pos, since pos is an int. It reads the remaining paths from the views
     * before clearing the list, then redraws them. Example: with 4 pictures and pos 1, the paths
     * of views 0, 2 and 3 are drawn in the three-picture container. Removing the only picture
     * leaves an empty list, which showPictures shows as an empty row with no container.
     */
    static void removePicture(QuickAskMakeActivity activity,int pos){
        activity.currentPicContainer = activity.picsLayout.findViewById(R.id.container_pic4);
        activity.currentPicContainer.setVisibility(View.VISIBLE);
        YSImageView pic1 = activity.currentPicContainer.findViewById(R.id.container_pic4_0);
        pic1.setVisibility(View.GONE);
        View removeIcon = activity.currentPicContainer.findViewById(R.id.icon_cancle4_0);
        removeIcon.setVisibility(View.GONE);
        YSImageView pic2 = activity.currentPicContainer.findViewById(R.id.container_pic4_1);
        pic2.setVisibility(View.GONE);
        View removeIcon1 = activity.currentPicContainer.findViewById(R.id.icon_cancle4_1);
        removeIcon1.setVisibility(View.GONE);
        YSImageView pic3 = activity.currentPicContainer.findViewById(R.id.container_pic4_2);
        pic3.setVisibility(View.GONE);
        View removeIcon2 = activity.currentPicContainer.findViewById(R.id.icon_cancle4_2);
        removeIcon2.setVisibility(View.GONE);
        YSImageView pic4 = activity.currentPicContainer.findViewById(R.id.container_pic4_3);
        pic4.setVisibility(View.GONE);
        View removeIcon3 = activity.currentPicContainer.findViewById(R.id.icon_cancle4_3);
        removeIcon3.setVisibility(View.GONE);
        activity.currentPicContainer.setVisibility(View.GONE);
        activity.pictures.remove(pos);
        List imgpaths = new ArrayList();
        // Paths must be read here, before the clear on the next step, because the list holds only
        // the views that carry them.
        for(YSImageView iv : (List<YSImageView>) activity.pictures){
            imgpaths.add(iv.getImagePath());
        }
        activity.pictures.clear();
        activity.showPictures(imgpaths);
    }

    /**
     * Gate for the final file upload. If clearOnNext is set, it only empties uploadedPaths and
     * resets the flag. Otherwise any remaining placeholder means a picture is still pending, and
     * it returns. Only a list with no placeholder posts code 54, which onMessage turns into
     * uploadFiles. Example: [a, "paths", c] returns, while [a, b, c] posts; an empty list also
     * posts.
     */
    public void trySubmit() {
        if(clearOnNext){
            uploadedPaths.clear();
            clearOnNext = false;
            return;
        }
        if(uploadedPaths.contains("paths")){
            return;
        }
        EventBus.getDefault().post(new BusEvent(54));
    }

    /**
     * The first press inside the window shows a toast and the next one closes. After more than
     * 3000 ms since lastBackTime, the counter starts over. Example: presses at 1000 and 1800 after
     * opening exit, while a second press at 4000 only shows the toast again.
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
     * Pairs with the guarded registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
