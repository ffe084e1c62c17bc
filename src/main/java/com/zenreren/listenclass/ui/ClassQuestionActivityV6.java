/*
 * Shows one classroom question from a list passed in the Intent and sends the student's answer to
 * the teacher over TCP. The question text is drawn into a WebView by calling JavaScript on a
 * bundled page, and answer controls for choice, judge or blank questions are built into mLlAnswer.
 * Answers are stored in mQuestionBeanList at mQuestionNumber, and commitAnswer sends the current
 * question as JSON in a pipe-delimited PS_QuestionAnswer line. Teacher commands arrive as EventBus
 * events whose pipe-delimited second field chooses stop, result, again, finish, pick, switch or
 * acknowledgement handling, coordinated through the misCommit and misQuestionResult flags.
 */
package com.zenreren.listenclass.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.MultiTypeQuestionAdapter;
import com.zenreren.listenclass.app.AppManager;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.util.DialogUtil;
import com.zenreren.listenclass.util.SoftKeyboardUtil;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.TipUtils;
import com.zenreren.listenclass.view.FlowRadioGroup;
import com.zenreren.listenclass.view.JudgeRadioButton;
import com.zenreren.listenclass.view.MarqueeTextView;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClassQuestionActivityV6 extends AppCompatActivity {

    /**
     * Values of the questionType extra held in mQuestionType: common, quick (rush to answer) and
     * pointer (teacher names one student); some checks below use the literals 2 and 3 instead.
     */
    private final int QUESTION_COMMON = 1, QUESTION_QUICK = 2, QUESTION_POINTER = 3;
    /**
     * queType code of a blank question; initQuestion treats 0 as choice and 3 as judge.
     */
    private final int BLANK = 2;
    private MarqueeTextView tvClassQuestionTitle;
    private WebView mQuestionWebview;
    private MarqueeTextView mTvMaterialTitle;
    private ImageView mIvQuestionShot;
    private RecyclerView mRvClassQuestion;
    private TextView mTvCommit, mTvMaterialReturn, tvClassQuestionCommit;
    private LinearLayout mLlAnswer;
    private TextView tvUserTip, tvlimit;
    /**
     * mQuestionBeanList is the whole set from the Intent and is where every answer is written;
     * mCurQuestionBeanList holds only the question on screen, always read at index 0, and is what
     * commitAnswer serialises.
     */
    private List<QuestionBean> mQuestionBeanList = new ArrayList<>(), mCurQuestionBeanList = new ArrayList<>(), mAnsweredQuestionBeanList = new ArrayList<>();
    private ConstraintLayout mClQuestionRoot;
    private MultiTypeQuestionAdapter mMultiTypeQuestionAdapter;
    /**
     * mQuestionNumber is a 0-based index into mQuestionBeanList; mQuestionAskWay 2 means the title
     * is an image URL rather than HTML text.
     */
    private int mQuestionType, mQuestionNumber, mQuestionAskWay;
    private Dialog mQuickDailog;
    private KProgressHUD mKProgressHUD;
    /**
     * Set once an answer has been sent or auto-submission has been handled, so a later stop
     * message does not submit again; PT_QuestionAgain and PT_QuestionSwitch clear it.
     */
    private boolean misCommit = false;
    /**
     * True once a quick-answer winner is known; disposeQuestionStop then skips its
     * quick-answer-ended toast.
     */
    private boolean misQuestionResult = false;

    /**
     * Option labels and tags indexed by option position, so optionsNum must not exceed these ten
     * entries.
     */
    private String[] choiceaarLetter = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
    private String[] choiceaarText = {"正确", "错误"};
    /**
     * A stored judge answer of "1" checks button 0 and "0" checks button 1, matching RIGHT and
     * ERROR written by the judge listener.
     */
    private String[] checkAnsweraar = {"1", "0"}; //选择(判断)正确和错误。
    private EditText mQuestionEditText;
    private final String RIGHT = "1", ERROR = "0";
    /**
     * MSG_RECOMMIT_ANSWER is posted 2000 ms after an auto-submit and cancelled when a
     * PT_QuestionAnswer acknowledgement arrives, so its tip appears only if no acknowledgement
     * came in time.
     */
    private final int MSG_RECOMMIT_ANSWER = 0, MSG_RECONNECT_TCP = 1;
    /**
     * Built during construction with no Looper argument, so it is bound to the main thread's
     * looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECOMMIT_ANSWER:
                    // Tells the student the auto-submitted answer was not confirmed, with their
                    // name highlighted.
                    HighLightUserTips(String.format("%s同学,答案提交出错，请重新进入课堂！", CurrentUser.UserName), CurrentUser.UserName);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * The "id|name" pair of the designated student, split by showPointOtherAnswer and read again
     * when a pointer question is switched.
     */
    private String[] student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initWebview and init, which both use the views it looks up.
        setContentView(R.layout.activity_question_bank_test);
        KLog.i();
        initView();
        initWebview();
        init();
        // Registered only after init has loaded the question list, so TCP messages never see an
        // empty current list; onDestroy unregisters.
        EventBus.getDefault().register(this);
        getWindow().setStatusBarColor(Color.parseColor("#0e94fd"));
        AppManager.getAppManager().addActivity(this);
    }

    private void initView() {
        mTvMaterialReturn = findViewById(R.id.tv_material_return);
        // Same view id as mTvMaterialTitle; both fields refer to the one title view.
        tvClassQuestionTitle = findViewById(R.id.tv_material_title);
        // Same view id as mTvCommit; its enabled state and alpha show whether answering is open.
        tvClassQuestionCommit = findViewById(R.id.tv_commit);
        mQuestionWebview = findViewById(R.id.question_webview);
        mTvMaterialTitle = findViewById(R.id.tv_material_title);
        mTvCommit = findViewById(R.id.tv_commit);
        mRvClassQuestion = findViewById(R.id.rv_class_question);
        mLlAnswer = findViewById(R.id.ll_answer);
        mIvQuestionShot = findViewById(R.id.iv_question_shot);
        mClQuestionRoot = findViewById(R.id.cl_question_root);
        tvUserTip = findViewById(R.id.tv_user_tip);

        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitAnswer();
            }
        });
        // The return arrow and the system back key both go through the confirmation dialog.
        mTvMaterialReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

    }

    private void showExitDialog() {
        // Only the confirm callback finishes; cancelling leaves the activity unchanged.
        DialogUtil.showExitDialog(this, "确定退出随堂提问？", new DialogUtil.DialogCallback() {
            @Override
            public void callSure() {
                finish();
            }

            @Override
            public void callCancel() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void init() {
        KLog.i();
        HighLightUserTips(CurrentUser.UserName + "同学，请作答！", CurrentUser.UserName);
        mKProgressHUD = new KProgressHUD(this);
        mQuestionBeanList = (List<QuestionBean>) getIntent().getSerializableExtra("data");
        mQuestionType = getIntent().getIntExtra("questionType", 1);
        // The extra is 1-based, so question 3 becomes index 2.
        mQuestionNumber = getIntent().getIntExtra("questionNumber", 0) - 1;
        mQuestionAskWay = getIntent().getIntExtra("askWay", -1);
        // Defaults to 1, which opens the question already closed: commit disabled and controls
        // read-only.
        int commitstate = getIntent().getIntExtra("commitstate", 1);  //接收提交状态。
        // A quick question shows the rush dialog straight away, before the list is checked.
        if (mQuestionType == 2) {
            tvClassQuestionTitle.setText("抢答题");
            showQuickAnswerDialog();
        } else {
            tvClassQuestionTitle.setText("随堂提问");
        }
        // A missing or empty list ends the activity with a toast.
        if (mQuestionBeanList == null || mQuestionBeanList.size() == 0) {
            ToastUtils.showShort("接收提问出错!");
            finish();
        } else {
            // Only the selected question goes into the current list; later code reads it at index
            // 0.
            mCurQuestionBeanList.add(mQuestionBeanList.get(mQuestionNumber));
            if (commitstate == 1) {
                tvClassQuestionCommit.setAlpha(0.4f);
                tvClassQuestionCommit.setEnabled(false);
                HighLightUserTips(CurrentUser.UserName + "同学，教师已结束作答！", CurrentUser.UserName);
                initQuestion(mCurQuestionBeanList.get(0), true);
            } else {
                initQuestion(mCurQuestionBeanList.get(0), false);
            }
            // For a pointer question the "student" extra decides who may answer, and initQuestion
            // runs again with that result.
            if (mQuestionType == 3) {
                String string = getIntent().getStringExtra("student");
                showPointOtherAnswer(string);
            }
        }
    }

    private void showPointOtherAnswer(String string) {
        // Splits "id|name"; with exactly two parts and an id other than the current user's, the
        // question is shown read-only and that student named. Any other result, including a
        // malformed string, treats this user as designated: "42|Name" with UserID "42" enables the
        // commit button.
        student = string.split("\\|");
        if (student.length == 2 && !student[0].equals(CurrentUser.UserID)) {
            tvClassQuestionCommit.setAlpha(0.4f);
            tvClassQuestionCommit.setEnabled(false);
            initQuestion(mCurQuestionBeanList.get(0), true);
            HighLightUserTips("教师已指定" + student[1] + "同学作答！", student[1]);
            TipUtils.showToast(getApplicationContext(), 1, "教师已指定" + student[1] + "同学作答！");
        } else {
            tvClassQuestionCommit.setAlpha(1.0f);
            tvClassQuestionCommit.setEnabled(true);
            initQuestion(mCurQuestionBeanList.get(0), false);
            TipUtils.showToast(getApplicationContext(), 1, "你已被教师指定作答");
        }
    }

    private void initQuestion(final QuestionBean questionBean, boolean isShowAnswer) {
        // Question HTML is injected 500 ms later through the page's JavaScript functions, not at
        // once.
        mQuestionWebview.postDelayed(new Runnable() {
            @Override
            public void run() {
                addWebviewData(questionBean);
            }
        }, 500);
        // Ask way 2: the title is loaded as an image, the answer area is re-anchored below it, and
        // the WebView is hidden. Cloning from the layout resource resets the root's constraints to
        // the layout's values before the one change is applied.
        if (mQuestionAskWay == 2) {
            Picasso.get().load(questionBean.getQueTitle()).into(mIvQuestionShot);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(getApplicationContext(), R.layout.activity_question_bank_test);
            constraintSet.connect(mLlAnswer.getId(), ConstraintSet.TOP,
                    mIvQuestionShot.getId(), ConstraintSet.BOTTOM);
            constraintSet.applyTo(mClQuestionRoot);
            mQuestionWebview.setVisibility(View.GONE);
        }
        // Each init method empties mLlAnswer first, so repeated calls rebuild the controls rather
        // than stacking them; a queType outside 0, 2 and 3 gets no controls.
        if (questionBean.getQueType() == 0) {
            initChoiceQuestion(mCurQuestionBeanList.get(0), isShowAnswer);
        } else if (questionBean.getQueType() == 3) {
            initJudgeQuestion(mCurQuestionBeanList.get(0), isShowAnswer);
        } else if (questionBean.getQueType() == BLANK) {
            initBlankQuestion(mCurQuestionBeanList.get(0),isShowAnswer);
        }
    }

    private void initWebview() {
        // Colour 0 plus background alpha 0 makes the WebView transparent over the activity
        // background.
        mQuestionWebview.setBackgroundColor(0);
        Drawable backgroundDrawable = mQuestionWebview.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.setAlpha(0);
        }
        WebSettings webSettings = mQuestionWebview.getSettings();
        // JavaScript is required because question content is inserted with javascript: URLs on
        // this page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(true);
        // The bundled page is loaded once; addWebviewData only calls functions on it afterwards.
        mQuestionWebview.loadUrl("file:///android_asset/www/test.html");
    }

    /**
     * 加载显示webview
     */
    private void addWebviewData(QuestionBean bean) {
        // Clears the previous question from the page before the new markup is added.
        mQuestionWebview.loadUrl("javascript:ClearContent()");
        String i;
        // The replacement string "\\|" inserts a literal "|", so each "&Lg;" token in the title
        // becomes a pipe.
        i = "\t\t\t\t\t" + bean.getQueTitle().replaceAll("&Lg;", "\\|") + "\n";
        String questionType = getQuestionType(bean.getQueType());
        // Heading such as "3." followed by the type label from getQuestionType.
        String title = bean.getIndex() + "." + questionType;
        KLog.i("initData  i    " + i);
        String sb = "<div class=\"container\">\n" +
                "\t\t\t\t<div class=\"top\">\n" +
                "\t\t\t\t\t<span class=\"question_type_l\">" + title + "</span>\n" +
                "\t\t\t\t</div>\n" +
                "\t\t\t\t<div class=\"content test\">\n" + i +
                "\t\t\t\t</div>\n" +
                "\t\t\t\t<div class=\"bottom\">\n" +
                "\t\t\t\t</div>\n" +
                "\t\t\t\t</div>";

        // escapeJavaScript escapes quotes, backslashes and newlines so the markup fits inside the
        // single-quoted literal built by addTestString.
        addTestString(StringEscapeUtils.escapeJavaScript(sb));

    }

    private void addTestString(String str) {
        mQuestionWebview.loadUrl("javascript:MyOnclick('" + str + "')");
    }

    /**
     * 添加选择题
     */
    private void initChoiceQuestion(QuestionBean questionBean, boolean isShowAnser) {

        // Option spacing: on a 1080 px screen at 3x density, 15 dp is 45 px, space is 990, width
        // is 247, four 12 dp are 144, so rightMargin is 103 px.
        int questionItemSpace = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15) * 2;
        int BUTTON_SIZE = 4;
        int width = questionItemSpace / BUTTON_SIZE;

        final FlowRadioGroup radioGroup = new FlowRadioGroup(getApplicationContext());
        mLlAnswer.removeAllViews();
        mLlAnswer.addView(radioGroup);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = width - SizeUtils.dp2px(12) * BUTTON_SIZE;

        int size = 0;
        // An optionsNum of 0 falls back to four options, A to D.
        if (questionBean.getOptionsNum() != 0) {
            size = questionBean.getOptionsNum();
        } else {
            size = BUTTON_SIZE;
        }
        for (int j = 0; j < size; j++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.choice_radiobutton, null);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setText(choiceaarLetter[j]);
            radioButton.setTag(choiceaarLetter[j]);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.question_single));
            // Ids start at 50 so check() can select a button by j + 50; only one group sits in
            // mLlAnswer at a time.
            radioButton.setId(j + 50);
            radioGroup.addView(radioButton);
            // Restores the saved letter before the listener is attached, so restoring does not
            // fire the listener.
            if (questionBean.getStuAnswer().equals(choiceaarLetter[j])) {
                radioGroup.check(radioButton.getId());
            }
            // Read-only mode dims and disables each button but keeps the restored selection
            // visible.
            if (isShowAnser) {
                radioButton.setAlpha(0.4f);
                radioButton.setEnabled(false);
            }
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    KLog.i(isChecked);
                    if (isChecked) {
                        // Stores the letter tag, such as "B", in the full list at mQuestionNumber,
                        // where commitAnswer reads it.
                        String stuAnwer = buttonView.getTag().toString().trim();
                        mQuestionBeanList.get(mQuestionNumber).setStuAnswer(stuAnwer);
                        KLog.i(buttonView.getTag().toString().trim());
                    }
                }
            });
        }
    }

    /**
     * 添加判断题
     */
    private void initJudgeQuestion(QuestionBean questionBean, boolean isShowAnser) {
        int questionItemSpace = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15) * 2;
        int width = questionItemSpace / 4;

        // A vertical group of exactly two buttons: the correct and wrong labels.
        final RadioGroup radioGroup = new RadioGroup(getApplicationContext());
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        mLlAnswer.removeAllViews();
        mLlAnswer.addView(radioGroup);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(30);
        for (int j = 0; j < 2; j++) {
            JudgeRadioButton radioButton = (JudgeRadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.choice_judge_radiobutton, null);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setText(choiceaarText[j]);
            // Tags reuse "A" and "B"; the listener maps "A" to RIGHT and any other tag to ERROR.
            radioButton.setTag(choiceaarLetter[j]);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.question_single));
            radioButton.setId(j + 50);
            radioGroup.addView(radioButton);
            // A stored "1" checks the first button and "0" the second, before listeners are
            // attached.
            if (questionBean.getStuAnswer().equals(checkAnsweraar[j])) {
                radioGroup.check(radioButton.getId());
            }
            if (isShowAnser) {
                radioButton.setAlpha(0.4f);
                radioButton.setEnabled(false);
            }
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    KLog.i(isChecked);
                    if (isChecked) {
                        String stuAnwer = "";
                        if (buttonView.getTag().toString().trim().equals("A")) {
                            stuAnwer = RIGHT;
                        } else {
                            stuAnwer = ERROR;
                        }
                        mQuestionBeanList.get(mQuestionNumber).setStuAnswer(stuAnwer);
                        KLog.i(buttonView.getTag().toString().trim());
                    }
                }
            });
        }
    }

    /**
     * 添加填空题。
     */
    private void initBlankQuestion(QuestionBean questionBean,boolean isShowAnser) {
        // Each call inflates a fresh field and attaches the shared textWatcher; tvlimit and
        // mQuestionEditText are reassigned so the watcher updates the current field. The setText
        // below fires the watcher, which stores the trimmed text and refreshes the counter; an
        // empty answer yields "0/200".
        mLlAnswer.removeAllViews();
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_question_blank, null, false);
        mLlAnswer.addView(layout);
        tvlimit = layout.findViewById(R.id.tv_text_limit);
        mQuestionEditText = layout.findViewById(R.id.et_answer_blank);
        mQuestionEditText.addTextChangedListener(textWatcher);
        if (isShowAnser) {
            mQuestionEditText.setAlpha(0.4f);
            mQuestionEditText.setEnabled(false);
        }
        if (!"".equals(questionBean.getStuAnswer())) {
            mQuestionEditText.setText(questionBean.getStuAnswer());
        } else {
            mQuestionEditText.setText("");
        }
    }

    /**
     * EventBus接收TCP消息
     */
    @Subscribe
    public void receiveMessage(MessageEvent messageEvent) {
        // TCP text is pipe-delimited with the command code in the second field; anything with
        // fewer than two fields is ignored.
        if (messageEvent.getMsgType().equals("TCP_MESSAGE")) {
            String socketMessage = (String) messageEvent.getObject();
            String[] split = socketMessage.split("\\|");
            if (split.length < 2) {
                return;
            }
            String socketCode = split[1];
            KLog.i(socketMessage);
            // Stop: submits or locks through disposeQuestionStop, then redraws the question
            // read-only.
            if ("PT_QuestionStop".equals(socketCode)) {
                disposeQuestionStop();
                initQuestion(mCurQuestionBeanList.get(0), true);
            } else if ("PT_QuestionResult".equals(socketCode)) {
                // Result carries the winner's id in field 2 and name in field 3; other students
                // get their dialog closed, commit locked and the question read-only.
                if (split.length < 4) {
                    return;
                }
                misQuestionResult = true;      //已有抢答结果，之后不再提示抢答结束。
                if (CurrentUser.UserID.equals(split[2])) {
                    TipUtils.showToast(getApplicationContext(), 2, "恭喜你抢答成功！");
                } else {
                    if (mQuickDailog != null && mQuickDailog.isShowing()) {
                        mQuickDailog.dismiss();
                    }
                    tvClassQuestionCommit.setAlpha(0.4f);
                    tvClassQuestionCommit.setEnabled(false);
                    initQuestion(mCurQuestionBeanList.get(0), true);
                    TipUtils.showToast(getApplicationContext(), 0, split[3] + "同学已抢答！");
                }
            } else if ("PT_QuestionAgain".equals(socketCode)) {
                // Again: clears both flags so the next stop can auto-submit and report again,
                // reopens answering and, for quick questions, the rush dialog.
                misQuestionResult = false;     //接收到再次抢答，屏蔽消息关闭。
                misCommit = false;
                ToastUtils.showShort("你可以重新作答");
                tvClassQuestionCommit.setEnabled(true);
                tvClassQuestionCommit.setAlpha(1.0f);
                initQuestion(mCurQuestionBeanList.get(0), false);
                if (mQuestionType == QUESTION_QUICK) {
                    showQuickAnswerDialog();
                }
            } else if ("PT_QuestionFinish".equals(socketCode)) {
                finish();
            } else if ("PT_QuestionPick".equals(socketCode)) {
                if (split.length < 4) {
                    return;
                }
                // Pick rebuilds the "id|name" pair from fields 2 and 3 and reuses the pointer
                // logic.
                showPointOtherAnswer(split[2] + "|" + split[3]);
            } else if ("PT_QuestionSwitch".equals(socketCode)) {
                if (split.length < 3 || mQuestionBeanList == null) {
                    return;
                }
                // Field 2 is a 1-based question number; a non-numeric value parses to 0 and fails
                // the range check, as does 5 when there are four questions.
                int anInt = parseNumber(split[2], 0);
                if (anInt < 1 || anInt > mQuestionBeanList.size()) {
                    return;
                }
                mCurQuestionBeanList.clear();
                tvClassQuestionCommit.setAlpha(1.0f);
                mCurQuestionBeanList.add(mQuestionBeanList.get(anInt - 1));
                // Optional field 3, read only when exactly four fields are present; 1 means the
                // new question opens already stopped.
                int stopFlag = 0;
                if (split.length == 4) {
                    stopFlag = parseNumber(split[3], 0);
                }
                mQuestionNumber = anInt - 1;
                // student was filled by init for pointer questions; if another student is
                // designated the question stays locked whatever the flag, and the toast is skipped
                // when stopped.
                if (mQuestionType == 3 && student.length == 2 && !student[0].equals(CurrentUser.UserID)) {
                    tvClassQuestionCommit.setAlpha(0.4f);
                    tvClassQuestionCommit.setEnabled(false);
                    initQuestion(mCurQuestionBeanList.get(0), true);
                    if (stopFlag != 1) {
                        TipUtils.showToast(getApplicationContext(), 1, "教师已指定" + student[1] + "同学作答！");
                    }
                    return;
                }
                if (stopFlag == 1) {
                    tvClassQuestionCommit.setAlpha(0.4f);
                    tvClassQuestionCommit.setEnabled(false);
                    initQuestion(mCurQuestionBeanList.get(0), true);
                } else {
                    HighLightUserTips(CurrentUser.UserName + "同学，请作答！", CurrentUser.UserName);
                    initQuestion(mCurQuestionBeanList.get(0), false);
                    // Cleared so the newly shown question can still be auto-submitted at the next
                    // stop.
                    misCommit = false;
                    tvClassQuestionCommit.setEnabled(true);
                }
            } else if ("PT_QuestionAnswer".equals(socketCode)) {
                // Acknowledgement carries the state in field 2 and the question number in field 3.
                if (split.length < 4) {
                    return;
                }
                mKProgressHUD.dismiss();
                // Drops the pending MSG_RECOMMIT_ANSWER, and any other queued message, so the
                // not-confirmed tip never shows.
                mHandler.removeCallbacksAndMessages(null);
                String state = split[2];
                int index;
                try {
                    index = Integer.parseInt(split[3]);
                } catch (NumberFormatException e) {
                    return;
                }
                // The span covers 0 to the name's length because the prompt starts with the user
                // name.
                if (state.equals("Received")) {
                    KLog.i("mQuestionNumber " + mQuestionNumber + " number " + index);
                    TipUtils.showToast(getApplicationContext(), 2, String.format("%s同学\n第%d题答案提交成功", CurrentUser.UserName, index));
                    String prompt = String.format("%s同学,第%d题答案提交成功！", CurrentUser.UserName, index);
                    SpannableStringBuilder builder = new SpannableStringBuilder(prompt);
                    ForegroundColorSpan candyColorSpan = new ForegroundColorSpan(Color.parseColor("#ff7e00"));
                    builder.setSpan(candyColorSpan, 0, CurrentUser.UserName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvUserTip.setText(builder);
                    if (index == mQuestionNumber && mMultiTypeQuestionAdapter != null) {
                        mMultiTypeQuestionAdapter.showAnswer();
                    }
                } else if (state.equals("ReceivedError")) {
                    TipUtils.showToast(getApplicationContext(), 1, String.format("%s同学\n，答案提交出错，请重新进入课堂！", CurrentUser.UserName));
                    String prompt = String.format("%s同学,答案提交出错，请重新进入课堂！", CurrentUser.UserName);
                    HighLightUserTips(prompt, CurrentUser.UserName);
                }
            }
        } else if (messageEvent.getMsgType().equals("DISCONNECT_TCP_EXCEPTION")) {
            ToastUtils.showShort("网络异常，已断开与课堂连接");
            finish();
        }
    }

    private void commitAnswer() {
        // Re-reads the current question from the full list, since the entry at mQuestionNumber is
        // where answer listeners write.
        SoftKeyboardUtil.hideKeyboard(tvClassQuestionCommit);
        mCurQuestionBeanList.clear();
        mCurQuestionBeanList.add(mQuestionBeanList.get(mQuestionNumber));
        // An empty answer returns without sending, leaving the button and progress state
        // unchanged.
        if (mCurQuestionBeanList.get(0).getStuAnswer().equalsIgnoreCase("")) {
            return;
        }
        // disableHtmlEscaping keeps characters such as < > & literal in the JSON rather than as
        // unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(mCurQuestionBeanList);
        // Sent as "PS_QuestionAnswer|type|userId|userName|json", where json is a one-element
        // array.
        String stringBuilder = "PS_QuestionAnswer|" + mQuestionType + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName + "|" + json;
        // Locates the entry by the bean's 1-based getIndex() and marks it committed.
        mQuestionBeanList.get(mCurQuestionBeanList.get(0).getIndex() - 1).setStuAnswer(mCurQuestionBeanList.get(0).getStuAnswer());
        mQuestionBeanList.get(mCurQuestionBeanList.get(0).getIndex() - 1).setCommitState(true);
        TcpUtil.getInstance().sendMessage(stringBuilder);
        misCommit = true;                   //控制定时结束答案重复提交
        // Not cancellable; an acknowledgement in receiveMessage dismisses it.
        mKProgressHUD.setLabel("正在提交答案...").setCancellable(false).show();
        tvClassQuestionCommit.setEnabled(false);
        tvClassQuestionCommit.setAlpha(0.4f);
        // Redraws the question read-only so the submitted answer cannot be changed.
        initQuestion(mCurQuestionBeanList.get(0), true);
    }

    private int parseNumber(String value, int defaultValue) {
        // Non-numeric text, and null, throw NumberFormatException, so both return defaultValue.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private void HighLightUserTips(String prompt, String ii) {
        // ii must occur in prompt, since indexOf gives -1 otherwise and setSpan rejects it; for
        // "Name同学，请作答！" with ii "Name" the span is 0 to 4.
        int i = prompt.indexOf(ii);
        SpannableStringBuilder builder = new SpannableStringBuilder(prompt);
        ForegroundColorSpan candyColorSpan = new ForegroundColorSpan(Color.parseColor("#ff7e00"));
        builder.setSpan(candyColorSpan, i, i + ii.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvUserTip.setText(builder);
    }

    /**
     * 接收前台的提问结束消息，统一处理
     */
    private void disposeQuestionStop() {
        // Common and pointer questions act only on the first stop: misCommit is set before
        // submitting, so even an empty answer blocks later auto-submission.
        tvClassQuestionCommit.setAlpha(0.4f);
        if (mQuestionType == QUESTION_COMMON || mQuestionType == QUESTION_POINTER) {
            if (!misCommit) {
                misCommit = true;
                tvClassQuestionCommit.setEnabled(false);
                //结束作答时自动提交答案
                if (!mCurQuestionBeanList.get(0).getStuAnswer().equalsIgnoreCase("")) {
                    // A non-empty answer is submitted and MSG_RECOMMIT_ANSWER is armed for 2000
                    // ms, to be cancelled by the acknowledgement.
                    mKProgressHUD.setLabel("正在提交答案...").setCancellable(false).show();
                    commitAnswer();
                    mHandler.sendEmptyMessageDelayed(MSG_RECOMMIT_ANSWER, 2000);
                }
            }

        } else {
            // Quick questions are locked, and the quick-answer-ended toast shows only if no winner
            // was announced.
            tvClassQuestionCommit.setAlpha(0.4f);
            tvClassQuestionCommit.setEnabled(false);
            if (!misQuestionResult && mQuestionType != QUESTION_POINTER) {
                TipUtils.showToast(getApplicationContext(), 2, "本题抢答结束！");
            }
        }
    }

    private void showQuickAnswerDialog() {
        // Returns while finishing, since a PT_QuestionAgain can arrive as the activity closes.
        if (isFinishing()) {
            return;
        }
        LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_sign_sure, null);
        mQuickDailog = new AlertDialog.Builder(this, R.style.dialog).show();
        mQuickDailog.setContentView(R.layout.dialog_sign_sure);

        Window window = mQuickDailog.getWindow();
        // Neither touch outside nor back closes it; only the button, a result for another student
        // or onDestroy dismiss it.
        mQuickDailog.setCanceledOnTouchOutside(false);
        mQuickDailog.setCancelable(false);
        mQuickDailog.show();
        TextView tvTips = window.findViewById(R.id.tv_sign_sure_tips);
        TextView tvOk = window.findViewById(R.id.tv_sign_sure_ok);
        tvTips.setText("点击抢答！");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuickDailog.dismiss();
                ToastUtils.showShort("抢答成功！");
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                gson.toJson(mCurQuestionBeanList);
                // The bid is sent with an empty "{}" body; the PT_QuestionResult message handled
                // in receiveMessage names the winner.
                String stringBuilder = "PS_QuestionAnswer" + "|" + mQuestionType + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName + "|" + "{}";
                TcpUtil.getInstance().sendMessage(stringBuilder);
            }
        });
    }


    /**
     * 文本变化监听器。
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the trimmed text as the answer at mQuestionNumber. Text over 200 characters
            // is cut and set back, which re-enters this method with the shorter text; 205
            // characters become 200 and the counter shows "200/200".
            String content=s.toString().trim();
            if (content.length()>=1){
                if(content.substring(content.length()-1).equals("\n")){
                    content=content.substring(0,content.length()-1);
                }
                if(content.length()<=200){
                    tvlimit.setText(content.length()+"/200");
                }else{
                    content=content.substring(0,200);
                    mQuestionEditText.setText(content);
                    tvlimit.setText("200/200");
                }

                mQuestionBeanList.get(mQuestionNumber).setStuAnswer(content);
            }else {
                // Blank or whitespace-only input stores an empty answer, which commitAnswer
                // refuses to send.
                mQuestionBeanList.get(mQuestionNumber).setStuAnswer("");
                tvlimit.setText("0/200");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.i();
        // Dismissing a showing dialog here keeps its window from outliving the activity.
        if (mQuickDailog != null && mQuickDailog.isShowing()) {
            mQuickDailog.dismiss();
        }
        // Matches the registration in onCreate so no further TCP events reach this destroyed
        // instance.
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().removeActivity(this);
    }

    private String getQuestionType(int type) {
        String questionType;
        // 2 gives the short-answer label and 3 the judge label; every other type, including 0,
        // gets the single-choice label.
        if (type == 2) {
            questionType = "简答题";
        } else if (type == 3) {
            questionType = "判断题";
        } else {
            questionType = "单选题";
        }
        return questionType;
    }
}
