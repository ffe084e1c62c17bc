/*
 * Screen for one side of a timed debate. It shows the remaining debate time as a countdown, sends
 * speak and conclusion requests over TCP, and reacts to pipe-delimited TCP messages that EventBus
 * delivers on the main thread. The remaining seconds in mDuration are shared: handler ticks lower
 * them, and a server SpeakEnd message overwrites them. The activity registers with EventBus in
 * onCreate; onDestroy cancels pending ticks and unregisters.
 */
package com.zenreren.listenclass.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.DebateBean;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.view.MarqueeTextView;
import com.socks.library.KLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DebateActivity extends BaseActivity implements View.OnClickListener {
    private final int STATE_DEBATE = 1;
    private final int STATE_CONCLUSION = 2;
    private int mDuration;
    private boolean mIsSpeak = false;
    private String mdebateType = "Negative";
    private int mSpeekTime = 0;
    private int mCurState = STATE_DEBATE;
    private TextView mTvMaterialReturn;
    private MarqueeTextView mTvMaterialTitle;
    private TextView mTvPositive;
    private TextView mTvNegative;
    private TextView mTvDebateTimeCountdown;
    private ImageView mIvDebateStart;
    private DebateBean mDebateBean;
    private int mSpeekCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debate);
        EventBus.getDefault().register(this);
        // The "data" extra supplies the starting time, and "debateType" names the side that is
        // sent in every request.
        mDebateBean = (DebateBean) getIntent().getSerializableExtra("data");
        mdebateType = getIntent().getStringExtra("debateType");
        // initView must run before init, because init writes into the views it looks up.
        initView();
        init();
    }

    private void init() {
        if (mDebateBean != null) {
            // The remainder is in seconds, so it is multiplied by 1000 for generateTime, which
            // takes milliseconds.
            mDuration = mDebateBean.getRemainderTime();
            mTvDebateTimeCountdown.setText(generateTime(mDuration * 1000));
            if (mdebateType.equals("Positive")) {
                mTvMaterialTitle.setText("头脑风暴(正方辩手)");
            } else {
                mTvMaterialTitle.setText("头脑风暴(反方辩手)");
            }
        }
    }

    private void initView() {
        mTvMaterialReturn = findViewById(R.id.tv_material_return);
        mTvMaterialTitle = findViewById(R.id.tv_material_title);
        mTvPositive = findViewById(R.id.tv_positive);
        mTvNegative = findViewById(R.id.tv_negative);
        mTvDebateTimeCountdown = findViewById(R.id.tv_debate_time_countdown);
        mIvDebateStart = findViewById(R.id.iv_debate_start);
        mIvDebateStart.setOnClickListener(this);
        findViewById(R.id.iv_debate_stop).setOnClickListener(this);
    }

    /**
     * Converts milliseconds to hh:mm:ss, dropping any leftover milliseconds. For example, 3725000
     * gives 3725 s, which shows as 01:02:05, while 125000 shows as 00:02:05; hours are not
     * wrapped.
     */
    public static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("00:%02d:%02d", minutes, seconds);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getMsgType().equals("TCP_MESSAGE")) {
            String replace = (String) messageEvent.getObject();
            // split takes a regex, so the pipe must be escaped. Fields 1 to 3 are read only when
            // at least four fields are present.
            String[] split = replace.split("\\|");
            KLog.i(replace);
            if (split.length > 3 && split[1].equals("ClassActivity") && "Debate".equals(split[2])) {
                if ("SpeakBegin".equals(split[3])) {
                    // An odd mSpeekCount gives 20 and an even count gives 10.
                    mSpeekTime = (mSpeekCount % 2) != 0 ? 20 : 10;
                    // Starts the one-second tick chain; each handled tick schedules the next one.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                } else if ("SpeakEnd".equals(split[3])) {
                    // Drops every pending tick, then takes the server's field 4 as the new
                    // remaining seconds; a non-numeric field makes Integer.valueOf throw
                    // NumberFormatException.
                    mHandler.removeCallbacksAndMessages(null);
                    mDuration = Integer.valueOf(split[4]);
                    mTvDebateTimeCountdown.setText(generateTime(mDuration * 1000));
                } else if ("SpeakBeginFailed".equals(split[3])){
                    // Field 4 carries the text shown to the user when a speak request is refused.
                    ToastUtils.showShort(split[4]);
                } else if ("BeginConclusion".equals(split[3])) {
                    // From here, the start button sends RequestConclusion and the stop button
                    // sends nothing.
                    mCurState = STATE_CONCLUSION;
                } else if ("ConclusionSpeakBegin".equals(split[3])) {
                    //结辩倒计时
                    mSpeekTime = 10;
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                }
            }
        }
    }

    private static final int MSG_UPDATE_TIME = 0;
    /**
     * Created during activity construction, so ticks run on the main thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The count is lowered before the check, so it stops itself. Starting from 1, one tick
            // shows 00:00:00 and reschedules; the next tick reaches -1 and schedules nothing more.
            mDuration--;
            if (mDuration >= 0) {
                // mSpeekTime counts down alongside, but only mDuration is displayed.
                mSpeekTime--;
                mTvDebateTimeCountdown.setText(generateTime(mDuration * 1000));
                sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks would otherwise fire after the views are gone.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_debate_start) {
            //开始辩论或结辩
            if (mCurState == STATE_DEBATE) {
                mIsSpeak = true;
                // The server answers with SpeakBegin, which starts the countdown, or
                // SpeakBeginFailed.
                TcpUtil.getInstance().sendMessage("M|ClassActivity|Debate|RequestSpeak|" + mdebateType);
            } else {
                TcpUtil.getInstance().sendMessage("M|ClassActivity|Debate|RequestConclusion|" + mdebateType);
            }
        } else if (v.getId() == R.id.iv_debate_stop) {
            //结束辩论
            if (mCurState == STATE_DEBATE) {
                mIsSpeak = false;
                // Freezes the local count and reports the current seconds, followed by the side;
                // the server's SpeakEnd reply then sets the authoritative value.
                mHandler.removeMessages(MSG_UPDATE_TIME);
                TcpUtil.getInstance().sendMessage("M|ClassActivity|Debate|SpeakEnd|" + mDuration + "|" + mdebateType);
            }
        }
    }
}
