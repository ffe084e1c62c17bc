// Stand-in for RxHttpUtils 2.3.x BaseObserver: turns an error into a message, toasts it unless hidden.
package com.allen.library.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.allen.library.RxHttpUtils;
import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {

    protected abstract void onError(String errorMsg);

    /** True keeps the error message out of a toast. */
    protected boolean isHideToast() {
        return false;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        String message = messageOf(e);
        if (!isHideToast()) {
            showToast(message);
        }
        onError(message);
    }

    @Override
    public void onComplete() {
    }

    private static String messageOf(Throwable e) {
        if (e instanceof HttpException) {
            return "网络错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        } else if (e instanceof InterruptedIOException) {
            return "网络连接超时";
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return "数据解析错误";
        }
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static void showToast(final String message) {
        final Context context = RxHttpUtils.getContext();
        if (context == null) {
            return;
        }
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
