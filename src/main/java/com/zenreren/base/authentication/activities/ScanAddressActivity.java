/*
 * Opens a QR scanner with the album button hidden and returns the scanned text to the caller as
 * the KEY_SCAN_IP extra of an OK result, then closes itself.
 */
package com.zenreren.base.authentication.activities;

import android.content.Intent;
import android.os.Bundle;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

/**
 * 扫描二维码获取服务器地址, 结果以 key_scan_ip 返回
 */
public class ScanAddressActivity extends BaseActivity {
    public static final String KEY_SCAN_IP = "key_scan_ip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrConfig config = new QrConfig.Builder()
                .setTitleText("扫描服务器地址")
                .setShowAlbum(false)
                .create();
        // The result is set before finish() so the caller's onActivityResult receives it. If this
        // activity finishes without the callback running, the caller gets Android's default
        // canceled result with no data.
        QrManager.getInstance().init(config).startScan(this, result -> {
            Intent intent = new Intent();
            intent.putExtra(KEY_SCAN_IP, result.getContent());
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
