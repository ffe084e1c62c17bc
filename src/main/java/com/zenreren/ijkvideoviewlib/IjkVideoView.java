/*
 * Player view that owns one AndroidMediaPlayer at a time plus its SurfaceView. setVideoPath
 * replaces the player and prepares it asynchronously, and the prepared callback applies any start
 * or seekTo requested before preparation. The surface and the player may appear in either order,
 * so both setVideoPath and surfaceCreated attach the display. Query methods return defaults until
 * the player is prepared.
 */
package com.zenreren.ijkvideoviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video (or audio) view: plays a path or URL with the player (ijkplayer's IMediaPlayer) on its own
 * surface and reports to the player's listeners.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private IMediaPlayer mMediaPlayer;
    private final SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True only between the prepared callback and the next release; it guards every direct player
     * call.
     */
    private boolean mPrepared;
    /**
     * Whether playback should run: set by start, cleared by pause, completion and release.
     */
    private boolean mStartWhenPrepared;
    /**
     * Pending seek in milliseconds; 0 means none.
     */
    private int mSeekWhenPrepared;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path) {
        // Drops any current player and its flags first, so each path gets a fresh player.
        release();
        mMediaPlayer = new AndroidMediaPlayer();
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            // E.g. seekTo(5000) before preparation lands here: the player seeks to 5000 and the
            // pending value clears.
            if (mSeekWhenPrepared > 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mStartWhenPrepared) {
                mp.start();
                // The view reports rendering start itself when it starts playback here.
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(mp, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            // After the end, a later prepare will not start playback on its own.
            mStartWhenPrepared = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        });
        // Returns false when no listener is set, i.e. the info counts as unhandled.
        mMediaPlayer.setOnInfoListener((mp, what, extra) ->
                mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra));
        try {
            mMediaPlayer.setDataSource(path);
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in setDataSource or prepareAsync reaches the error listener as
            // MEDIA_ERROR_UNKNOWN with extra 0.
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        mStartWhenPrepared = true;
        // Before preparation only the flag is set, and the prepared callback starts playback.
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void stopPlayback() {
        // stop is called only on a prepared player; release then drops the player either way.
        if (mPrepared) {
            mMediaPlayer.stop();
        }
        release();
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mStartWhenPrepared = false;
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public long getDuration() {
        // -1 here and 0 from getCurrentPosition mean the player is not prepared yet.
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            // Kept until prepared; a stored 0 means no seek, since the callback checks for > 0.
            mSeekWhenPrepared = msec;
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching the display stops the player drawing to the destroyed surface; surfaceCreated
        // attaches the next one.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
