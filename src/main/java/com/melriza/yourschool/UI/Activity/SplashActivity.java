/*
 * Opens MainActivity right away and finishes itself, so this screen is not kept on the back stack.
 */
package com.melriza.yourschool.UI.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.melriza.yourschool.Utils.BaseActivity;

//启动页：进入主页面
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
