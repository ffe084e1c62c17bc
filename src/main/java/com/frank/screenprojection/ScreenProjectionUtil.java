/*
 * Runs the projection flow for one FragmentActivity. readyPermission checks the overlay
 * permission, with a dialog leading to the system request, then asks for MediaProjection consent
 * through Rx helpers; readySuccess fires once a projection is stored. start then passes that
 * projection, the device and target sizes, the target address and serviceCallback to the bound
 * ScreenService binder, whose reports update mIsScreenProjection and reach the caller's
 * ScreenCallback. The constructors bind the service, and a lifecycle observer unbinds it on
 * destroy. The caller's callback is used without null checks, so it must be set before any
 * permission step.
 */
package com.frank.screenprojection;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.frank.screenprojection.permission.MediaProjectionHelper;
import com.frank.screenprojection.permission.SystemOverlayHelper;
import com.socks.library.KLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ScreenProjectionUtil {
    private FragmentActivity mActivity;
    private MediaProjection mMediaProjection;
    private int mscreenWidth;
    private int mscreenHeight;
    /**
     * Target resolution, passed to the service along with the device's own size in mscreenWidth
     * and mscreenHeight.
     */
    private int mpcWidth;
    private int mpcHeight;
    private String pcIP;
    private int screenport;
    private int pcPort;
    private ScreenServiceConnection screenServiceConnection;
    private ScreenCallback mscreenCallback;
    /**
     * Becomes true only when the service reports startScreenProjection; stop, fail and
     * permissionDenied clear it.
     */
    private boolean mIsScreenProjection = false;     //标记录屏是否开启

    /**
     * Leaves sizes at 0 and the address null until setScreenInfo, but binds the service right
     * away.
     */
    public ScreenProjectionUtil(FragmentActivity mActivity) {
        this.mActivity = mActivity;
        initServiceInfo();
    }

    /**
     * Reads the device size now, so a later rotation is only picked up by setScreenInfo.
     */
    public ScreenProjectionUtil(FragmentActivity mActivity, int mpcWidth, int mpcHeight, String pcIP, int pcPort, ScreenCallback screenCallback) {
        this.mActivity = mActivity;
        this.mscreenWidth = getScreenWidth();
        this.mscreenHeight = getScreenHeight();
        this.mpcWidth = mpcWidth;
        this.mpcHeight = mpcHeight;
        this.pcIP = pcIP;
        this.pcPort = pcPort;
        this.mscreenCallback = screenCallback;
        initServiceInfo();
    }

    public void setScreenCallback(ScreenCallback callback) {
        this.mscreenCallback = callback;
    }

    /**
     * @return 屏幕宽度
     */
    public int getScreenWidth() {
        // On API 17 and later the real size includes the system bars; older releases fall back to
        // getSize, which leaves them out. The value follows the current orientation, and -1 means
        // no WindowManager.
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        Point point = new Point();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    /**
     * @return 获取屏幕高度
     */
    public int getScreenHeight() {
        // Same lookup as getScreenWidth, returning the vertical extent.
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        Point point = new Point();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    /**
     * 设置投屏目标的分辨率和地址
     */
    public void setScreenInfo(int pcWidth, int pcHeight, String pcip, int pcport) {
        // Device size is read again here, so it matches the orientation at the time of the call.
        this.mscreenWidth = getScreenWidth();
        this.mscreenHeight = getScreenHeight();
        this.mpcWidth = pcWidth;
        this.mpcHeight = pcHeight;
        this.pcIP = pcip;
        this.pcPort = pcport;
    }

    /**
     * On API 23 and later the overlay permission is checked first; earlier releases have no
     * runtime overlay check, so capture consent is requested directly.
     */
    public void readyPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mActivity)) {
                //显示悬浮窗权限弹框
                showSuspensionDialog(mActivity);
            } else {
                //请求录屏权限
                requestMediaProjection();
            }
        } else {
            requestMediaProjection();
        }
    }

    /**
     * 悬浮窗权限弹窗
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showSuspensionDialog(Activity activity) {
        // The settings button dismisses the dialog and starts the overlay request; the close icon
        // dismisses it and reports permissionDenied. Touches outside the dialog do not cancel it.
        final View mdialog = LayoutInflater.from(activity).inflate(R.layout.dialog_suspension_permission, null, false);
        final Dialog inputdialog = new Dialog(activity, R.style.dialog);
        inputdialog.setContentView(mdialog);
        Window window = inputdialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        inputdialog.setCanceledOnTouchOutside(false);//保存的时候不允许主动点击空白处 相应右上角的x
        inputdialog.show();
        mdialog.findViewById(R.id.tv_go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputdialog.dismiss();
                //去获取悬浮窗权限
                requestOverlyPermission();
            }
        });
        mdialog.findViewById(R.id.iv_suspension_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputdialog.dismiss();
                mscreenCallback.permissionDenied("需要悬浮权限!");
            }
        });
    }

    /**
     * Until onServiceConnected stores the binder, start does nothing and stop skips the service.
     */
    private class ScreenServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on ScreenService returning its MyBinder from onBind in this process.
            myBinder = (ScreenService.MyBinder) service;
            myBinder.getService();
            KLog.i(myBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private ScreenService.MyBinder myBinder;

    /**
     * Clears both flags first, then asks the service to stop and stops the projection. The
     * projection is dropped, so new capture consent is needed before the next start.
     */
    public void stop() {
        ConstDefine.isscreenprojecting = false;
        mIsScreenProjection = false;
        if (myBinder != null) {
            myBinder.stopScreen();
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    /**
     * @return 录屏是否开启
     */
    public boolean isScreenProjection() {
        return mIsScreenProjection;
    }

    /**
     * 绑定录屏服务
     */
    private void initServiceInfo() {
        // Binds at most once while bound; later calls return at once. BIND_AUTO_CREATE creates
        // the service if needed. When the activity is destroyed, a running projection is stopped
        // and the binding released.
        if (screenServiceConnection == null) {
            KLog.i();
            Intent ss = new Intent(mActivity, ScreenService.class);
            screenServiceConnection = new ScreenServiceConnection();
            mActivity.bindService(ss, screenServiceConnection, Context.BIND_AUTO_CREATE);
            mActivity.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    if (screenServiceConnection != null) {
                        // Only a projection the service reported as started is stopped; a granted
                        // but unstarted MediaProjection is left as it is.
                        if (mIsScreenProjection) {
                            stop();
                        }
                        // myBinder is cleared by hand because unbindService does not deliver
                        // onServiceDisconnected. Nulling the connection lets a later
                        // initServiceInfo bind again.
                        mActivity.unbindService(screenServiceConnection);
                        screenServiceConnection = null;
                        myBinder = null;
                    }
                }
            });
        }
    }

    /**
     * 开始录屏
     */
    public void start() {
        // Does nothing until the service is connected. It also needs a projection from
        // requestMediaProjection and target info from a constructor or setScreenInfo;
        // mIsScreenProjection turns true only when the service calls startScreenProjection.
        if (myBinder != null) {
            KLog.i();
            myBinder.startRecord(mMediaProjection, mscreenWidth, mscreenHeight, mpcWidth, mpcHeight, pcIP, pcPort, serviceCallback);
        }

    }

    /**
     * startScreenProjection and fail are forwarded to the caller. permissionDenied just resets
     * state here.
     */
    private ScreenCallback serviceCallback = new ScreenCallback() {
        @Override
        public void fail() {
            // stop releases the projection, so after a failure the caller must get capture consent
            // again before start.
            stop();
            mIsScreenProjection = false;
            mscreenCallback.fail();
        }

        @Override
        public void readySuccess() {
            // Only logged; the caller's readySuccess comes from requestMediaProjection instead.
            KLog.i();
        }

        @Override
        public void permissionDenied(String error) {
            mIsScreenProjection = false;
        }

        @Override
        public void startScreenProjection() {
            mIsScreenProjection = true;
            mscreenCallback.startScreenProjection();
        }
    };

    /**
     * The first canDrawOverlays check only logs. While ConstDefine.isscreenprojecting is set,
     * nothing is requested and neither callback runs.
     */
    public void requestOverlyPermission() {
        if (!Settings.canDrawOverlays(mActivity)) {
            KLog.i(mActivity.getPackageName());
        }
        if (!ConstDefine.isscreenprojecting) {
            SystemOverlayHelper.requestOverlay(mActivity)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                                   @Override
                                   public void accept(Integer resultCode) throws Exception {
                                       // The result code is only logged; the outcome is decided by
                                       // checking canDrawOverlays again, which reflects what the
                                       // user chose.
                                       KLog.i(resultCode);
                                       KLog.i(Settings.canDrawOverlays(mActivity));
                                       if (Settings.canDrawOverlays(mActivity)) {
                                           requestMediaProjection();
                                       } else {
                                           mscreenCallback.permissionDenied("需要悬浮权限!");
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A failed request is handled the same as a refusal.
                                    KLog.i();
                                    mscreenCallback.permissionDenied("需要悬浮权限!");
                                }
                            });
        }
    }

    public void requestMediaProjection() {
        // On success the projection is stored, the service is bound again if the binding was
        // released, and readySuccess fires. The binding may still be connecting, so start can be a
        // no-op right after.
        MediaProjectionHelper.requestCapture(mActivity)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MediaProjection>() {
                               @Override
                               public void accept(MediaProjection mediaProjection) throws Exception {
                                   KLog.i(mediaProjection);
                                   mMediaProjection = mediaProjection;
                                   if (mMediaProjection != null) {
                                       initServiceInfo();
                                       mscreenCallback.readySuccess();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any error from the capture request is reported as a denied
                                // screen-mirroring permission.
                                throwable.printStackTrace();
                                KLog.i();
                                mscreenCallback.permissionDenied("需要屏幕镜像权限!");
                            }
                        });
    }


}
