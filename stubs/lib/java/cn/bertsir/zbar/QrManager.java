// Stand-in for zbar QR 1.4 (cn.bertsir.zbar): opens the scan screen and hands its result to the caller.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;

import cn.bertsir.zbar.Qr.ScanResult;

public class QrManager {

    private static final QrManager INSTANCE = new QrManager();

    private QrConfig config = new QrConfig();
    private OnScanResultCallback resultCallback;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    QrConfig getConfig() {
        return config;
    }

    OnScanResultCallback getResultCallback() {
        return resultCallback;
    }

    /** Opens QRActivity; the code read there goes to callback. */
    public void startScan(Activity activity, OnScanResultCallback callback) {
        resultCallback = callback;
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);
    }
}
