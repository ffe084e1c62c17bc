/*
 * Plays one audio URL in an IjkVideoView, with a seek bar, current and total time labels, a
 * play/pause button and a record image that spins during playback. show() stores the URL and
 * reloads the player once the view exists. onViewCreated opens whatever URL show() stored, so
 * show() must be called before the view is created. When the source is prepared, the player is
 * paused and the controls are enabled. A Handler loop started by update() then refreshes the
 * labels and seek bar once per second, until completion, hiding or destruction removes its
 * messages. Flags for hidden, prepared and completed state are shared by these callbacks.
 */
package com.zenreren.listenclass.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenreren.ijkvideoviewlib.IjkVideoView;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.MaterialType;
import com.zenreren.listenclass.util.TransUtil;
import com.socks.library.KLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AudioFragment extends Fragment implements View.OnTouchListener {
    /**
     * 音频播放Fragment
     */

    private static final int UPDATE_SEEK = 0;
    @BindView(R.id.tv_audio_time_current)
    TextView tvAudioTimeCurrent;
    @BindView(R.id.sb_audio)
    SeekBar sbAudio;
    @BindView(R.id.tv_audio_time_total)
    TextView tvAudioTimeTotal;
    @BindView(R.id.iv_audio_play)
    ImageView ivAudioPlay;
    @BindView(R.id.view_audio_touch)
    View viewAudioTouch;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ijkaudio)
    IjkVideoView ijkaudio;
    Unbinder unbinder;
    private MaterialType mMterialType;
    private String murl;
    private MediaPlayer mMediaPlayer;
    private final int MSG_UPDATE_SEEKBAR = 0;
    private final int MSG_SWITCH_URL_BACKGROUND = 1;

    private Animation hyperspaceJumpAnimation;
    /**
     * misHide follows onHiddenChanged and keeps the prepare callbacks from enabling controls while
     * hidden. miscompletion makes the play button restart the refresh loop after playback has
     * ended.
     */
    private boolean misPause, miscompletion = false, misHide = false;
    /**
     * True once the current source has prepared. show() resets it, and onHiddenChanged reads it to
     * decide whether to enable the controls.
     */
    private boolean mPrepared = false;
    private boolean misondestory = false;
    private boolean misWaitResumPlay = false;

    /**
     * Turns the record image through a full circle every 8 seconds, repeating forever. It is
     * paused and resumed together with playback.
     */
    private ObjectAnimator mObjectAnimator;
    private ConstraintLayout clmusicBg;
    private ImageView ivrecordbg;

    public AudioFragment() {
    }

    public static AudioFragment newInstance() {

        Bundle args = new Bundle();

        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KLog.i();
        // The title is the text after the last slash, so .../lesson1.mp3 gives lesson1.mp3. murl
        // is read without a null check, so show() must have set it.
        tvTitle.setText(murl.substring(murl.lastIndexOf("/") + 1));
        ijkaudio.setVideoPath(TransUtil.encodeUrl(murl));
        ijkaudio.start();


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_college, container, false);
        clmusicBg = (ConstraintLayout) view.findViewById(R.id.cl_music_bg);
        ivrecordbg = (ImageView) view.findViewById(R.id.iv_frag_image);
        // These two views are looked up here so their listeners can be attached; the binding below
        // assigns the same views again.
        sbAudio = (SeekBar) view.findViewById(R.id.sb_audio);
        ijkaudio = (IjkVideoView) view.findViewById(R.id.ijkaudio);
        //seekbar 拖动事件
        sbAudio.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        //准备资源 回调
        ijkaudio.setOnPreparedListener(monPreparedListener);
        //播放完毕回调
        ijkaudio.setOnCompletionListener(monCompletionListener);

        mObjectAnimator = ObjectAnimator.ofFloat(ivrecordbg, "rotation", 0f, 360f);
        //设置动画时长
        mObjectAnimator.setDuration(8000);
        //设置动画重复播放次数
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        //值以均匀速率在起始值和结束值之间改变，动画曲线为一条直线
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        sbAudio.setEnabled(false);
        clmusicBg.setVisibility(View.VISIBLE);
        // The binding must run before the next lines, because ivAudioPlay is assigned only by it.
        // The controls start dimmed, with the seek bar disabled, until a source prepares.
        unbinder = ButterKnife.bind(this, view);
        ivAudioPlay.setAlpha(0.4f);
        sbAudio.setAlpha(0.4f);
        return view;
    }


    /**
     * seekbar 刷新逻辑
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 runs one refresh step, which schedules the next one. Message 1 reloads the
            // current URL through show().
            switch (msg.what) {
                case MSG_UPDATE_SEEKBAR:
                    update();
                    break;
                case MSG_SWITCH_URL_BACKGROUND:
                    show(murl);
                    break;
            }

        }
    };

    /**
     * Reposts itself first, so the one-second loop keeps running while paused and stops only when
     * its messages are removed. Progress is in thousandths: 30000 ms played of 120000 ms gives
     * 250, the scale that the seek listener divides back by 1000. Nothing is shown until both
     * position and duration are positive.
     */
    public void update() {
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR, 1000);
        if (ijkaudio == null || !ijkaudio.isPlaying())
            return;
        long currentPosition = ijkaudio.getCurrentPosition();
        long duration = ijkaudio.getDuration();
        if (currentPosition > 0 && duration > 0) {
            tvAudioTimeCurrent.setText(TransUtil.generateTime(currentPosition));
            tvAudioTimeTotal.setText(TransUtil.generateTime(duration));
            long progress = currentPosition * 1000 / duration;
            sbAudio.setProgress((int) progress);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pauses only if audio is playing. onResume does not resume playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        misPause = true;
        if (ijkaudio != null && ijkaudio.isPlaying()) {
            ijkaudio.pause();
            mObjectAnimator.pause();
            ivAudioPlay.setImageResource(R.drawable.ic_audio_play);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.i();
        // Stops the Handler from posting further update() calls after destruction.
        mHandler.removeMessages(MSG_UPDATE_SEEKBAR);

        if (ijkaudio != null) {
            ijkaudio.pause();
            ijkaudio.stopPlayback();
        }
    }

    /**
     * Switches to a new URL and clears the prepared state. If the view exists, it also resets both
     * time labels to zero, disables and dims the controls, restarts the player on the new source
     * and pauses the spin. The prepared listener later brings the controls back. Without a view,
     * only murl is stored, for onViewCreated.
     */
    public void show(String url) {
        murl = url;
        mPrepared = false;
        KLog.i(url);
        if (ijkaudio != null) {
            tvTitle.setText(url.substring(url.lastIndexOf("/") + 1));
            tvAudioTimeCurrent.setText(TransUtil.generateTime(0));
            tvAudioTimeTotal.setText(TransUtil.generateTime(0));

            ivAudioPlay.setEnabled(false);
            sbAudio.setEnabled(false);
            ivAudioPlay.setAlpha(0.4f);
            sbAudio.setProgress(0);
            sbAudio.setAlpha(0.4f);
            ijkaudio.stopPlayback();
            ijkaudio.pause();
            ijkaudio.setVideoPath(TransUtil.encodeUrl(murl));
            ijkaudio.start();

            mObjectAnimator.pause();
            ivrecordbg.clearAnimation();
            AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation);
            clmusicBg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Pauses the player and the spin and shows the play icon, whether or not audio was playing.
     */
    public void PlayPaus() {
        if (ijkaudio != null) {
            mObjectAnimator.pause();
            ijkaudio.pause();
            ivAudioPlay.setImageResource(R.drawable.ic_audio_play);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        misHide = hidden;
        KLog.i(hidden);
        // Hiding pauses the audio, resets the record rotation and stops the refresh loop. Showing
        // again does not resume playback; it only enables the controls of a prepared source.
        if (hidden) {

            PlayPaus();
            // Turns the record image back to its starting angle. The rotator is then cancelled
            // rather than paused, so the next press of play starts it again instead of resuming
            // it.
            ivrecordbg.animate().rotation(0);
            mObjectAnimator.cancel();
            // With the pending refresh removed, hasMessages returns false, and the play button
            // restarts the loop.
            mHandler.removeMessages(MSG_UPDATE_SEEKBAR);


        } else if (mPrepared && ijkaudio != null) {
            sbAudio.setEnabled(true);
            ivAudioPlay.setEnabled(true);
            ivAudioPlay.setAlpha(1.0f);
            sbAudio.setAlpha(1.0f);
            tvAudioTimeTotal.setText(TransUtil.generateTime(ijkaudio.getDuration()));
        }


    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        KLog.i();
        motionEvent.getAction();
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback before unbinding, because unbinding sets ijkaudio and the other bound
        // fields to null.
        if (ijkaudio != null) {
            ijkaudio.stopPlayback();
        }
        unbinder.unbind();
    }

    @OnClick({R.id.iv_audio_play, R.id.tv_audio_return, R.id.iv_audio_tool})
    public void onViewClicked(View view) {
        // Only the play button has a case here; clicks on the return and tool views reach this
        // method but do nothing.
        switch (view.getId()) {
            case R.id.iv_audio_play:
                //切换状态
                if (ijkaudio.isPlaying()) {
                    //暂停
                    ijkaudio.pause();
                    mObjectAnimator.pause();
                    ivAudioPlay.setImageResource(R.drawable.ic_audio_play);
                } else {
                    ijkaudio.start();
                    //如果播放完毕了，再点击 开始 则从头开始更新。
                    if (miscompletion || !mHandler.hasMessages(MSG_UPDATE_SEEKBAR)) {
                        update();
                        miscompletion = false;
                    }
                    ivAudioPlay.setImageResource(R.drawable.ic_audio_pause);

                    // Resuming keeps the angle at which the spin paused. After hiding cancelled
                    // it, the animator is not paused, so it starts from 0.
                    if (mObjectAnimator.isPaused()) {
                        mObjectAnimator.resume();
                    } else {
                        mObjectAnimator.start();
                    }
                }
                break;

        }

    }

    /**
     * 音频播放 回调监听 （涉及到load资源，播放时用）
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (misHide) {
                return;
            }
            mPrepared = true;
            sbAudio.setEnabled(true);
            ivAudioPlay.setEnabled(true);
            ivAudioPlay.setAlpha(1.0f);
            sbAudio.setAlpha(1.0f);

            tvAudioTimeTotal.setText(TransUtil.generateTime(mediaPlayer.getDuration()));
            update();

        }
    };

    /**
     * 播放完毕 回调
     */
    private IMediaPlayer.OnCompletionListener monCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Shows the full duration as the current time, stops the refresh loop and the spin,
            // and flags completion so the next press of play restarts update().
            miscompletion = true;
            tvAudioTimeCurrent.setText(TransUtil.generateTime(iMediaPlayer.getDuration()));
            mHandler.removeMessages(MSG_UPDATE_SEEKBAR);
            mObjectAnimator.pause();
            ivAudioPlay.setImageResource(R.drawable.ic_audio_play);

        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            KLog.i();
            miscompletion = true;
            tvAudioTimeCurrent.setText(TransUtil.generateTime(mediaPlayer.getDuration()));
            mHandler.removeMessages(MSG_UPDATE_SEEKBAR);
            mObjectAnimator.pause();
            ivAudioPlay.setImageResource(R.drawable.ic_audio_play);

        }
    };


    private IMediaPlayer.OnPreparedListener monPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            KLog.i();
            // Pauses as soon as the source is ready, so audio never starts on its own and the user
            // must press play. mPrepared is set before the hidden check, so showing the fragment
            // again can still enable the controls.
            ijkaudio.pause();
            mPrepared = true;
            if (misHide) {
                return;
            }
            sbAudio.setEnabled(true);
            ivAudioPlay.setEnabled(true);
            ivAudioPlay.setAlpha(1.0f);
            sbAudio.setAlpha(1.0f);
            ivAudioPlay.setImageResource(R.drawable.ic_audio_play);
            tvAudioTimeTotal.setText(TransUtil.generateTime(ijkaudio.getDuration()));
            // Starts the refresh loop; while paused, each step only reposts itself.
            update();

        }
    };
    /**
     * seekbar 拖动事件
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // The last target position in milliseconds. It is kept between drags, so a drag that
        // changes nothing reuses the previous value, which starts at 0.
        private long processpercent;
        private boolean isdrag = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Progress changes outside a drag, such as those made by update(), are ignored.
            if (!isdrag) {
                return;
            }
            // Converts thousandths back to milliseconds: progress 250 on a 200000 ms duration
            // gives 50000.
            processpercent = (int) (ijkaudio.getDuration() * 1.0 * i / 1000);
            KLog.i(i + " processpercent " + processpercent + " mduration " + ijkaudio.getDuration());
            tvAudioTimeCurrent.setText(TransUtil.generateTime(processpercent));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isdrag = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isdrag = false;
            // Releasing at the very end (progress 1000, where the position equals the duration)
            // counts as finished. Playback pauses, rewinds to 0 and flags completion instead of
            // seeking to the end.
            if (processpercent == ijkaudio.getDuration()) {
                miscompletion = true;
                mHandler.removeMessages(MSG_UPDATE_SEEKBAR);
                ijkaudio.pause();
                mObjectAnimator.pause();
                ijkaudio.seekTo(0);
                ivAudioPlay.setImageResource(R.drawable.ic_audio_play);
            } else
                ijkaudio.seekTo((int) processpercent);
        }
    };


}
