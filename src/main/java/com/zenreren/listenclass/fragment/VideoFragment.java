/*
 * Plays a video URL in a VideoPlayer and relays its control-panel visibility to EventBus.
 * initPlayer, run from onViewCreated, builds the player and plays the URL stored so far; show()
 * later switches the URL, restarts playback and starts a self-repeating handler check that
 * triggers completion handling near the end of the clip. misfirstload makes the first rendered
 * frame of each load pause with the bottom control shown, and show() sets it again. mishide, set
 * in onHiddenChanged, silences the visibility events, while hiding also clears pending handler
 * messages and stops the player. Cover frames from getNetVideoBitmap are cached per URL and
 * recycled in onDestroy.
 */
package com.zenreren.listenclass.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.zenreren.ijkvideoviewlib.VideoPlayer;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.MaterialType;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.util.FileUtils;
import com.zenreren.listenclass.util.TransUtil;
import com.zenreren.listenclass.view.VerticalSeekBar;
import com.socks.library.KLog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoFragment extends Fragment implements  View.OnTouchListener {

    /**
     * Bound in onCreateView through ButterKnife.bind and cleared in onDestroyView through
     * unbinder.
     */
    @BindView(R.id.sb_audio)
    SeekBar sbAudio;
    @BindView(R.id.tv_audio_time_current)
    TextView tvAudioTimeCurrent;
    @BindView(R.id.tv_audio_time_total)
    TextView tvAudioTimeTotal;
    @BindView(R.id.iv_audio_play)
    ImageView ivAudioPlay;
    @BindView(R.id.iv_thumb_cover)
    ImageView ivThumbCover;

    /**
     * Created in initPlayer; onPause, setpreplayState and isplaying use it without a null check,
     * so they assume onViewCreated has run.
     */
    private VideoPlayer player;

    private ConstraintLayout clmusicBg;  //音频显示的样式背景

    /**
     * Set by show() from FileUtils; only VIDEO restarts playback.
     */
    private MaterialType mMterialType ;

    private String murl;

    /**
     * True while the fragment is hidden; read by the control-panel callback.
     */
    private boolean mishide;

    private ImageView ivrecordbg;

    Unbinder unbinder;

    private final int MSG_UPDATE_SEEKBAR = 0;



    private final int MSG_PAUSE_VIDEO = 1;

    /**
     * Polling message: show() sends it after 1 s and each handling sends it again after 200 ms,
     * until onHiddenChanged or onDestroy clears the handler.
     */
    private final int MSG_CHECK_VIDEO_PLAYING = 2;

    private int mDelayedTime = 300;

    private VerticalSeekBar mVerticalSeekBar;

    /**
     * Keyed by the URL as passed; a failed frame extraction stores null, so that URL is not
     * fetched again and loadCover receives null.
     */
    private HashMap<String, Bitmap> mBitmapList = new HashMap<>();

    /**
     * Makes onInfoListener pause the player at the first rendered frame; show() sets it back to
     * true for each new URL.
     */
    private boolean misfirstload = true;

    /**
     * Built with the looper of the thread that creates the fragment, so messages are handled
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_PAUSE_VIDEO:
                    player.pause();
                    break;
                case MSG_CHECK_VIDEO_PLAYING:
                    if (player.isPlaying()) {

                        // Time left in the clip: duration 60000 with position 59700 gives 300,
                        // which is within 0 to 500 and triggers the completion check.
                        long currentpostion = player.getDuration() - player.getCurrentPosition();

                        if (currentpostion >= 0 && currentpostion <= 500) {
                            KLog.i();
                            player.checkVideoCompletion();
                        }

                    }

                    // Re-posted whether or not the player is playing, so polling continues while
                    // paused.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_VIDEO_PLAYING,200);
                    break;
            }
        }
    };

    /**
     * Only rendering start is acted on; the buffering cases do nothing.
     */
    private VideoPlayer.OnInfoListener onInfoListener = new VideoPlayer.OnInfoListener() {

        @Override
        public void onInfo(int what, int extra) {
            KLog.i(what);
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:  //缓存完成可以播放了
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START://缓存开始
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:  //视屏加载完成解码成功
                    if (misfirstload) {
                        misfirstload = false;
                        player.pause();
                        player.showBottomControl(true);
                    }
                    break;
            }
        }
    };

    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            KLog.i();
            ivrecordbg.clearAnimation();
        }
    };

    /**
     * Returns false, so errors are reported as not handled.
     */
    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            return false;
        }
    };


    public VideoFragment() {        // Required empty public constructor
    }

    public static VideoFragment newInstance() {
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Uses the cached frame when present; otherwise posts the fetch to ivThumbCover's queue, which
     * runs on the main thread and needs the bound view.
     */
    private void loadcover(final String url) {

        if (mBitmapList.containsKey(url)) {
            player.loadCover(mBitmapList.get(url));
        }else {
            ivThumbCover.post(new Runnable() {
                @Override
                public void run() {
                    getNetVideoBitmap(url);
                }
            });

        }
    }


    /**
     * murl is null here unless show() ran first; the info and visibility listeners are registered
     * even when no URL is played.
     */
    private void  initPlayer(){
        KLog.i(murl);
        player = new VideoPlayer(getActivity());
        if (murl == null) {
            KLog.i("视频加载失败，请退出课堂重试！");
            ToastUtils.showShort("视频加载失败，请退出课堂重试！");
        } else {
            player.setUrl(TransUtil.encodeUrl(murl));
            player.play(TransUtil.encodeUrl(murl));
        }

        player.onInfo(onInfoListener);

        //回调隐藏控制条
        player.onControlPanelVisibilityChang(new VideoPlayer.OnControlPanelVisibilityChangeListener() {
            @Override
            public void change(boolean isShowing) {
                KLog.i(isShowing);

                if (mishide)
                    return;

                if (isShowing) {
                    EventBus.getDefault().post(new MessageEvent("MSG_VIDEO_SEEK_VISIBLE",null));
                }else {
                    EventBus.getDefault().post(new MessageEvent("MSG_VIDEO_SEEK_HIDE",null));
                }
            }
        });
    }

    /**
     * 获取网络视频的bitmap
     */
    public Bitmap getNetVideoBitmap(String videoUrl) {
        // Asks for the sync frame closest to 100000 microseconds, 0.1 s into the clip, with no
        // extra request headers; only IllegalArgumentException is caught, and the result, even
        // null, is cached and passed to the player.
        KLog.i(videoUrl);
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl, new HashMap());
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }

        mBitmapList.put(videoUrl, bitmap);
        player.loadCover(bitmap);
        return bitmap;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The player needs the activity, so it is built here rather than in onCreate.
        initPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        clmusicBg = (ConstraintLayout) view.findViewById(R.id.cl_music_bg);  //音频显示的样式背景
        ivrecordbg = (ImageView) view.findViewById(R.id.iv_frag_image);
        clmusicBg.setVisibility(View.GONE);

        // Must run before any use of ivThumbCover or the other bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroy() {
        // Stops and releases the player, cancels polling and recycles every cached frame; recycled
        // bitmaps cannot be drawn again, so the cache is emptied.
        super.onDestroy();
        if (player != null){
            player.stop();
            player.onDestroy();
        }

        mHandler.removeCallbacksAndMessages(null);
        for (String key :  mBitmapList.keySet()) {
            Bitmap bitmap = mBitmapList.get(key);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mBitmapList.clear();
        KLog.i();
    }

    /**
     * Always stores the URL and resets misfirstload, but restarts playback only for VIDEO files
     * once the player exists; otherwise initPlayer picks up the stored URL.
     */
    public void show(String url){
        KLog.i(url);
        misfirstload = true;
        murl = url;
        mMterialType = FileUtils.whatFileType(url);
        if (mMterialType == MaterialType.VIDEO) {
            if (player != null) {
                player.stop();
                player.resetTime();
                player.play(TransUtil.encodeUrl(murl));
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_VIDEO_PLAYING,1000);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        KLog.i();
        if (player.isPlaying())
            player.pause();
    }

    /**
     * Calls stop on the player, not pause.
     */
    public void PlayPaus() {
        if (player != null)
            player.stop();
    }


    public void play() {
        if (player != null)
            player.start();
    }

    public void setpreplayState(boolean mpreplaystate) {

        player.setPreplaystate(mpreplaystate);
    }

    public boolean isplaying(){
       return player.isPlaying();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        KLog.i();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.i(hidden);
        mishide = hidden;
        if (hidden) {
            // Clearing the handler stops the completion polling; only show() starts it again.
            mHandler.removeCallbacksAndMessages(null);
            PlayPaus();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        KLog.i();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
        }
        // Never consumes the touch.
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound views back to null; code reaching ivThumbCover after this fails.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_audio_play)
    public void onViewClicked() {
    }


}
