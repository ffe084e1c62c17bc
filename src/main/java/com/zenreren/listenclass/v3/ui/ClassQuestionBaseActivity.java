/*
 * Shared base for the in-class question screens: it reads the question list and settings from the
 * launching intent, listens for TCP messages delivered through EventBus, and hands each one to an
 * abstract handler chosen by the message head in the second field. Subclasses supply every handler
 * and the answer submission, while the base routes messages, checks whether questioning is active,
 * and runs a Handler whose recommit message calls disposeRecommitAnswer. The EventBus registration
 * and the activity-stack entry made in onCreate are undone in onDestroy.
 */
package com.zenreren.listenclass.v3.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.listenclass.app.AppManager;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.common.MessageEvent;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class ClassQuestionBaseActivity extends AppCompatActivity {
    protected Dialog mQuickDailog;
    protected final int QUESTION_COMMON = 1;//普通问答
    protected final int QUESTION_QUICK = 2;//抢答
    protected final int QUESTION_POINTER = 3;//点名

    protected int mQuestionType;//问题类型  普通 / 抢答 / 点名
    protected int mQuestionAskWay;//提问方式
    protected int mQuestionNumber;

    protected List<QuestionBean> mQuestionBeanList = new ArrayList<>();//传入的试题
    protected List<QuestionBean> mCurQuestionBeanList = new ArrayList<>();//当前提问的问题

    protected int commitstate;
    protected String mPointerQuestionUser;//点名提问该同学回答

    protected KProgressHUD mKProgressHUD;
    protected boolean misCommit = false;
    protected String[] student;//班级用户选择  名字

    //填空
    protected final int BLANK = 2;

    protected boolean misQuestionResult = false;//是否显示答案
    /**
     * Option letters by index, so option 0 is "A" and at most ten options get a letter.
     */
    protected String[] choiceaarLetter = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
    /**
     * choiceaarText and checkAnsweraar line up by index: "正确" pairs with "1" (RIGHT), and "错误"
     * pairs with "0" (ERROR).
     */
    protected String[] choiceaarText = {"正确", "错误"};
    protected String[] checkAnsweraar = {"1", "0"};
    protected final String RIGHT = "1";
    protected final String ERROR = "0";

    /**
     * When false, receiveMessage drops every TCP message, but the disconnect event still closes
     * the screen.
     */
    protected boolean mIsQuestioning;//是否正在提问，否则忽略TCP消息

    protected final int MSG_RECOMMIT_ANSWER = 0;//重新提交答案
    protected final int MSG_RECONNECT_TCP = 1;//断开TCP重连
    protected int mRetryCount = 0;//重试次数

    /**
     * Only MSG_RECOMMIT_ANSWER is acted on; any other what value is ignored.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RECOMMIT_ANSWER) {
                disposeRecommitAnswer();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.i();

        EventBus.getDefault().register(this);
        getWindow().setStatusBarColor(Color.parseColor("#0e94fd"));
        AppManager.getAppManager().addActivity(this);
        initData();
    }

    private void initData() {
        mKProgressHUD = new KProgressHUD(this);
        mQuestionBeanList = (List<QuestionBean>) getIntent().getSerializableExtra("data");
        // The intent carries a 1-based number that is stored 0-based: 1 becomes 0, and a missing
        // extra gives -1.
        mQuestionNumber = getIntent().getIntExtra("questionNumber", 0) - 1;
        mQuestionAskWay = getIntent().getIntExtra("askWay", -1);
        // Missing extras default to askWay -1, commitstate 1 and questionState true.
        commitstate = getIntent().getIntExtra("commitstate", 1);
        mIsQuestioning = getIntent().getBooleanExtra("questionState", true);
    }


    /**
     * No thread mode is given, so EventBus calls this on the posting thread.
     */
    @Subscribe
    public void receiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getMsgType().equals("TCP_MESSAGE")) {
            String repliedMessage = (String) messageEvent.getObject();
            // Fields are pipe-separated, and the head in split[1] selects the handler; for
            // example, "x|PT_QuestionSwitch|..." goes to disposeQuestionSwitch with the whole
            // split array.
            String[] split = repliedMessage.split("\\|");
            String messageHead = split[1];
            KLog.i(repliedMessage);
            // The check comes after logging, so ignored messages still appear in the log.
            if (!mIsQuestioning) return;
            if ("PT_QuestionAnswer".equals(messageHead)) {//回复答题
                disposeCommitReply(split);
            } else if ("PT_QuestionFinish".equals(messageHead)) {//发布结束,结束考试
                finishActivity();
            } else if ("PT_QuestionStop".equals(messageHead)) {
                disposeQuestionStop();
            } else if ("PT_QuestionAgain".equals(messageHead)) {
                disposeQuestionAgain();
            } else if ("PT_QuestionSwitch".equals(messageHead)) {
                disposeQuestionSwitch(split);
            } else if ("PT_QuestionResult".equals(messageHead)) {
                disposeQuestionResult(split);
            }
        } else if (messageEvent.getMsgType().equals("DISCONNECT_TCP_EXCEPTION")) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.i();
        // Clearing pending messages keeps disposeRecommitAnswer from running after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().removeActivity(this);
    }

    //提交答案
    protected abstract void commitAnswer();

    //回复提交答案
    protected abstract void disposeCommitReply(String[] split);

    //重新提交
    protected abstract void disposeRecommitAnswer();

    //结束
    protected abstract void finishActivity();

    //终止
    protected abstract void disposeQuestionStop();

    //再次提问
    protected abstract void disposeQuestionAgain();

    //切换题目
    protected abstract void disposeQuestionSwitch(String[] split);

    //显示答案
    protected abstract void disposeQuestionResult(String[] split);
}
