package com.melriza.yourschool.Utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

//所有页面的基类
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }
}
