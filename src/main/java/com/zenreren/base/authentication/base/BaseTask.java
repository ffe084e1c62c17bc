/*
 * Runs a GET of one URL through LoginNetUtil off the main thread, then reports the outcome on the
 * main thread. doInBackground records a failure kind in rState, and onPostExecute turns it into a
 * toast or passes a non-null JSON result to onSuccess, which subclasses override.
 */
package com.zenreren.base.authentication.base;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.utils.LoginNetUtil;
import com.zenreren.base.authentication.utils.ToastUtil;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class BaseTask extends AsyncTask<Void, Void, JSONObject> {
    private Context context;
    private String url;
    /**
     * Outcome code: -10 untouched, 1 no network, 2 timeout; written in the background and read in
     * onPostExecute after doInBackground returns.
     */
    private int rState = -10;
    private LoginNetUtil netUtil;

    public BaseTask(LoginNetUtil netUtil, Context context, String url) {
        this.context = context;
        this.url = url;
        this.netUtil = netUtil;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // A network state of 0 skips the request entirely and marks the no-network case.
        if (netUtil.getNetworkState(context) == 0) {
            rState = 1;
        } else {
            try {
                return netUtil.get(url);
            } catch (SocketTimeoutException e) {
                rState = 2;
                return null;
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject o) {
        if (rState == 1) {
            toast(R.string.authentication_network_no_network);
            return;
        }
        if (rState == 2) {
            toast(R.string.authentication_network_timeout);
            return;
        }
        // A null result with rState unchanged is dropped without any message.
        if (o == null) {
            return;
        }
        onSuccess(o);
    }

    /**
     * Does nothing by default; subclasses override it to handle the response on the main thread.
     */
    public void onSuccess(JSONObject o) {
    }

    private void toast(int resStr) {
        if (context != null) {
            ToastUtil.show(context.getApplicationContext(), resStr, Toast.LENGTH_LONG);
        }
    }

}
