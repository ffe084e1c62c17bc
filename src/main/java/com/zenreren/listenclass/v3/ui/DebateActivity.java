/*
 * Runs a student's side of a two-sided debate. It shows both positions and a countdown of the
 * remaining time, and its start and stop buttons send requests to the teacher over TCP. Starting
 * data comes from the "data" DebateBean and "debateType" extras, and onCreate asks the teacher for
 * the current stage. Replies arrive as EventBus TCP_MESSAGE events on the main thread and are
 * split on "|". They switch the stage from debate speech to conclusion, start or stop the
 * one-second Handler tick, or reset the remaining seconds. mDuration is shared by the tick, the
 * event handler and the SpeakEnd request, which reports it back. A disconnect or a teacher Stop
 * closes the screen.
 */
package com.zenreren.listenclass.v3.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.ui.BaseActivity;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.TipUtils;
import com.zenreren.listenclass.v3.bean.DebateBean;
import com.zenreren.listenclass.view.MarqueeTextView;
import com.socks.library.KLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;

public class DebateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Equals the literal 0 the tick reposts, so removeMessages(MSG_UPDATE_TIME) stops the whole
     * loop.
     */
    private static final int MSG_UPDATE_TIME = 0;
    private TextView mTvMaterialReturn;
    private MarqueeTextView mTvMaterialTitle;
    private TextView mTvPositive;
    private TextView mTvNegative;
    private TextView mTvDebateTimeCountdown;
    private ImageView mIvDebateStart;
    private ImageView mIvDebateStop;

    private final int STATE_DEBATE = 1;//辩论时发言
    private final int STATE_CONCLUSION = 2;//总结闭言
    /**
     * Only the BeginConclusion reply moves this to STATE_CONCLUSION; nothing here moves it back.
     */
    private int mCurState = STATE_DEBATE;//当前处于的阶段：1：辩论时发言阶段 2：总结闭言阶段
    private boolean mIsSpeak = false;//是否已经开始发言
    private int mSpeekCount;//发言次数
    /**
     * onCreate replaces this with the "debateType" extra, which init and the event handler compare
     * with equals, so that extra must be set.
     */
    private String mdebateType = "Negative";
    private DebateBean mDebateBean;
    /**
     * Per-turn seconds set on SpeakBegin (20 or 10) and lowered by each tick; it is not shown on
     * screen.
     */
    private int mSpeekTime = 0;
    /**
     * Remaining debate seconds shown in the countdown.
     */
    private int mDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debate);
        // Registered before the stage request is sent, so the asynchronous reply can be received.
        EventBus.getDefault().register(this);
        mDebateBean = (DebateBean) getIntent().getSerializableExtra("data");
        mdebateType = getIntent().getStringExtra("debateType");
        initView();
        init();
        //获取当前辩论的阶段（辩论时发言/总结闭言）
        TcpUtil.getInstance().sendMessage("PS_GetDebateSteate");
    }

    private void init() {
        if (mDebateBean != null) {
            mDuration = mDebateBean.getRemainderTime();
            // Seconds are multiplied by 1000 because generateTime takes milliseconds.
            mTvDebateTimeCountdown.setText(generateTime(mDuration * 1000));
            mTvPositive.setText("正方: " + mDebateBean.getPositivePoint());
            mTvNegative.setText("反方: " + mDebateBean.getNegativePoint());
            if (mdebateType.equals("Positive")) {
                mTvMaterialTitle.setText("正锋相对(正方辩手)");
            } else {
                mTvMaterialTitle.setText("正锋相对(反方辩手)");
            }
        }
    }

    /**
     * Each tick lowers mDuration by one and, while the result is still 0 or more, redraws it and
     * posts the next tick a second later. Example: from 2 it shows 00:00:01, then 00:00:00, then
     * drops to -1 and stops without redrawing, so the display rests at 00:00:00.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDuration -= 1;
            //每秒刷新一次倒计时
            int cur = mDuration;
            if (cur >= 0) {
                mSpeekTime -= 1;
                mTvDebateTimeCountdown.setText(generateTime(mDuration * 1000));
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    private void initView() {
        mTvMaterialReturn = (TextView) findViewById(R.id.tv_material_return);
        mTvMaterialTitle = (MarqueeTextView) findViewById(R.id.tv_material_title);
        mTvPositive = (TextView) findViewById(R.id.tv_positive);
        mTvNegative = (TextView) findViewById(R.id.tv_negative);
        mTvDebateTimeCountdown = (TextView) findViewById(R.id.tv_debate_time_countdown);
        mIvDebateStart = (ImageView) findViewById(R.id.iv_debate_start);
        mIvDebateStop = (ImageView) findViewById(R.id.iv_debate_stop);
        mIvDebateStop.setOnClickListener(this);
        mIvDebateStart.setOnClickListener(this);
        mTvMaterialReturn.setOnClickListener(this);
    }

    /**
     * Example: 3725000 ms is 3725 s, or 1 h 2 min 5 s, giving "01:02:05"; 125000 ms gives
     * "00:02:05". Hours are not wrapped, so they can print more than two digits.
     */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("00:%02d:%02d", minutes, seconds);
    }

    /**
     * Returns null for an index outside the array or for text that is not an integer, so callers
     * skip the update instead of throwing.
     */
    private static Integer parseIntAt(String[] parts, int index) {
        if (index < 0 || index >= parts.length) {
            return null;
        }
        try {
            return Integer.valueOf(parts[index]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    //定义处理接收方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(MessageEvent messageEvent) {
        // Expected layout: index 1 "ClassActivity", 2 "Debate", 3 the action, 4 onward its
        // parameters; the length check makes sure index 3 exists.
        if (messageEvent.getMsgType().equals("TCP_MESSAGE")) {
            String acceptedMessage = (String) messageEvent.getObject();
            String[] spl = acceptedMessage.split("\\|");
            KLog.i(acceptedMessage);
            if (spl.length > 3 && spl[1].equals("ClassActivity") && ("Debate").equals(spl[2])) {
                //开始发言
                if ("SpeakBegin".equals(spl[3])) {
                    TipUtils.showToast(getApplicationContext(), 1, "请开始辩论发言！");
                    // An odd mSpeekCount gives 20 seconds; an even one, including the starting 0,
                    // gives 10.
                    mSpeekTime = mSpeekCount % 2 != 0 ? 20 : 10;
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                } else if ("SpeakEnd".equals(spl[3])) {
                    TipUtils.showToast(getApplicationContext(), 1, "发言结束，请等待！");
                    // Clears every pending tick, then adopts the teacher's remaining seconds from
                    // index 4 when they parse.
                    mHandler.removeCallbacksAndMessages(null);
                    Integer duration = parseIntAt(spl, 4);
                    if (duration != null) {
                        mDuration = duration;
                        mTvDebateTimeCountdown.setText(generateTime(mDuration * 1000));
                    }
                } else if ("SpeakBeginFailed".equals(spl[3])) {
                    //失败原因
                    if (spl.length > 4) {
                        ToastUtils.showShort(spl[4]);
                    }
                } else if ("BeginConclusion".equals(spl[3])) {
                    mCurState = STATE_CONCLUSION;
                    // BeginConclusion carries its remaining time at index 5, not 4.
                    Integer duration = parseIntAt(spl, 5);
                    if (duration != null) {
                        mDuration = duration;
                        mTvDebateTimeCountdown.setText(generateTime(mDuration * 1000));
                    }
                } else if ("ConclusionSpeakBegin".equals(spl[2])) {
                    TipUtils.showToast(getApplicationContext(), 1, "请开始总结发言！");
                    mSpeekTime = 10;
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                } else if ("BeginDebate".equals(spl[3])) {
                    if (spl.length > 4) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<DebateBean>() {
                        }.getType();
                        DebateBean debateBean = null;
                        try {
                            // Index 4 holds the DebateBean as JSON; malformed JSON is logged and
                            // ignored, and the previous bean and time stay.
                            debateBean = gson.fromJson(spl[4], type);
                        } catch (JsonParseException e) {
                            KLog.i("BeginDebate: " + e.getMessage());
                        }
                        if (debateBean != null) {
                            mDebateBean = debateBean;
                            mDuration = mDebateBean.getRemainderTime();
                            mTvDebateTimeCountdown.setText(generateTime(mDuration * 1000));
                        }
                    }
                } else if ("ConclusionSpeakBeginFailed".equals(spl[3])) {
                    if (spl.length > 4) {
                        TipUtils.showToast(getApplicationContext(), 1, spl[4]);
                    }
                } else if ("ConclusionSpeakBegin".equals(spl[3])) {
                    // Only the side named at index 4 starts its countdown; the other side gets a
                    // wait message.
                    if (spl.length > 4 && mdebateType.equals(spl[4])) {
                        TipUtils.showToast(getApplicationContext(), 1, "请总结发言!");
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                    } else {
                        TipUtils.showToast(getApplicationContext(), 1, "等待对方辩手总结!");
                    }
                } else if ("ConclusionEnd".equals(spl[3])) {
                    //总结闭言结束
                    TipUtils.showToast(getApplicationContext(), 1, "总结结束!");
                    // Stops the tick but leaves mDuration at its last value.
                    mHandler.removeMessages(MSG_UPDATE_TIME);
                } else if ("Stop".equals(spl[3])) {
                    //教师结束活动
                    TipUtils.showToast(getApplicationContext(), 1, "教师已结束活动!");
                    finish();
                }
            }
        } else if (messageEvent.getMsgType().equals("DISCONNECT_TCP_EXCEPTION")) {
            //已与教师端断开连接
            TipUtils.showToast(getApplicationContext(), 1, "已与教师端断开连接!");
            // Losing the TCP link also closes the screen.
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除 handler 消息，避免内存泄露
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        // Start only sends a request; the countdown begins when the teacher replies with
        // SpeakBegin or ConclusionSpeakBegin.
        if (v.getId() == R.id.iv_debate_start) {
            //开始发言(辩论发言/总结发言)
            if (mCurState == STATE_DEBATE) {
                mIsSpeak = true;
                //开始发言(辩论发言)
                TcpUtil.getInstance().sendMessage("M|ClassActivity|Debate|RequestSpeak|" + mdebateType);
            } else {
                //总结发言
                TcpUtil.getInstance().sendMessage("M|ClassActivity|Debate|RequestConclusion|" + mdebateType);
            }
        } else if (v.getId() == R.id.iv_debate_stop) {
            //结束发言(辩论发言/总结发言)
            if (mCurState == STATE_DEBATE) {
                mIsSpeak = false;
                // The tick is stopped before sending, so the seconds reported are final. Example:
                // "M|ClassActivity|Debate|SpeakEnd|95|Positive". Ending a conclusion does not stop
                // the tick here; that waits for ConclusionEnd.
                mHandler.removeMessages(MSG_UPDATE_TIME);
                //结束发言并发送剩余时间(辩论发言)
                TcpUtil.getInstance().sendMessage("M|ClassActivity|Debate|SpeakEnd|" + mDuration + "|" + mdebateType);
            } else {
                //结束发言(总结发言)
                TcpUtil.getInstance().sendMessage("M|ClassActivity|Debate|ConclusionEnd|" + mdebateType);
            }
        } else if (v.getId() == R.id.tv_material_return) {
            //返回
            finish();
        }
    }
}
