// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): the player interface; a player is a device, played here by AndroidMediaPlayer.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;

public interface IMediaPlayer {

    /**
     * ijkplayer's IMediaPlayer declares many more MEDIA_INFO_* and MEDIA_ERROR_* codes than these
     * four.
     */
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void setDataSource(String path) throws IOException;

    void setDisplay(SurfaceHolder holder);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long msec);

    boolean isPlaying();

    long getCurrentPosition();

    /** In milliseconds. */
    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
