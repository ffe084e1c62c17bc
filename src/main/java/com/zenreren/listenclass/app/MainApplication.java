/*
 * Sets up process-wide state when the app starts: a default pull-to-refresh header for
 * SmartRefreshLayout, the LitePal database, a crash handler, a shared OkHttp client for
 * RxHttpUtils, and a count of started activities that keeps Constant.isForeground current. A
 * static instance reference lets other code reach the Application through getInstance once
 * onCreate has run. The HTTP base URL is set separately through initRxBaseUrl, so it takes
 * ConstDefine.WebUrl's value at the time of that call.
 */
package com.zenreren.listenclass.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.allen.library.RxHttpUtils;
import com.allen.library.config.OkHttpConfig;
import com.allen.library.cookie.store.SPCookieStore;
import com.zenreren.base.authentication.base.Constant;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.util.CrashHandler;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;

public class MainApplication extends Application {
    private boolean isForeground  = true;
    /**
     * Counts the activities that are currently started but not yet stopped; only the lifecycle
     * callbacks change it.
     */
    private int activityAount;
    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static MainApplication mInstance;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Called for each refresh layout that has no header of its own, so each such
                // layout gets a water-drop header tinted with refresh_color on white.
                layout.setPrimaryColorsId(R.color.refresh_color, android.R.color.white);//全局设置主题颜色,这里用自定义的颜色
                return new WaterDropHeader(context);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first in onCreate, so LitePal is initialised before any activity starts.
        LitePal.initialize(this);
        mInstance = MainApplication.this;

        CrashHandler.getInstance().init(getApplicationContext());
        initRxhttp();
        addActivityLifecycle();
    }

    public static MainApplication getInstance() {
        return mInstance;
    }

    private void initRxhttp() {
        OkHttpClient client = new OkHttpConfig.Builder(this)
                .setCache(false)//配置缓存
                .setCookieType(new SPCookieStore(this))
                .setReadTimeout(10)//超时
                .setWriteTimeout(10)//超时
                .setConnectTimeout(10)//超时
                .setDebug(true)
                .build();//配置OkHttp,

        // Installs the client built above as the one RxHttpUtils uses; the base URL is left for
        // initRxBaseUrl.
        RxHttpUtils.getInstance()
                .init(this)
                .config()
                .setOkClient(client);
    }

    /**
     * Reads ConstDefine.WebUrl at the moment of the call, so a later change to that field has no
     * effect until this method runs again.
     */
    public void initRxBaseUrl(){
        RxHttpUtils.getInstance()
                .init(this)
                .config()
                .setBaseUrl(ConstDefine.WebUrl);
        KLog.i("    ConstDefine.base_url " + ConstDefine.WebUrl);
    }

    /**
     * 初始化X5WebView
     */
    private void initX5WebView() {
        // The settings are handed to QbSdk before initX5Environment is called.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                //x5內核初始化完成的回调
                Log.i("app", " onViewInitFinished is " + isX5);
            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void addActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                KLog.i();
            }

            @Override
            public void onActivityStarted(android.app.Activity activity) {
                // Each start sets isForeground to true, so coming back from the background turns
                // it on again at the first start.
                activityAount++;
                Constant.isForeground = true;
                KLog.i("activityAount " + activityAount);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                KLog.i("activityAount " + activityAount + " " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                KLog.i("activityAount " + activityAount + " " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityAount--;
                KLog.i("activityAount " + activityAount + " " + activity.getClass().getSimpleName());
                // The app is marked as in the background only once every started activity has
                // stopped. For example, A starts (count 1) and B starts over it (2); A stops (1)
                // and the app stays foreground; B stops (0) and isForeground becomes false.
                if (activityAount == 0) {
                    Constant.isForeground = false;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });
    }
}
