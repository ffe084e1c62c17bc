/*
 * Handles Wi-Fi state broadcasts and posts a MessageEvent with a null payload on the default
 * EventBus, but only for the enabled and disabled end states. The enabling, disabling and unknown
 * states post nothing.
 */
package com.zenreren.listenclass.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the system's Wi-Fi state changes into the WIFI_ENABLED / WIFI_DISABLED events of the
 * classroom screens.
 */
public class WifiBroadcastReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        // A missing extra falls back to UNKNOWN, which matches neither branch below.
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            EventBus.getDefault().post(new MessageEvent("WIFI_ENABLED", null));
        } else if (state == WifiManager.WIFI_STATE_DISABLED) {
            EventBus.getDefault().post(new MessageEvent("WIFI_DISABLED", null));
        }
    }
}
