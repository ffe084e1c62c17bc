/*
 * Decides which screen follows the splash screen. It first loads the saved environment flag into
 * Constant.IS_JAVA_ENV. If the protection-statement flag has been saved as true, it waits one
 * second through myHandler and then checks the login with LoginOperate. A result of 1 leads to
 * CheckLockActivity, and any other result leads to LoginActivity. If the flag is false or missing,
 * SecretShowActivity is shown immediately instead. Every branch finishes the splash so Back cannot
 * return to it.
 */
package com.zenreren.listenclass.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.zenreren.base.authentication.activities.LoginActivity;
import com.zenreren.base.authentication.base.Constant;
import com.zenreren.base.authentication.base.LoginOperate;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.ConstDefine;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {


    private static final String TAG = "***SplashActivity***";
    private LoginOperate mOperate;
    private static final int GO_TO = 1;
    private ImageView imgSplash;

    /**
     * Receives the delayed GO_TO message posted in onCreate; by then mOperate has been created,
     * because that only happens on the branch that posts the message.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are only handed to the base handler.
            if (msg.what == GO_TO) {
               //用户登陆鉴权
                if (mOperate.reLogin() == 1) {
                    Log.i(TAG, "*****************go to main activity***************");
                    startActivity(new Intent(SplashActivity.this, CheckLockActivity.class));
                    SplashActivity.this.finish();
                } else {
                    Log.i(TAG, "*****************go to login activity***************");
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                }
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // A missing key reads as false, so an unset environment leaves IS_JAVA_ENV false.
        Constant.IS_JAVA_ENV = SPUtils.getInstance().getBoolean(Constant.EnvType,false);
        //点击APP图标时，是否弹出保护声明
        if (SPUtils.getInstance().getBoolean(ConstDefine.ALERT_PROTECT_SELF,false)){
            imgSplash = findViewById(R.id.splash_bg);
            if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                int orientation = getResources().getConfiguration().orientation;
            }
            // Must come before the message is posted, because handleMessage dereferences mOperate
            // without a null check.
            if(mOperate == null){
                mOperate = new LoginOperate(getApplicationContext());
            }
            //延时跳转到主界面
            myHandler.sendEmptyMessageDelayed(GO_TO, 1000);
        } else {
            startActivity(new Intent(SplashActivity.this, SecretShowActivity.class));
            SplashActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a still-pending GO_TO so no navigation fires after the activity is destroyed, for
        // example if the user leaves within the one-second delay.
        myHandler.removeMessages(GO_TO);
        super.onDestroy();
    }

}
