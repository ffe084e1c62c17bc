/*
 * Every subclass registers itself in AppManager's stack after super.onCreate and leaves it after
 * super.onDestroy, which lets AppManager find and finish the open screens.
 */
package com.zenreren.listenclass.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreren.listenclass.app.AppManager;

/**
 * 所有界面的基类：进入、离开时登记到 AppManager 的界面栈
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
