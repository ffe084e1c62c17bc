/*
 * A started service that does no work. START_STICKY asks the system to recreate it after it is
 * killed, and onBind returns null, so it cannot be bound.
 */
package com.zenreren.listenclass.screenbroadcast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻服务：让进程在后台保持运行（Android 11 以下由主界面启动）
 */
public class GohnsonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
