package com.frank.screenprojection.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

/**
 * Asks for "draw over other apps": opens the system setting for this app and reports its result
 * code when the user comes back (or at once when the permission is already held).
 */
public class SystemOverlayHelper {
    public static Observable<Integer> requestOverlay(FragmentActivity activity) {
        if (Settings.canDrawOverlays(activity)) {
            return Observable.just(FragmentActivity.RESULT_OK);
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        return ResultFragment.start(activity, intent).map(f -> f.resultCode);
    }
}
