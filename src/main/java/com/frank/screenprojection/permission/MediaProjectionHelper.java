package com.frank.screenprojection.permission;

import android.app.Activity;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

/**
 * Asks the system for screen capture consent and turns the granted answer into a MediaProjection;
 * a refusal ends in an error.
 */
public class MediaProjectionHelper {
    public static Observable<MediaProjection> requestCapture(FragmentActivity activity) {
        final MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return ResultFragment.start(activity, manager.createScreenCaptureIntent()).map(f -> {
            if (f.resultCode != Activity.RESULT_OK || f.data == null) {
                throw new SecurityException("screen capture refused");
            }
            return manager.getMediaProjection(f.resultCode, f.data);
        });
    }
}
