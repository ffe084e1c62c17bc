/*
 * Shows one question from a list a teacher sent, lets the student submit an answer over a TCP
 * connection, and reacts to teacher control messages that arrive through EventBus. init reads the
 * question list, type, number, ask way and commit state from the launching intent, and
 * initQuestion puts the selected question into a RecyclerView adapter, locking the commit button
 * when answering is closed or another student was named. Incoming messages are split on "|" with
 * the operation in field 1, and they drive the stop, result, re-answer, switch, finish and
 * acknowledgement handling. When the class response flag is nonzero, submissions are resent by a
 * Handler until an acknowledgement arrives or three sends are made.
 */
package com.zenreren.listenclass.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.MultiTypeQuestionAdapter;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.util.DialogUtil;
import com.zenreren.listenclass.util.SoftKeyboardUtil;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.TipUtils;
import com.zenreren.listenclass.view.DisconnectPopupTip;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *上课提问界面
 */
public class ClassQuestionActivity extends BaseActivity {
    //教师发送的问题
    private List<QuestionBean> mQuestionBeanList = new ArrayList<>();
    /**
     * Holds the single question on screen; initQuestion and the switch handler put exactly one
     * element in it, and it backs every adapter created here.
     */
    private List<QuestionBean> mCurQuestionBeanList = new ArrayList<>();
    //保存已作答的问题内容
    private List<QuestionBean> mAnsweredQuestionBeanList = new ArrayList<>();
    //课堂提问
    private final int QUESTION_COMMON = 1;
    //抢答题
    private final int QUESTION_QUICK = 2;
    //教师指定学生作答
    private final int QUESTION_POINTER = 3;
    //当前作答的答案
    private String mCurAnswer;
    //是否已提交答案
    private boolean misCommit = false;
    //点击进入时的提问类型
    private int mQuestionType;
    //当前作答的第几个题
    private int mQuestionNumber;
    //提问方式
    private int mQuestionAskWay;
    //请求网络进度条
    private KProgressHUD mKProgressHUD;
    @BindView(R.id.rv_class_question)
    RecyclerView rvClassQuestion;
    @BindView(R.id.tv_class_question_commit)
    TextView tvClassQuestionCommit;
    @BindView(R.id.tv_classquestion_return)
    TextView tvClassquestionReturn;
    @BindView(R.id.tv_class_question_title)
    TextView tvClassQuestionTitle;
    @BindView(R.id.tv_user_tip)
    TextView tvUserTip;
    private MultiTypeQuestionAdapter mMultiTypeQuestionAdapter;
    private final int BLANK = 2;
    private Dialog mDialog;
    /**
     * Set only for QUESTION_POINTER, from the "student" extra split on "|"; element 0 is compared
     * with the user ID and element 1 is shown as the named student, so each use also checks that
     * the length is 2.
     */
    private String[] student;
    /**
     * Set true once a result message arrives and false on a re-answer message; while true, the
     * stop handlers skip the toast that ends a quick-answer question.
     */
    private boolean misQuestionResult = false;
    private boolean isRun = true;
    /**
     * Incremented by every commitAnswer call and reset to 0 before each retried submission. Trace
     * for a click in retry mode: the first send makes it 1; after 3 s a resend makes it 2; after 2
     * s more it becomes 3; after another 2 s disposeRecommitAnswer sees 3 and gives up, about 7 s
     * after the click.
     */
    private int mRetryCount = 0;
    private final int MSG_RECOMMIT_ANSWER = 0;
    private final int MSG_RECONNECT_TCP = 1;
    /**
     * Counts reconnect attempts made by disposeReconnectTcp, which stops trying when it reaches 3.
     */
    private int mConnectCount = 0;
    private DisconnectPopupTip mDisconnectPopupTip;


    /**
     * ButterKnife.bind must run before init, because init writes to tvUserTip at once. The
     * EventBus registration made here is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.i();
        setContentView(R.layout.activity_class_question);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Reads the launch extras with defaults: type QUESTION_COMMON, number 0, ask way -1 and commit
     * state 1, so a missing commit state opens the screen locked.
     */
    private void init() {
        // Initial prompt with the user's name highlighted; initQuestion replaces it when answering
        // is already closed or another student is named.
        HighLightUserTips(CurrentUser.UserName + "\u540c\u5b66\uff0c\u8bf7\u4f5c\u7b54\uff01", CurrentUser.UserName);
        mKProgressHUD = new KProgressHUD(ClassQuestionActivity.this);
        mQuestionBeanList = (List<QuestionBean>) getIntent().getSerializableExtra("data");
        mQuestionType = getIntent().getIntExtra("questionType", QUESTION_COMMON);
        mQuestionNumber = getIntent().getIntExtra("questionNumber", 0);
        mQuestionAskWay = getIntent().getIntExtra("askWay", -1);
        int commitState = getIntent().getIntExtra("commitstate", 1);
        if (mQuestionType == QUESTION_POINTER) {
            student = getIntent().getStringExtra("student").split("\\|");
        }
        initQuestion(commitState);
    }

    /**
     * The title depends only on whether the type is QUESTION_QUICK. An empty or missing list shows
     * a toast and finishes, and the return keeps the rest of the setup from touching the adapter.
     */
    private void initQuestion(int commitstate) {

        if (mQuestionType == QUESTION_QUICK) {
            tvClassQuestionTitle.setText("\u62a2\u7b54\u9898");
        } else {
            tvClassQuestionTitle.setText("\u968f\u5802\u63d0\u95ee");
        }
        if (mQuestionBeanList == null || mQuestionBeanList.size() == 0) {
            ToastUtils.showShort("\u63a5\u6536\u63d0\u95ee\u51fa\u9519!");
            finish();
            return;
        }
        // mQuestionNumber is 1-based, so number 3 selects list element 2.
        mCurQuestionBeanList.add(mQuestionBeanList.get(mQuestionNumber - 1));
        //将接收到的教师数据插入到布局中
        mMultiTypeQuestionAdapter = new MultiTypeQuestionAdapter(getApplicationContext(), mCurQuestionBeanList, mQuestionAskWay);
        rvClassQuestion.setAdapter(mMultiTypeQuestionAdapter);
        rvClassQuestion.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Commit state 1 means answering is already closed: the button is dimmed to 0.4 alpha and
        // disabled, and the adapter shows the answers.
        if (commitstate == 1) {
            tvClassQuestionCommit.setAlpha((float) 0.4);
            tvClassQuestionCommit.setEnabled(false);
            mMultiTypeQuestionAdapter.showAnswer();
            HighLightUserTips(CurrentUser.UserName + "\u540c\u5b66\uff0c\u6559\u5e08\u5df2\u7ed3\u675f\u4f5c\u7b54\uff01", CurrentUser.UserName);
        }

        // The type test comes first and short-circuits, so student is read only when init has
        // split it. When the named student is someone else, this user only views the question.
        if (mQuestionType == QUESTION_POINTER && (student.length == 2) && (!student[0].equals(CurrentUser.UserID))) {
            tvClassQuestionCommit.setAlpha((float) 0.4);
            tvClassQuestionCommit.setEnabled(false);
            mMultiTypeQuestionAdapter.showAnswer();
            TipUtils.showToast(ClassQuestionActivity.this.getApplicationContext(), 1, "\u6559\u5e08\u5df2\u6307\u5b9a" + student[1] + "\u540c\u5b66\u4f5c\u7b54\uff01");
            HighLightUserTips("\u6559\u5e08\u5df2\u6307\u5b9a" + student[1] + "\u540c\u5b66\u4f5c\u7b54\uff01", student[1]);
        }
    }

    /**
     * mIsBackground is set false in onResume and true here, so it is true only while the activity
     * is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsBackground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsBackground = false;
    }

    private boolean mIsBackground = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * both retry loops run on that thread. removeCallbacksAndMessages(null) elsewhere cancels both
     * loops together.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECOMMIT_ANSWER:
                    disposeRecommitAnswer();
                    break;
                case MSG_RECONNECT_TCP:
                    disposeReconnectTcp();
                    break;
            }
        }
    };

    /**
     * The checks run in order: no Wi-Fi shows the disconnect popup and stops; an existing
     * connection ends the loop quietly; a third failed attempt dismisses the progress HUD and
     * shows the popup. Otherwise it connects again and reschedules itself, so attempts fall at 0,
     * 2 and 4 s and the loop gives up at 6 s.
     */
    private void disposeReconnectTcp() {
        KLog.i( NetworkUtils.isWifiConnected() + " mConnectCount " + mConnectCount);

        if (!NetworkUtils.isWifiConnected()) {
            showTipsDisconnectDialog("\u5df2\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
            return;
        }
        if (TcpUtil.getInstance().isconnect()) {
            return;
        }
        if (mConnectCount == 3) {
            mKProgressHUD.dismiss();
            showTipsDisconnectDialog("\u5df2\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
            return;
        }
        // The HUD is shown only on the first attempt, so later attempts keep the same HUD open.
        if (!mKProgressHUD.isShowing()) {
            mKProgressHUD.setLabel("\u6b63\u5728\u8fde\u63a5\u8bfe\u5802...").setCancellable(false).show();
        }
        TcpUtil.getInstance().connect();
        mConnectCount++;
        mHandler.sendEmptyMessageDelayed(MSG_RECONNECT_TCP, 2000);
    }

    /**
     * At the limit it acts only while the HUD is still showing, because an acknowledgement
     * dismisses the HUD first. In that case it re-enables the button and clears misCommit so the
     * student can submit again. Below the limit, commitAnswer resends the stored snapshot and the
     * next check is 2 s later.
     */
    private void disposeRecommitAnswer() {
        if (mRetryCount == 3) {
            if (mKProgressHUD.isShowing()) {
                KLog.i("\u7b54\u6848\u63d0\u4ea4\u7ed3\u675f " + mRetryCount);
                tvClassQuestionCommit.setEnabled(true);
                tvClassQuestionCommit.setAlpha((float) 1.0);
                misCommit = false;
                mKProgressHUD.dismiss();
                showCommitFailDialog();
            }
        } else {
            KLog.i("\u7b54\u6848\u63d0\u4ea4\u5931\u8d25\uff0c\u6b63\u5728\u91cd\u65b0\u63d0\u4ea4 " + mRetryCount);
            commitAnswer();
            mHandler.sendEmptyMessageDelayed(MSG_RECOMMIT_ANSWER, 2000);
        }
    }

    /**
     * Handles three event types. For TCP_MESSAGE the payload is a "|"-separated string whose field
     * 1 names the operation, so every payload needs at least two fields.
     */
    @Subscribe
    public void receiveMessage(MessageEvent event) {
        if (event.getMsgType().equals("TCP_MESSAGE")) {
            String message = (String) event.getObject();
            String[] TCPMessage = message.split("\\|");
            String Operate = TCPMessage[1];
            KLog.i(message);
            if ("PT_QuestionStop".equals(Operate)) {
                // The snapshot is cleared so that both stop handlers rebuild it from the adapter's
                // current list, capturing whatever the student has typed so far.
                mAnsweredQuestionBeanList.clear();
                // A response value of 0 selects the single-send path; any other value selects the
                // path that resends until acknowledged.
                if (ConstDefine.currentClassinfo.getResponse() == 0) {
                    disposeQuestionStop();
                    mMultiTypeQuestionAdapter.showAnswer();

                } else {
                    KLog.i("misCommit " + misCommit);
                    disposeReplayQuestionStop();
                    mMultiTypeQuestionAdapter.showAnswer();
                }
            } else if ("PT_QuestionResult".equals(Operate)) {
                // A result ends any pending resend. Field 2 carries the winning user's ID and
                // field 3 their name, which becomes both the toast and the highlighted tip.
                mHandler.removeCallbacksAndMessages(null);
                if (mKProgressHUD.isShowing()) {
                    mKProgressHUD.dismiss();
                }
                tvClassQuestionCommit.setAlpha((float) 0.4);
                tvClassQuestionCommit.setEnabled(false);
                misQuestionResult = true;
                mMultiTypeQuestionAdapter.showAnswer();
                if (CurrentUser.UserID.equals(TCPMessage[2])) {
                    TipUtils.showToast(ClassQuestionActivity.this.getApplicationContext(), 2, CurrentUser.UserName + "\u540c\u5b66\uff0c\u606d\u559c\u4f60\u62a2\u7b54\u6210\u529f\uff01");
                    HighLightUserTips(CurrentUser.UserName + "\u540c\u5b66\uff0c\u606d\u559c\u4f60\u62a2\u7b54\u6210\u529f\uff01", CurrentUser.UserName);
                } else {
                    TipUtils.showToast(ClassQuestionActivity.this.getApplicationContext(), 0, TCPMessage[3] + "\u540c\u5b66\u5df2\u62a2\u7b54\uff01");
                    HighLightUserTips(TCPMessage[3] + "\u540c\u5b66\u5df2\u62a2\u7b54\uff01", TCPMessage[3]);
                }
            } else if ("PT_QuestionAgain".equals(Operate)) {
                // Clears both flags and builds a fresh adapter over the same one-question list, so
                // the answer views are recreated and the button is enabled again.
                misQuestionResult = false;
                misCommit = false;
                ToastUtils.showShort("\u4f60\u53ef\u4ee5\u91cd\u65b0\u4f5c\u7b54");
                tvClassQuestionCommit.setEnabled(true);
                tvClassQuestionCommit.setAlpha((float) 1.0);
                mMultiTypeQuestionAdapter = new MultiTypeQuestionAdapter(getApplicationContext(), mCurQuestionBeanList, mQuestionAskWay);
                rvClassQuestion.setAdapter(mMultiTypeQuestionAdapter);

            } else if ("PT_QuestionFinish".equals(Operate)) {
                //教师结束课堂提问结束产生的影响
                finish();
            } else if ("PT_QuestionSwitch".equals(Operate)) {
                //教师切换题号产生的影响
                int number = Integer.valueOf(TCPMessage[2]);
                mCurQuestionBeanList.clear();
                mQuestionNumber = number;
                // Alpha is restored before the branches run, but only the last branch re-enables
                // the button; the first two dim and disable it again.
                tvClassQuestionCommit.setAlpha(1);
                mCurQuestionBeanList.add(mQuestionBeanList.get(number - 1));
                mMultiTypeQuestionAdapter = new MultiTypeQuestionAdapter(getApplicationContext(), mCurQuestionBeanList, mQuestionAskWay);
                rvClassQuestion.setAdapter(mMultiTypeQuestionAdapter);
                int state = 0;
                if (TCPMessage.length == 4) {
                    state = Integer.valueOf(TCPMessage[3]);
                }
                // A student who was not named stays locked on every switch. The "named student"
                // toast is skipped when the question is already closed.
                if (mQuestionType == QUESTION_POINTER && (student.length == 2)
                        && (!student[0].equals(CurrentUser.UserID))) {
                    tvClassQuestionCommit.setAlpha((float) 0.4);
                    tvClassQuestionCommit.setEnabled(false);
                    mMultiTypeQuestionAdapter.showAnswer();
                    if (state != 1) {
                        TipUtils.showToast(ClassQuestionActivity.this.getApplicationContext(), 1, "\u6559\u5e08\u5df2\u6307\u5b9a" + student[1] + "\u540c\u5b66\u4f5c\u7b54\uff01");
                    }
                } else if (state == 1) {
                    tvClassQuestionCommit.setAlpha((float) 0.4);
                    tvClassQuestionCommit.setEnabled(false);
                    mMultiTypeQuestionAdapter.showAnswer();
                } else {
                    mMultiTypeQuestionAdapter.notifyDataSetChanged();
                    misCommit = false;
                    tvClassQuestionCommit.setEnabled(true);
                    String user = CurrentUser.UserName + "\u540c\u5b66\uff0c\u8bf7\u4f5c\u7b54\uff01";
                    SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(user);
                    // The span runs from 0 to the name length because this prompt begins with the
                    // user's name, matching what HighLightUserTips would colour.
                    spannableStringBuilder3.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7e00")), 0, CurrentUser.UserName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvUserTip.setText(spannableStringBuilder3);
                }

            } else if ("PT_QuestionAnswer".equals(Operate)) {
                // This acknowledgement is what ends the retry loop: it dismisses the HUD and
                // removes the pending resend. Field 2 is the status and field 3 the acknowledged
                // question number.
                mKProgressHUD.dismiss();
                mHandler.removeCallbacksAndMessages(null);
                String status = TCPMessage[2];
                int number = Integer.valueOf(TCPMessage[3]);
                if (status.equals("Received")) {
                    KLog.i("mQuestionNumber " + mQuestionNumber + " number " + number);
                    TipUtils.showToast(getApplicationContext(), 2, String.format("%s\u540c\u5b66\n\u7b2c%d\u9898\u7b54\u6848\u63d0\u4ea4\u6210\u529f", CurrentUser.UserName, number));

                    String user = String.format("%s\u540c\u5b66,\u7b2c%d\u9898\u7b54\u6848\u63d0\u4ea4\u6210\u529f\uff01", CurrentUser.UserName, number);
                    SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(user);
                    spannableStringBuilder3.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7e00")), 0, CurrentUser.UserName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvUserTip.setText(spannableStringBuilder3);

                    // The answer is revealed only if the acknowledged number is still the question
                    // on screen, since a switch may have arrived in between.
                    if (number == mQuestionNumber) {
                        mMultiTypeQuestionAdapter.showAnswer();
                    }
                } else if (status.equals("ReceivedError")) {
                    TipUtils.showToast(getApplicationContext(),1,String.format("%s\u540c\u5b66\n\uff0c\u7b54\u6848\u63d0\u4ea4\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u8fdb\u5165\u8bfe\u5802\uff01",CurrentUser.UserName));
                    HighLightUserTips(String.format("%s\u540c\u5b66,\u7b54\u6848\u63d0\u4ea4\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u8fdb\u5165\u8bfe\u5802\uff01",CurrentUser.UserName),CurrentUser.UserName);
                }
            }
        } else if (event.getMsgType().equals("DISCONNECT_TCP_EXCEPTION")) {
            // A dropped connection closes the screen outright instead of starting a reconnect.
            ToastUtils.showShort("\u7f51\u7edc\u5f02\u5e38\uff0c\u5df2\u65ad\u5f00\u4e0e\u8bfe\u5802\u8fde\u63a5");
            finish();
        } else if (event.getMsgType().equals("TCP_CONNECT_SUCCESS")) {
            // A successful connect closes the disconnect popup and the HUD. Any pending reconnect
            // tick then finds the connection up and stops.
            if (null != mDisconnectPopupTip && mDisconnectPopupTip.isShowing()) {
                mDisconnectPopupTip.dismiss();
            }
            if (mKProgressHUD.isShowing()) {
                mKProgressHUD.dismiss();
            }
        }
    }

    /**
     * Nothing is shown while the activity is finishing. Each call replaces the stored popup
     * reference, and that reference is what the connect-success handler and onDestroy dismiss.
     */
    private void showTipsDisconnectDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        KLog.i();
        mDisconnectPopupTip = new DisconnectPopupTip(getApplicationContext(), msg);
        mDisconnectPopupTip.setPopupGravity(Gravity.CENTER).showPopupWindow();
    }

    /**
     * Opens a dialog that cannot be cancelled. Pressing OK sends the adapter's list in the same
     * "PS_QuestionAnswer|type|userID|userName|json" form as commitAnswer, but it does not touch
     * mQuestionBeanList, the snapshot or the retry count.
     */
    private void showQuickAnswerDialog() {
        if (isFinishing()) {
            return;
        }
        final Context dialogContext = getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(dialogContext);
        final View textEntryView = inflater.inflate(R.layout.dialog_sign_sure, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).show();
        dialog.setContentView(R.layout.dialog_sign_sure);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // The views are found through the dialog window because the content was set from the
        // layout resource on the dialog itself.
        TextView tv_sign_sure_tips = (TextView) window.findViewById(R.id.tv_sign_sure_tips);
        TextView tv_sign_sure_ok = (TextView) window.findViewById(R.id.tv_sign_sure_ok);
        tv_sign_sure_tips.setText("\u70b9\u51fb\u62a2\u7b54\uff01");
        tv_sign_sure_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ToastUtils.showShort("\u62a2\u7b54\u6210\u529f\uff01");
                mCurQuestionBeanList = mMultiTypeQuestionAdapter.getList();
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                String answer = gson.toJson(mCurQuestionBeanList);
                answer = "PS_QuestionAnswer" + "|" + mQuestionType + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName + "|" + answer;
                TcpUtil.getInstance().sendMessage(answer);
            }
        });
    }


    /**
     * Colours the first occurrence of highContent. For a tip starting with a four-character name,
     * the span covers 0 to 4. Callers pass text that contains highContent, because a start of -1
     * would be rejected by setSpan.
     */
    private void HighLightUserTips(String userTips, String highContent) {
        int start = userTips.indexOf(highContent);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userTips);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff7e00"));
        spannableStringBuilder.setSpan(foregroundColorSpan, start, start + highContent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvUserTip.setText(spannableStringBuilder);
    }

    //随堂提问结束
    private void disposeQuestionStop() {
        /**
         *教师结束课堂提问所触发的问题
         */
        tvClassQuestionCommit.setAlpha((float) 0.4);
        // For common and pointer questions, misCommit is set before sending so that a repeated
        // stop does not send again. commitAnswer fills the cleared snapshot from the adapter and
        // sends once, with no retry. For quick-answer questions it only locks the button and shows
        // the end toast unless a result has arrived.
        if (mQuestionType == QUESTION_COMMON || mQuestionType == QUESTION_POINTER) {
            if (!misCommit) {
                misCommit = true;
                tvClassQuestionCommit.setEnabled(false);
                commitAnswer();

                // This uses the same empty-answer test by which commitAnswer skips sending, so the
                // success toast appears only when something was sent.
                if (!mAnsweredQuestionBeanList.get(0).getStuAnswer().equalsIgnoreCase("")) {
                    TipUtils.showToast(getApplicationContext(), 2, String.format("\u7b2c%d\u9898\u7b54\u6848\u63d0\u4ea4\u6210\u529f\uff01", mQuestionNumber));
                }
            }
        } else {
            tvClassQuestionCommit.setAlpha((float) 0.4);
            tvClassQuestionCommit.setEnabled(false);
            if (!misQuestionResult && mQuestionType != QUESTION_POINTER) {
                TipUtils.showToast(getApplicationContext(), 2, "\u672c\u9898\u62a2\u7b54\u7ed3\u675f\uff01");
            }
        }
    }

    //随堂提问结束
    private void disposeReplayQuestionStop() {
        /**
         *教师结束课堂提问所触发的问题
         */
        tvClassQuestionCommit.setAlpha((float) 0.4);
        // This is the resending variant of the stop handler. The snapshot is filled before the
        // emptiness test, and only a non-empty answer opens the HUD, sends and schedules a resend
        // after 2 s. An empty answer sends nothing but still leaves the button disabled with
        // misCommit true.
        if (mQuestionType == QUESTION_COMMON || mQuestionType == QUESTION_POINTER) {
            if (!misCommit) {
                misCommit = true;
                tvClassQuestionCommit.setEnabled(false);
                mRetryCount = 0;
                if (mAnsweredQuestionBeanList.size() == 0) {
                    mAnsweredQuestionBeanList.addAll(mMultiTypeQuestionAdapter.getList());
                }
                if (!mAnsweredQuestionBeanList.get(0).getStuAnswer().equalsIgnoreCase("")) {
                    mKProgressHUD.setLabel("\u6b63\u5728\u63d0\u4ea4\u7b54\u6848...").setCancellable(false).show();
                    commitAnswer();
                    mHandler.sendEmptyMessageDelayed(MSG_RECOMMIT_ANSWER, 2000);
                }
            }
        } else {
            tvClassQuestionCommit.setAlpha((float) 0.4);
            tvClassQuestionCommit.setEnabled(false);
            if (!misQuestionResult && mQuestionType != QUESTION_POINTER) {
                TipUtils.showToast(getApplicationContext(), 2, "\u672c\u9898\u62a2\u7b54\u7ed3\u675f\uff01");
            }
        }
    }

    /**
     * The commit button checks the connection first, so neither path sends while the TCP
     * connection is down.
     */
    @OnClick({R.id.tv_class_question_commit, R.id.tv_classquestion_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_class_question_commit:
                if (!TcpUtil.getInstance().isconnect()) {
                    showTipsDisconnectDialog("\u7b54\u6848\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u91cd\u65b0\u8fdb\u5165\u8bfe\u5802\u540e\u91cd\u8bd5\uff01");
                    return;
                }
                // Single-send path: after the snapshot is cleared, commitAnswer refills it from
                // the adapter. An empty answer sends nothing, shows no toast and leaves the button
                // enabled.
                if (ConstDefine.currentClassinfo.getResponse() == 0) {
                    mAnsweredQuestionBeanList.clear();
                    commitAnswer();
                    if (!mAnsweredQuestionBeanList.get(0).getStuAnswer().equalsIgnoreCase("")) {
                        misCommit = true;
                        TipUtils.showToast(getApplicationContext(), 2, String.format("\u7b2c%d\u9898\u7b54\u6848\u63d0\u4ea4\u6210\u529f\uff01", mQuestionNumber));
                        tvClassQuestionCommit.setEnabled(false);
                        tvClassQuestionCommit.setAlpha((float) 0.4);
                        mMultiTypeQuestionAdapter.showAnswer();
                    }

                } else {
                    // Resend path: the snapshot is filled here, so commitAnswer and every resend
                    // reuse it. The first resend check waits 3 s, while later ones wait 2 s.
                    mAnsweredQuestionBeanList.clear();
                    mRetryCount = 0;
                    mAnsweredQuestionBeanList.addAll(mMultiTypeQuestionAdapter.getList());
                    if (!mAnsweredQuestionBeanList.get(0).getStuAnswer().equalsIgnoreCase("")) {
                        misCommit = true;
                        tvClassQuestionCommit.setEnabled(false);
                        tvClassQuestionCommit.setAlpha((float) 0.4);
                        mKProgressHUD.setLabel("\u6b63\u5728\u63d0\u4ea4\u7b54\u6848...").setCancellable(false).show();
                        commitAnswer();
                        mHandler.sendEmptyMessageDelayed(MSG_RECOMMIT_ANSWER, 3000);
                    } else {
                        TipUtils.showToast(getApplicationContext(), 1, "\u7b54\u6848\u4e0d\u80fd\u4e3a\u7a7a\uff01");
                    }
                }
                break;

            case R.id.tv_classquestion_return:
                showExitClassDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is kept in mDialog so that onDestroy can dismiss it. Confirming finishes the
     * activity and cancelling does nothing; the back button also routes here.
     */
    private void showExitClassDialog() {
        mDialog = DialogUtil.showExitDialog(this, "\u786e\u5b9a\u8981\u9000\u51fa\u968f\u5802\u63d0\u95ee\uff1f", new DialogUtil.DialogCallback() {
            @Override
            public void callSure() {
                finish();
            }

            @Override
            public void callCancel() {

            }
        });
    }

    /**
     * Unregistering from EventBus and clearing the Handler stop late messages and retry ticks from
     * reaching views after destruction. mKProgressHUD is not null here because init always creates
     * it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.i();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (null != mDialog) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        if (mKProgressHUD.isShowing()) {
            mKProgressHUD.dismiss();
        }
        if (null != mDisconnectPopupTip && mDisconnectPopupTip.isShowing()) {
            mDisconnectPopupTip.dismiss();
        }
    }

    /**
     * 问题提交到服务器端
     */
    private void commitAnswer() {
        // The count rises even when the answer turns out empty and nothing is sent.
        mRetryCount++;
        SoftKeyboardUtil.hideKeyboard(rvClassQuestion);
        // A non-empty snapshot is reused as is, so every resend carries the answer captured when
        // submission began, even if the student has edited it since.
        if (mAnsweredQuestionBeanList.size() == 0) {
            mAnsweredQuestionBeanList.addAll(mMultiTypeQuestionAdapter.getList());
        }
        if (mAnsweredQuestionBeanList.get(0).getStuAnswer().equalsIgnoreCase("")) {
            return;
        }
        // HTML escaping is disabled, so characters such as <, > and & in answers are written
        // literally in the JSON.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        mCurAnswer = gson.toJson(mAnsweredQuestionBeanList);
        mCurAnswer = "PS_QuestionAnswer" + "|" + mQuestionType + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName + "|" + mCurAnswer;

        // getIndex is 1-based, so index 2 updates element 1 of the full list, which records both
        // the answer and the committed state.
        mQuestionBeanList.get(mAnsweredQuestionBeanList.get(0).getIndex() - 1).
                setStuAnswer(mAnsweredQuestionBeanList.get(0).getStuAnswer());
        mQuestionBeanList.get(mAnsweredQuestionBeanList.get(0).getIndex() - 1).setCommitState(true);
        TcpUtil.getInstance().sendMessage(mCurAnswer);
    }

    @Override
    public void onBackPressed() {
        showExitClassDialog();
    }

    private void showCommitFailDialog() {
        // The number shown is the 1-based index of the answered question, taken from the snapshot,
        // or from the adapter when the snapshot has been cleared.
        List<QuestionBean> answered = mAnsweredQuestionBeanList.isEmpty() ? mMultiTypeQuestionAdapter.getList() : mAnsweredQuestionBeanList;
        showTipsDisconnectDialog(String.format("\u7b2c%d\u9898\u7b54\u6848\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u91cd\u65b0\u8fdb\u5165\u8bfe\u5802\u540e\u91cd\u8bd5\uff01",
                answered.get(0).getIndex()));
    }

    private void checkQuickAnser() {
    }

    private void startPingThread() {
    }

}
