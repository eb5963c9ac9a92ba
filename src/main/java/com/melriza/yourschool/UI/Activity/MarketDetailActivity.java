/*
 * Shows the market item held in AppData.getMarketItem(): text fields, title by status, a closed
 * style, an avatar and up to four pictures. onCreate fills the views, wires the three buttons to
 * TabClickListener indexes 0 to 2, and posts a request with the school id and market id. Later
 * EventBus codes either send follow-up requests (92, 96) or update the screen (93, 94, 95). Each
 * request's RequestCallback gets a distinct index: 0 from onCreate, 1 from code 92, 2 from code
 * 96.
 */
package com.melriza.yourschool.UI.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.melriza.yourschool.R;
import com.melriza.yourschool.Utils.BitmapCache;
import com.melriza.yourschool.Utils.UserSession;
import com.melriza.yourschool.Utils.AppData;
import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.BaseActivity;
import com.melriza.yourschool.Utils.ImageUrlBuilder;
import com.melriza.yourschool.Utils.MarketItem;
import com.melriza.yourschool.Utils.TimeFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every handler reads the same AppData.getMarketItem(), so it must be set before this activity
 * starts.
 */
public class MarketDetailActivity extends BaseActivity {

    //布局内容
    private CircleImageView avatarImage;
    private TextView nicknameText;
    private TextView timeText;
    private View backButton;
    private View actionButton;

    private View watchButton;

    private View watchIcon;

    private View picsContainer;

    private View pic1;

    private TextView contentText;

    private TextView priceText;

    private TextView contactText;

    /**
     * Becomes true when code 94 reveals the contact.
     */
    boolean watched;

    private TextView titleText;

    private TextView statusText;

    /**
     * pic1 to pic4 are alternative layouts for one to four pictures; only the one matching the
     * picture count is made visible.
     */
    private View pic2;

    private View pic3;

    private View pic4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_detail);
        //注册Eventbus
        EventBus.getDefault().register(this);

        //绑定数据
        avatarImage = findViewById(R.id.img_avatar);
        nicknameText = findViewById(R.id.tv_nickname);
        timeText = findViewById(R.id.tv_time);
        backButton = findViewById(R.id.back);
        actionButton = findViewById(R.id.action);
        watchButton = findViewById(R.id.watch);
        watchIcon = findViewById(R.id.icon_watch);
        picsContainer = findViewById(R.id.pics);
        contentText = findViewById(R.id.tv_content);
        priceText = findViewById(R.id.tv_price);
        contactText = findViewById(R.id.tv_contact);
        statusText = findViewById(R.id.status);
        pic1 = picsContainer.findViewById(R.id.pic1);
        pic2 = picsContainer.findViewById(R.id.pic2);
        pic3 = picsContainer.findViewById(R.id.pic3);
        pic4 = picsContainer.findViewById(R.id.pic4);
        titleText = findViewById(R.id.tv_title);

        //设置数据
        nicknameText.setText(AppData.getMarketItem().getNickname());
        // The item's time is divided by 1000 before formatting; for example, 90000 becomes 90.
        timeText.setText("发布于：" + TimeFormatter.format(AppData.getMarketItem().getTime()/1000));

        //内容
        if((AppData.getMarketItem().getStatus() == 2)||(AppData.getMarketItem().getContent().equals(""))){
            contentText.setText(AppData.getMarketItem().getAltContent());
        }else{
            //正常显示
            contentText.setText(AppData.getMarketItem().getContent());
        }
        //设置标题
        switch (AppData.getMarketItem().getStatus()){
            case 3:
                titleText.setText("招募");
                break;
            case 1:
                titleText.setText("出闲置");
                break;
            case 2:
                titleText.setText("想要");
                break;
        }

        // The item's state "close" gets the same ended style that code 95 applies later.
        if(AppData.getMarketItem().getState().equals("close")){
            //设置结束样式
            statusText.setText("已结束");
            statusText.setBackground(getDrawable(R.drawable.bk_outline_corner_16_color_bkred));
            statusText.setTextColor(getColor(R.color.red_p));
        }

        //加载图片
        loadImage(avatarImage, AppData.getMarketItem().getAvatarUrl());

        priceText.setText(AppData.getMarketItem().getPrice());
        contactText.setText(AppData.getMarketItem().getContact());
        MarketItem item = AppData.getMarketItem();
        //图片动态加载
        if(AppData.getMarketItem().getPicCount() != 0) {
            picsContainer.setVisibility(View.VISIBLE);

            if (item.getPics().size() == 1) {
                pic1.setVisibility(View.VISIBLE);
                pic2.setVisibility(View.GONE);
                pic3.setVisibility(View.GONE);
                pic4.setVisibility(View.GONE);
                // findViewById infers ImageView here from loadImage's parameter type.
                loadImage(pic1.findViewById(R.id.container_pic1_0), item.getPics().get(0));

            }
            if (item.getPics().size() == 2) {
                pic1.setVisibility(View.GONE);
                pic2.setVisibility(View.VISIBLE);
                pic3.setVisibility(View.GONE);
                pic4.setVisibility(View.GONE);
                loadImage(pic2.findViewById(R.id.container_pic2_0), item.getPics().get(0));
                loadImage(pic2.findViewById(R.id.container_pic2_1), item.getPics().get(1));
            }
            if (item.getPics().size() == 3) {
                pic1.setVisibility(View.GONE);
                pic2.setVisibility(View.GONE);
                pic3.setVisibility(View.VISIBLE);
                pic4.setVisibility(View.GONE);
                loadImage(pic3.findViewById(R.id.container_pic3_0), item.getPics().get(0));
                loadImage(pic3.findViewById(R.id.container_pic3_1), item.getPics().get(1));
                loadImage(pic3.findViewById(R.id.container_pic3_2), item.getPics().get(2));
            }
            if (item.getPics().size() == 4) {
                pic1.setVisibility(View.GONE);
                pic2.setVisibility(View.GONE);
                pic3.setVisibility(View.GONE);
                pic4.setVisibility(View.VISIBLE);
                loadImage(pic4.findViewById(R.id.container_pic4_0), item.getPics().get(0));
                loadImage(pic4.findViewById(R.id.container_pic4_1), item.getPics().get(1));
                loadImage(pic4.findViewById(R.id.container_pic4_2), item.getPics().get(2));
                loadImage(pic4.findViewById(R.id.container_pic4_3), item.getPics().get(3));
            }
        }else{
            picsContainer.setVisibility(View.GONE);
            pic1.setVisibility(View.GONE);
            pic2.setVisibility(View.GONE);
            pic3.setVisibility(View.GONE);
            pic4.setVisibility(View.GONE);
        }

        //设置事件

        backButton.setOnClickListener(new TabClickListener(this,0));

        watchButton.setOnClickListener(new TabClickListener(this,1));
        actionButton.setOnClickListener(new TabClickListener(this,2));

        //向服务器发送数据
        HashMap<String, String> paramsMap = new HashMap<>();
        // The school id comes from the current session and the market id from the item; codes 92
        // and 96 send the same pair.
        paramsMap.put("schoolid",String.valueOf(UserSession.getCurrent().getSchoolId()));
        paramsMap.put("marketid",String.valueOf(AppData.getMarketItem().getId()));

        HttpClient.post("hctaw/tekram/",paramsMap, new RequestCallback(this,0));
    }

    //图片动态加载方法
    public void loadImage(ImageView imageView,String remoteUrl){
        if(BitmapCache.getBitmap(remoteUrl) != null){
            imageView.setImageBitmap(BitmapCache.getBitmap(remoteUrl));
        }else{
            Glide.with(this).load(ImageUrlBuilder.build(remoteUrl)).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).listener(new ImageLoadListener(this, remoteUrl))
                    .placeholder(R.mipmap.picholder).into(imageView);
        }
    }

    //注销EventBus
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    //接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BusEvent busEvent) {

        // Code 92 requests the contact with callback index 1.
        if(busEvent.getCode() == 92){
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("schoolid",String.valueOf(UserSession.getCurrent().getSchoolId()));
            paramsMap.put("marketid",String.valueOf(AppData.getMarketItem().getId()));
            HttpClient.post("tcatnoc/tekram/",paramsMap, new RequestCallback(this,1));
        }

        // Code 93 toasts whatever message the event carries.
        if(busEvent.getCode() == 93){
            Toast.makeText(MarketDetailActivity.this,busEvent.getMessage(),Toast.LENGTH_SHORT).show();
        }

        // Applies the same ended style as onCreate uses for a closed item.
        if(busEvent.getCode() == 95){
            //设置结束样式
            statusText.setText("已结束");
            statusText.setBackground(getDrawable(R.drawable.bk_outline_corner_16_color_bkred));
            statusText.setTextColor(getColor(R.color.red_p));
        }

        // Code 94 switches the eye icon to open, marks the contact as watched and replaces the
        // contact text with the event's message.
        if(busEvent.getCode() == 94){
            //显示联系方式
            watchIcon.setBackground(getDrawable(R.drawable.icon_eye_open));
            watched = true;
            contactText.setText(busEvent.getMessage());
        }

        // Code 96 sends the close request with callback index 2; the screen changes only if a code
        // 95 follows.
        if(busEvent.getCode() == 96){
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("schoolid",String.valueOf(UserSession.getCurrent().getSchoolId()));
            paramsMap.put("marketid",String.valueOf(AppData.getMarketItem().getId()));
            HttpClient.post("esolc/tekram/",paramsMap, new RequestCallback(this,2));
        }
    }

}
