/*
 * Runs the app's main screen: three fragments behind a bottom navigation bar, a login popup or
 * storage-permission check at start, and EventBus messages that drive the rest. onCreate registers
 * for events, builds the title-to-fragment map and either checks storage permission (when a
 * session exists) or shows the login popup. The fragments are not added to the layout there;
 * initFragments does that later, when bus code 1 or 15 arrives, and then posts code 67, which this
 * same activity answers with an HTTP request. currentTab, fragmentMap, fragmentsReady and
 * loadingPopup are shared by onCreate, switchTab, initFragments and onMessage.
 */
package com.melriza.yourschool.UI.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melriza.yourschool.R;
import com.melriza.yourschool.UI.Popupwindow.BasePopup;
import com.melriza.yourschool.UI.Popupwindow.LoadingPopup;
import com.melriza.yourschool.UI.Popupwindow.LoginPopup;
import com.melriza.yourschool.UI.Popupwindow.UpdateApkPopup;
import com.melriza.yourschool.Utils.MineFragment;
import com.melriza.yourschool.Utils.BitmapCache;
import com.melriza.yourschool.Utils.UserSession;
import com.melriza.yourschool.Utils.NavigationListener;
import com.melriza.yourschool.Utils.AppData;
import com.melriza.yourschool.Utils.HomeFragment;
import com.melriza.yourschool.Utils.ActivityStack;
import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.BaseActivity;
import com.melriza.yourschool.Utils.FileUtils;
import com.melriza.yourschool.Utils.TimeFormatter;
import com.melriza.yourschool.Utils.MarketFragment;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//主页面
public class MainActivity extends BaseActivity{

    private FragmentManager fragmentManager;
    private BottomNavigationView bottomNavigation;
    /**
     * Raw map from a navigation title string to its Fragment; switchTab and initFragments look
     * fragments up by title.
     */
    private HashMap fragmentMap = new HashMap();

    /**
     * Title of the fragment now shown; switchTab compares the tapped item's title with it.
     */
    private String currentTab;

    /**
     * Titles from R.array.navigationitem; indexes 0, 1 and 2 are used, so the array needs at least
     * three entries.
     */
    private String[] navTitles;

    /**
     * Both permissions are requested together under request code 17, handled in
     * onRequestPermissionsResult.
     */
    private static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Set when code 13 arrives and cleared again on codes 1 and 15.
     */
    private LoadingPopup loadingPopup;

    /**
     * Sets BitmapCache's storage flag and cache directory from the permission state, or asks for
     * permission, then refreshes ActivityStack in every case.
     */
    private void checkStoragePermission(){
        //检查存储权限
        if(!BitmapCache.storageReady){
            // The per-permission results are ORed. PERMISSION_GRANTED is 0 and PERMISSION_DENIED
            // is -1, so one denial makes the total nonzero: 0 | -1 = -1.
            int permissionCheck = 0;
            try {
                for (int i = 0; i < storagePermissions.length; i++) {
                    permissionCheck |= ContextCompat.checkSelfPermission(this,
                            storagePermissions[i]);
                }

                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    BitmapCache.storageReady = false;
                    String res = TimeFormatter.readPref(this,"per");
                    // After an earlier refusal the "per" preference holds "false".
                    // (int)(Math.random()*10) gives 0 to 9, and <= 7 holds for 8 of those 10
                    // values, so about 80% of the time the request is skipped and only the cache
                    // directory is set.
                    if(res.equals("false") && (int)(Math.random()*10) <= 7){
                        BitmapCache.setCacheDir(this.getExternalCacheDir().toString());
                    }else {
                        ActivityCompat.requestPermissions(this, storagePermissions, 17);
                    }
                } else {
                    BitmapCache.storageReady = true;
                    BitmapCache.setCacheDir(this.getExternalCacheDir().toString());
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when storageReady was already true and the check was skipped.
        ActivityStack.refresh();
    }

    /**
     * Lets the setup block in onCreate run at most once per instance.
     */
    private boolean created = false;

    //切换底栏时调用的方法
    public static boolean switchTab(MainActivity activity, MenuItem item){

        String title = item.getTitle().toString();
        if(!title.equals(activity.currentTab)){
            FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
            // Only toggles visibility of fragments added in initFragments, so each tab keeps its
            // state between switches.
            transaction.hide((Fragment)activity.fragmentMap.get(activity.currentTab));
            transaction.show((Fragment)activity.fragmentMap.get(title));
            transaction.commit();
            activity.currentTab = title;
        }

        return true;
    }

    //页面构造
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!created){
            //初始化
            created = true;

            //EventBus
            EventBus.getDefault().register(this);
            
            setContentView(R.layout.activity_main);

            //初始化底栏
            currentTab = "";
            // The titles must be distinct: two equal titles would share one map key and leave
            // fragmentMap with fewer entries.
            navTitles = getResources().getStringArray(R.array.navigationitem);
            fragmentManager = this.getSupportFragmentManager();
            bottomNavigation = findViewById(R.id.main_navigation);

            //初始化fragment
            currentTab = navTitles[0];
            fragmentMap.put(navTitles[0], new HomeFragment());
            fragmentMap.put(navTitles[1], new MarketFragment());
            fragmentMap.put(navTitles[2], new MineFragment());

            //设置底栏点击事件
            bottomNavigation.setOnNavigationItemSelectedListener(new NavigationListener(this));

            //判断用户是否已登录
            if(UserSession.getCurrent() != null)
                checkStoragePermission();
            else{
                //显示登录弹窗
                BasePopup basePopup = new BasePopup(this);
                // Touching outside cannot dismiss the login popup. Parent and child are linked
                // both ways before both are shown.
                basePopup.setDismissOnTouchOutside(false);
                LoginPopup loginPopup = new LoginPopup(this);
                loginPopup.setParentPopup(basePopup);
                basePopup.setChildPopup(loginPopup);
                basePopup.showPopupWindow();
                loginPopup.showPopupWindow();
            }
        }
    }

    //标记Fragment是否加载完成
    private boolean fragmentsReady = false;

    //初始化Fragment
    private void initFragments(){
        // The loops count to fragmentMap.size() but read keys from navTitles by index, so they
        // follow the array's order rather than the HashMap's. For example, with three titles the
        // fragments for indexes 0, 1 and 2 are added, then index 0 is shown and 1 and 2 are
        // hidden, all in one commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for(int i = 0;i<fragmentMap.size();i++ ){
            // Each fragment goes into R.id.main_fragment with its title as the tag.
            transaction.add(R.id.main_fragment,(Fragment) fragmentMap.get(navTitles[i]),navTitles[i]);
        }

        transaction.show((Fragment)fragmentMap.get(navTitles[0]));
        for(int i = 1;i< fragmentMap.size();i++ ){
            transaction.hide((Fragment) fragmentMap.get(navTitles[i]));
        }

        transaction.commit();

        currentTab = navTitles[0];

        fragmentsReady = true;

        // Received by this activity's own onMessage, which sends the request with code 67.
        EventBus.getDefault().post(new BusEvent(67));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //注销EventBus
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    //接收总线信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BusEvent busEvent) {
        //返回启动页
        if(busEvent.getCode() == 14){
            // Code 14 opens SplashActivity, finishes this activity and fades it out.
            Intent intent = new Intent();
            intent.setClass(getApplication(), SplashActivity.class);
            startActivity(intent);
            this.finish();
            this.overridePendingTransition(0,R.anim.fadeout);
        }

        if(busEvent.getCode() == 13){
            //显示等待界面
            loadingPopup = new LoadingPopup(getApplicationContext());
            loadingPopup.showPopupWindow();
        }

        if(busEvent.getCode() == 2){
            //开始检查存储权限
            checkStoragePermission();
        }

        if(busEvent.getCode() == 1){
            //隐藏等待界面，进入主页
            loadingPopup.dismiss();
            loadingPopup = null;
            if(!fragmentsReady){
                initFragments();
            }
        }

        if(busEvent.getCode() == 15){
            //隐藏等待界面
            if(loadingPopup != null) {
                loadingPopup.dismiss();
                loadingPopup = null;
            }

            if(!fragmentsReady)
                initFragments();

            //显示讯息
            Toast.makeText(getApplicationContext(),busEvent.getMessage(),Toast.LENGTH_SHORT).show();

        }

        //查看问题详情
        if(busEvent.getCode() == 50){
            // Opens QuickaskDetailActivity only for an authenticated user with a current quickask
            // in AppData; otherwise it toasts an error.
            if(UserSession.getCurrent().isAuthenticated()){
                Intent intent = new Intent();
                if(AppData.getCurrentQuickask() != null) {
                    intent.setClass(this, QuickaskDetailActivity.class);
                    startActivity(intent);
                    this.overridePendingTransition(0,0);
                }else{
                    Toast.makeText(this,"查看问题详情出错",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this,"未认证用户不可查看问题详细信息",Toast.LENGTH_SHORT).show();
            }

        }

        if(busEvent.getCode() == 67){
            // Sent with no parameters; DetailResponseCallback, given this activity, handles the
            // reply.
            HttpClient.post("o/spe/rvikna",null,new DetailResponseCallback(this));
        }

        //更新
        if(busEvent.getCode() == 68){
            //判断是否需要提示更新
            String res = TimeFormatter.readPref(this,"doupdate");
            // Unless "doupdate" is stored as "false", the update popup always opens with the
            // trimmed message. When it is "false", (int)(Math.random()*10) > 7 holds only for 8
            // and 9, so the popup opens about 20% of the time.
            if(!res.equals("false")) {
                UpdateApkPopup updateApkPopup = new UpdateApkPopup(this, busEvent.getMessage().trim());
                updateApkPopup.showPopupWindow();
            }else{
                if((int)(Math.random()*10) > 7) {
                    UpdateApkPopup updateApkPopup = new UpdateApkPopup(this, busEvent.getMessage().trim());
                    updateApkPopup.showPopupWindow();
                }
            }
        }

        //提示apk下载中
        if(busEvent.getCode() == 69){
            Toast.makeText(this,"你校apk下载中，下载完将自动更新",Toast.LENGTH_SHORT).show();
        }

        //打开下载好的apk进行安装
        if(busEvent.getCode() == 70){
            // The APK that UpdateApkPopup downloaded into BitmapCache.getCacheDir(); the installer
            // is opened only if that file exists.
            File file = new File(BitmapCache.getCacheDir(), UpdateApkPopup.APK_NAME);
            if(file.exists()){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The read grant lets the installer open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority string has to match the FileProvider declared for the app, or
                // getUriForFile throws.
                Uri fileUri = FileProvider.getUriForFile(this,
                        "com.melriza.yourschool.provider",
                        file);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }


        //更新失败提示
        if(busEvent.getCode() == 71){
            Toast.makeText(this,"更新失败，请稍后重试",Toast.LENGTH_SHORT).show();
        }
    }

    //接收权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 17 is handled, and only grantResults[0], the result for
        // WRITE_EXTERNAL_STORAGE, is checked. A refusal stores "per"="false", which
        // checkStoragePermission reads next time. The directories are set up whether or not
        // permission was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 17:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    BitmapCache.storageReady = true;
                else
                    TimeFormatter.writePref(this,"per","false");

                FileUtils.initDirectory(this.getExternalFilesDir(null).getAbsolutePath());
                BitmapCache.setCacheDir(this.getExternalCacheDir().toString());
                break;
        }
    }
}
