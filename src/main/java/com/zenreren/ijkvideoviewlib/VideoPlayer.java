/*
 * Glue between IjkVideoView and controls found by id in the host activity, which must contain all
 * seven views. The button and seek bar drive the video view, and its prepared, completion and info
 * callbacks drive the controls. Once prepared, a main-thread runnable refreshes the time and seek
 * bar each second until stop or onDestroy removes it. Positions map onto the seek bar in
 * thousandths of the duration.
 */
package com.zenreren.ijkvideoviewlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.util.TransUtil;

/**
 * Video player of the material screen over the IjkVideoView and the controls of the page that
 * hosts it (play button, seek bar, times, cover); a tap on the video shows or hides the controls.
 */
public class VideoPlayer {

    private final IjkVideoView mVideoView;
    private final View mControlPanel;
    private final ImageView mPlayButton;
    private final SeekBar mSeekBar;
    private final TextView mCurrentTime;
    private final TextView mTotalTime;
    private final ImageView mCover;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    private boolean mPreplaystate;
    private OnInfoListener mOnInfoListener;
    private OnControlPanelVisibilityChangeListener mPanelListener;

    /**
     * Re-posts itself every 1000 ms on the main looper, so it keeps running until removed.
     */
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, 1000);
        }
    };

    public VideoPlayer(Activity activity) {
        mVideoView = activity.findViewById(R.id.video_view);
        mControlPanel = activity.findViewById(R.id.cl_video_control);
        mPlayButton = activity.findViewById(R.id.iv_audio_play);
        mSeekBar = activity.findViewById(R.id.sb_audio);
        mCurrentTime = activity.findViewById(R.id.tv_audio_time_current);
        mTotalTime = activity.findViewById(R.id.tv_audio_time_total);
        mCover = activity.findViewById(R.id.iv_thumb_cover);
        // The seek bar counts thousandths of the duration, whatever the video's length.
        mSeekBar.setMax(1000);
        mPlayButton.setOnClickListener(v -> {
            // Before preparation isPlaying is false, so a tap asks to start again.
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // While dragging only the label moves: duration 200000 ms at progress 250
                    // shows 50000 ms. The seek itself waits for the finger to lift.
                    mCurrentTime.setText(TransUtil.generateTime(getDuration() * progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mVideoView.seekTo((int) (getDuration() * seekBar.getProgress() / 1000));
            }
        });
        // A tap on the video toggles the panel, which hides as GONE.
        mVideoView.setOnClickListener(v -> showBottomControl(mControlPanel.getVisibility() != View.VISIBLE));
        mVideoView.setOnPreparedListener(mp -> {
            mTotalTime.setText(TransUtil.generateTime(getDuration()));
            // Removing first keeps a single update loop when a video is prepared again.
            mHandler.removeCallbacks(mProgressUpdater);
            mHandler.post(mProgressUpdater);
        });
        mVideoView.setOnCompletionListener(mp -> checkVideoCompletion());
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(what, extra);
            }
            // Returns false, so the info counts as unhandled.
            return false;
        });
    }

    public void setUrl(String url) {
        // Only stores the URL; nothing is loaded here.
        mUrl = url;
    }

    public void play(String url) {
        mUrl = url;
        mVideoView.setVideoPath(url);
        // Called before preparation, this only marks the view to start once prepared.
        start();
    }

    public void start() {
        mCover.setVisibility(View.GONE);
        mVideoView.start();
        mPlayButton.setImageResource(R.drawable.ic_audio_pause);
    }

    public void pause() {
        mVideoView.pause();
        mPlayButton.setImageResource(R.drawable.ic_audio_play);
    }

    public void stop() {
        // Ends the update loop; a later play restarts it from the prepared callback.
        mHandler.removeCallbacks(mProgressUpdater);
        mVideoView.stopPlayback();
        mPlayButton.setImageResource(R.drawable.ic_audio_play);
    }

    public void resetTime() {
        mSeekBar.setProgress(0);
        mCurrentTime.setText(TransUtil.generateTime(0));
        mTotalTime.setText(TransUtil.generateTime(0));
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public long getDuration() {
        return mVideoView.getDuration();
    }

    public long getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    /**
     * Treats the end of the video as reached: play button back, position to the start.
     */
    public void checkVideoCompletion() {
        // Resets to the start without playing: the view's start request is cleared, position and
        // controls go back to zero, and the panel is shown for a replay.
        mVideoView.pause();
        mVideoView.seekTo(0);
        mSeekBar.setProgress(0);
        mCurrentTime.setText(TransUtil.generateTime(0));
        mPlayButton.setImageResource(R.drawable.ic_audio_play);
        showBottomControl(true);
    }

    public void showBottomControl(boolean show) {
        mControlPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (mPanelListener != null) {
            mPanelListener.change(show);
        }
    }

    public void loadCover(Bitmap bitmap) {
        mCover.setImageBitmap(bitmap);
        // The cover shows only with a bitmap and while not playing; start hides it again.
        mCover.setVisibility(bitmap == null || isPlaying() ? View.GONE : View.VISIBLE);
    }

    public void setPreplaystate(boolean preplaystate) {
        mPreplaystate = preplaystate;
    }

    public void onDestroy() {
        // Removes the updater and any other posts on this handler; the video view itself is not
        // stopped here.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onInfo(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void onControlPanelVisibilityChang(OnControlPanelVisibilityChangeListener listener) {
        mPanelListener = listener;
    }

    private void updateProgress() {
        long duration = getDuration();
        if (isPlaying() && duration > 0) {
            long position = getCurrentPosition();
            mCurrentTime.setText(TransUtil.generateTime(position));
            // E.g. 30000 ms of 120000 ms gives 250; the duration > 0 check above prevents dividing
            // by zero or by -1.
            mSeekBar.setProgress((int) (position * 1000 / duration));
        }
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnControlPanelVisibilityChangeListener {
        void change(boolean isShowing);
    }
}
