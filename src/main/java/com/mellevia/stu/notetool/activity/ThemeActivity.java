/*
 * Base activity for the note screens; setToolBar hides the AppCompat action bar when the theme
 * supplies one, and does nothing otherwise.
 */
package com.mellevia.stu.notetool.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 笔记工具各界面的基类：界面自带标题栏，不用系统的 ActionBar
 */
public class ThemeActivity extends AppCompatActivity {

    public void setToolBar(Activity activity) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
