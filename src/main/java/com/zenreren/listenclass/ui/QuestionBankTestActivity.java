/*
 * Shows one classroom question from a list handed over in the Intent, lets the student answer it,
 * and sends the answer over TCP. onCreate binds the views, sets up the WebView, then init reads
 * the list, type, 1-based question number, ask way and commit state, and calls initQuestion.
 * initQuestion rebuilds the answer area as choice buttons, true/false buttons or a text box. Each
 * answer widget writes into the list entry at mQuestionNumber, which commitAnswer later serializes
 * with Gson. Pipe-separated teacher commands arrive as EventBus MessageEvents and stop, reopen,
 * switch, assign or close the question.
 */
package com.zenreren.listenclass.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.MultiTypeQuestionAdapter;
import com.zenreren.listenclass.app.AppManager;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.common.MessageEvent;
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

public class QuestionBankTestActivity extends AppCompatActivity {

    /**
     * tvClassQuestionCommit and mTvCommit are both bound to R.id.tv_commit, so they are the same
     * view: the click listener set on mTvCommit fires on the button the rest of the code enables
     * and disables.
     */
    private TextView mTvMaterialReturn, tvClassQuestionCommit;//标题，提交
    private MarqueeTextView tvClassQuestionTitle;//标题文字
    private WebView mQuestionWebview;//题干
    private MarqueeTextView mTvMaterialTitle;
    private TextView mTvCommit;
    private RecyclerView mRvClassQuestion;
    private LinearLayout mLlAnswer;
    /**
     * Holds every question from the Intent; the answer listeners and commitAnswer store the
     * student's answer and commit state into these entries.
     */
    private List<QuestionBean> mQuestionBeanList = new ArrayList<>();
    /**
     * Always cleared and refilled with exactly one element, the question now on screen, which
     * initQuestion and commitAnswer read at index 0.
     */
    private List<QuestionBean> mCurQuestionBeanList = new ArrayList<>();
    private List<QuestionBean> mAnsweredQuestionBeanList = new ArrayList<>();
    private MultiTypeQuestionAdapter mMultiTypeQuestionAdapter;

    private final int QUESTION_COMMON = 1;
    private final int QUESTION_QUICK = 2;
    private final int QUESTION_POINTER = 3;
    /**
     * One of QUESTION_COMMON, QUESTION_QUICK or QUESTION_POINTER; it picks the title text, enables
     * the designated-student handling, and decides whether a stop command auto-commits.
     */
    private int mQuestionType;
    /**
     * Zero-based index into mQuestionBeanList, derived from the 1-based number sent with the
     * Intent or a switch command.
     */
    private int mQuestionNumber;
    /**
     * A value of 2 means the question title holds an image address, not HTML.
     */
    private int mQuestionAskWay;
    /**
     * Set once an answer is sent or auto-commit starts, so a later stop command does not commit a
     * second time.
     */
    private boolean misCommit = false;
    private final int BLANK = 2;
    private EditText mQuestionEditText;
    private TextView tvlimit;
    /**
     * Designated student as [userId, userName] from splitting "id|name"; the switch handler reads
     * it again to keep other students locked.
     */
    private String[] student;
    private ImageView mIvQuestionShot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initWebview and init, because both use the views it looks up.
        setContentView(R.layout.activity_question_bank_test);
        KLog.i();
        initView();
        initWebview();
        init();
        // Registration lets receiveMessage get teacher commands; onDestroy unregisters, which
        // keeps the bus from holding this activity after it closes.
        EventBus.getDefault().register(this);
        //状态栏背景色
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#0e94fd"));
        AppManager.getAppManager().addActivity(this);
    }

    private void initView() {
        mTvMaterialReturn = (TextView) findViewById(R.id.tv_material_return);
        tvClassQuestionTitle = (MarqueeTextView) findViewById(R.id.tv_material_title);
        tvClassQuestionCommit = (TextView) findViewById(R.id.tv_commit);
        mQuestionWebview = (WebView) findViewById(R.id.question_webview);
        mTvMaterialTitle = (MarqueeTextView) findViewById(R.id.tv_material_title);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mRvClassQuestion = (RecyclerView) findViewById(R.id.rv_class_question);
        mLlAnswer = (LinearLayout) findViewById(R.id.ll_answer);
        mIvQuestionShot = (ImageView) findViewById(R.id.iv_question_shot);
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitAnswer();
            }
        });
    }

    //根据题型设置相应的数据和样式
    private void init() {
        KLog.i();
        //获取上个界面传递过来的数据
        mQuestionBeanList = (List<QuestionBean>) (getIntent().getSerializableExtra("data"));
        mQuestionType = getIntent().getIntExtra("questionType", QUESTION_COMMON);
        // The extra is 1-based, so question 3 becomes index 2.
        mQuestionNumber = getIntent().getIntExtra("questionNumber", 0) - 1;
        mQuestionAskWay = getIntent().getIntExtra("askWay", -1);
        // The default of 1 means a missing extra opens the question already locked, with options
        // disabled and the commit button greyed out.
        int commitstate = getIntent().getIntExtra("commitstate", 1);
        if (mQuestionType == QUESTION_QUICK) {
            //设置标题
            tvClassQuestionTitle.setText("抢答题");
        } else {
            tvClassQuestionTitle.setText("随堂提问");
        }

        if (mQuestionBeanList == null || mQuestionBeanList.size() == 0) {
            ToastUtils.showShort("接收提问出错!");
            finish();
            return;
        }
        // The shown question is taken from the full list, so answers written through
        // mQuestionNumber land on the same entry.
        mCurQuestionBeanList.add(mQuestionBeanList.get(mQuestionNumber));
        //加载题干
        mQuestionWebview.loadDataWithBaseURL(null, mCurQuestionBeanList.get(0).getQueTitle(), "text/html", "utf-8", null);
        //设置选项
        if (commitstate == 1) {
            tvClassQuestionCommit.setAlpha(0.4f);
            tvClassQuestionCommit.setEnabled(false);
            initQuestion(mCurQuestionBeanList.get(0), true);
        } else {
            initQuestion(mCurQuestionBeanList.get(0), false);
        }
        if (mQuestionType == QUESTION_POINTER) {
            // For designated-student questions, the "student" extra decides who may answer; this
            // call may re-enable the button and rebuild the options after the branch above.
            showPointOtherAnswer(getIntent().getStringExtra("student"));
        }

    }

    private void showPointOtherAnswer(String student) {
        // Expects "userId|userName". With any other shape, for example a string without '|', the
        // length check fails and the current user is treated as the one chosen.
        this.student = student.split("\\|");
        // Only when a name is present and the id belongs to someone else are the options locked
        // and that student's name shown.
        if (this.student.length == 2 && !this.student[0].equals(CurrentUser.UserID)) {
            tvClassQuestionCommit.setAlpha(0.4f);
            tvClassQuestionCommit.setEnabled(false);
            initQuestion(mCurQuestionBeanList.get(0), true);
            TipUtils.showToast(getApplicationContext(), 1, "教师已指定" + this.student[1] + "同学作答！");
        } else {
            tvClassQuestionCommit.setAlpha(1f);
            tvClassQuestionCommit.setEnabled(true);
            initQuestion(mCurQuestionBeanList.get(0), false);
            TipUtils.showToast(getApplicationContext(), 1, "你已被教师指定作答");
        }
    }

    //根据新建提问选择的提问方式设置题干
    private void initQuestion(QuestionBean question, boolean disabelOption) {
        // In image mode the WebView is hidden and Picasso loads the title string as an image
        // address into the screenshot view.
        if (mQuestionAskWay == 2) {
            mQuestionWebview.setVisibility(View.INVISIBLE);
            Picasso.get().load(question.getQueTitle()).into(mIvQuestionShot);
        }
        // Type 0 is choice, 3 is true/false and 2 is fill-in; any other type leaves the answer
        // area as it was. Each builder reads the current question, which all callers also pass in.
        if (question.getQueType() == 0) {
            initChoiceQuestion(mCurQuestionBeanList.get(0), disabelOption);
        } else if (question.getQueType() == 3) {
            initJudgeQuestion(mCurQuestionBeanList.get(0), disabelOption);
        } else if (question.getQueType() == 2) {
            initBlankQuestion(mCurQuestionBeanList.get(0), disabelOption);
        }
    }

    private void initWebview() {
        // A background of 0 is fully transparent, and the drawable alpha is cleared too, so the
        // page background shows through.
        mQuestionWebview.setBackgroundColor(0);
        //WebView将背景色设为透明色
        Drawable drawable = mQuestionWebview.getBackground();
        if (drawable != null) {
            drawable.setAlpha(0);
        }
        WebSettings settings = mQuestionWebview.getSettings();
        //如果访问的页面中有JavaScript，则webview必须设置支持JavaScript//设置是否允许执行JavaScript脚本，默认为false。设置true时，会提醒可能造成XSS漏洞
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置自适应屏幕，两者合用
        settings.setLoadWithOverviewMode(false);//设置此属性，可任意比例缩放。大视图模式
        // Wide viewport together with overview mode off lays the page out at its own width instead
        // of zooming out to fit.
        settings.setUseWideViewPort(true);//将图片调整到适应WebView的大小
    }

    /**
     * 填充webView数据
     */
    private void addWebviewData(QuestionBean questionBean) {
        // Calls page functions ClearContent and MyOnclick, which must be defined by whatever HTML
        // the WebView has loaded.
        mQuestionWebview.loadUrl("javascript:ClearContent()");
        StringBuilder stringBuilder = new StringBuilder();
        // The loop runs once, so a single title is wrapped in the container markup.
        for (int i = 1; i <= 1; i++) {
            stringBuilder.append("\t").append("\t").append("\t").append("\t").append("\t").append(questionBean.getQueTitle()).append("\n");
            KLog.i("initData  i    " + stringBuilder);
            // The markup is escaped for JavaScript so quotes and line breaks survive inside the
            // single-quoted string literal built in addTestString.
            String uName = StringEscapeUtils.escapeJavaScript("<div class=\"container\">\n" +
                    "\t\t\t\t<div class=\"top\">\n" +
                    "\t\t\t\t\t<span class=\"question_type_l\">简答题</span>\n" +
                    "\t\t\t\t</div>\n" +
                    "\t\t\t\t<div class=\"content test\">\n" +
                    stringBuilder + "" +
                    "\t\t\t\t</div>\n" +
                    "\t\t\t\t<div class=\"bottom\">\n" +
                    "\t\t\t\t</div>\n" +
                    "\t\t\t\t</div>");
            addTestString(uName);
        }
    }

    /**
     * 调用js代码加载内容
     */
    private void addTestString(String str) {
        mQuestionWebview.loadUrl("javascript:MyOnclick('" + str + "')");
    }

    //设置选择题选项
    private String[] choiceaarLetter = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    private void initChoiceQuestion(QuestionBean questionBean, boolean disabelOption) {
        // Row width is the screen minus 15dp of padding on each side, split into four columns.
        // Example: a 1080px screen at density 3 gives 990px and columns of 247px.
        int allwidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15) * 2;
        int width = allwidth / 4;
        int itemnum = 4;
        FlowRadioGroup radioGroup = new FlowRadioGroup(getApplicationContext());
        mLlAnswer.removeAllViews();
        mLlAnswer.addView(radioGroup);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtils.dp2px(10);
        // Spacing is the column width minus four times 12dp; with the numbers above that is 247 -
        // 144 = 103px.
        params.rightMargin = width - SizeUtils.dp2px(12) * 4;
        // An options count of 0 falls back to four options, A to D; the letter table allows at
        // most ten.
        if (questionBean.getOptionsNum() != 0) {
            itemnum = questionBean.getOptionsNum();
        }
        for (int i = 0; i < itemnum; i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.choice_radiobutton, null);
            rb.setLayoutParams(params);
            rb.setText(choiceaarLetter[i]);
            rb.setTag(choiceaarLetter[i]);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.question_single));
            // Fixed ids 50, 51, … let radioGroup.check select a button by id; each rebuild makes a
            // new group, so the ids do not clash.
            rb.setId(50 + i);
            radioGroup.addView(rb);
            // Restores a saved answer, for example "C" checks the button with id 52. check runs
            // before the listener is attached, so restoring does not write the answer back.
            if (questionBean.getStuAnswer().equals(choiceaarLetter[i])) {
                radioGroup.check(rb.getId());
            }
            if (disabelOption) {
                rb.setEnabled(false);
            }
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    KLog.i(b);
                    if (b) {
                        // The tag holds the option letter, which is stored as the answer for the
                        // question at mQuestionNumber.
                        String stuanswer = compoundButton.getTag().toString().trim();
                        QuestionBean answer = mQuestionBeanList.get(mQuestionNumber);
                        answer.setStuAnswer(stuanswer);
                        KLog.i(compoundButton.getTag().toString().trim());
                    }
                }
            });
        }

    }

    private String[] choiceaarText = new String[]{"正确", "错误"};
    /**
     * Stored answers for the true and false buttons, in the same order as choiceaarText.
     */
    private String[] checkAnsweraar = new String[]{"1", "0"};
    private final String RIGHT = "1";
    private final String ERROR = "0";

    private void initJudgeQuestion(QuestionBean questionBean, boolean disabelOption) {
        int allwidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15) * 2;
        int width = allwidth / 4;
        int itemnum = 2;
        FlowRadioGroup judgeRadioGroup = new FlowRadioGroup(getApplicationContext());
        mLlAnswer.removeAllViews();
        mLlAnswer.addView(judgeRadioGroup);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // The two buttons share one layout with a fixed 65dp right gap; the computed column width
        // is not used here.
        params.rightMargin = SizeUtils.dp2px(65);
        for (int i = 0; i < itemnum; i++) {
            final JudgeRadioButton rb = (JudgeRadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.choice_judge_radiobutton, null);
            rb.setLayoutParams(params);
            rb.setText(choiceaarText[i]);
            // Tags reuse the letters "A" and "B"; the listener maps "A" to RIGHT and anything else
            // to ERROR.
            rb.setTag(choiceaarLetter[i]);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.question_single));
            rb.setId(50 + i);
            judgeRadioGroup.addView(rb);
            // A saved "1" checks the true button (id 50), and "0" checks the false one (id 51).
            if (questionBean.getStuAnswer().equals(checkAnsweraar[i])) {
                judgeRadioGroup.check(rb.getId());
            }
            if (disabelOption) {
                rb.setEnabled(false);
            }
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    KLog.i(b);
                    if (b) {
                        String stuanswer = compoundButton.getTag().toString().trim();
                        QuestionBean answer = mQuestionBeanList.get(mQuestionNumber);
                        if (stuanswer.equals("A")) {
                            stuanswer = RIGHT;
                        } else {
                            stuanswer = ERROR;
                        }
                        answer.setStuAnswer(stuanswer);
                        KLog.i(compoundButton.getTag().toString().trim());
                    }
                }
            });
        }
    }

    private void initBlankQuestion(QuestionBean questionBean, boolean disabelOption) {
        mLlAnswer.removeAllViews();
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_question_blank, null, false);
        mLlAnswer.addView(view);
        tvlimit = (TextView) view.findViewById(R.id.tv_text_limit);
        mQuestionEditText = view.findViewById(R.id.et_answer_blank);
        // The watcher is added before the saved answer is filled in, so setText below runs
        // afterTextChanged and refreshes the counter and the stored answer.
        mQuestionEditText.addTextChangedListener(textWatcher);
        if (disabelOption) {
            mQuestionEditText.setEnabled(false);
        }
        if (!"".equals(questionBean.getStuAnswer())) {
            mQuestionEditText.setText(questionBean.getStuAnswer());
        } else {
            mQuestionEditText.setText("");
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The answer is trimmed before it is measured and stored, so leading and trailing
            // whitespace never count toward the limit.
            String temp = s.toString().trim();
            if (temp.length() >= 1) {
                if (temp.substring(temp.length() - 1).equals("\n")) {
                    temp = temp.substring(0, temp.length() - 1);
                }
                // The limit is 200 characters. A 205-character entry is cut to the first 200 and
                // pushed back into the box, which fires this watcher again with 200 characters and
                // shows "200/200".
                if (temp.length() <= 200) {
                    tvlimit.setText(temp.length() + "/200");
                } else {
                    temp = temp.substring(0, 200);
                    mQuestionEditText.setText(temp);
                    tvlimit.setText("200/200");
                }
                QuestionBean answer = mQuestionBeanList.get(mQuestionNumber);
                answer.setStuAnswer(temp);
            } else {
                tvlimit.setText("0/200");
                mQuestionBeanList.get(mQuestionNumber).setStuAnswer("");
            }
        }
    };

    @Subscribe()
    public void receiveMessage(MessageEvent messageEvent) {
        // TCP text is split on '|': field 1 is the command, and fields 2 and 3 carry its
        // arguments.
        if (messageEvent.getMsgType().equals("TCP_MESSAGE")) {
            String message = (String) messageEvent.getObject();
            String[] temp = message.split("\\|");
            String Pt = temp[1];
            KLog.i(message);
            if ("PT_QuestionStop".equals(Pt)) {
                // Stopping may auto-commit first, then locks the options whatever the outcome.
                disposeQuestionStop();
                initQuestion(mCurQuestionBeanList.get(0), true);
            } else if ("PT_QuestionResult".equals(Pt)) {
                //设置选项不可选
                tvClassQuestionCommit.setAlpha(0.4f);
                tvClassQuestionCommit.setEnabled(false);
                misQuestionResult = true;
                initQuestion(mCurQuestionBeanList.get(0), true);
                // Field 2 is the winning user id and field 3 that student's display name.
                if (CurrentUser.UserID.equals(temp[2])) {
                    TipUtils.showToast(getApplicationContext(), 2, "恭喜你抢答成功！");
                } else {
                    TipUtils.showToast(getApplicationContext(), 0, temp[3] + "同学已抢答！");
                }
            } else if ("PT_QuestionAgain".equals(Pt)) {
                //重新设置为初始状态
                misQuestionResult = false;
                misCommit = false;
                ToastUtils.showShort("你可以重新作答");
                tvClassQuestionCommit.setEnabled(true);
                tvClassQuestionCommit.setAlpha(1f);
                initQuestion(mCurQuestionBeanList.get(0), false);
            } else if ("PT_QuestionFinish".equals(Pt)) {
                finish();
            } else if ("PT_QuestionPick".equals(Pt)) {
                // Fields 2 and 3 are rebuilt into the "id|name" form that showPointOtherAnswer
                // expects.
                showPointOtherAnswer(temp[2] + "|" + temp[3]);
            } else if ("PT_QuestionSwitch".equals(Pt)) {
                // Field 2 is a 1-based question number; an optional field 3 equal to 1 opens the
                // new question locked, for example "x|PT_QuestionSwitch|4|1" shows question 4
                // read-only.
                int number = Integer.valueOf(temp[2]);
                mCurQuestionBeanList.clear();
                tvClassQuestionCommit.setAlpha(1f);
                mCurQuestionBeanList.add(mQuestionBeanList.get(number - 1));
                int flag;
                if (temp.length == 4) {
                    flag = Integer.valueOf(temp[3]);
                } else {
                    flag = 0;
                }
                mQuestionNumber = number - 1;
                // Another student still holds a designated question, so it stays locked and
                // returns before the flag handling. The notice is skipped when the flag already
                // marks it locked.
                if (mQuestionType == QUESTION_POINTER && student.length == 2 && !student[0].equals(CurrentUser.UserID)) {
                    tvClassQuestionCommit.setAlpha(0.4f);
                    tvClassQuestionCommit.setEnabled(false);
                    initQuestion(mCurQuestionBeanList.get(0), true);
                    if (flag != 1) {
                        TipUtils.showToast(getApplicationContext(), 1, "教师已指定" + student[1] + "同学作答！");
                    }
                    return;
                }
                if (flag == 1) {
                    tvClassQuestionCommit.setAlpha(0.4f);
                    tvClassQuestionCommit.setEnabled(false);
                    initQuestion(mCurQuestionBeanList.get(0), true);
                } else {
                    initQuestion(mCurQuestionBeanList.get(0), false);
                    misCommit = false;
                    tvClassQuestionCommit.setEnabled(true);
                }
            }
        }
    }

    private void commitAnswer() {
        SoftKeyboardUtil.hideKeyboard(tvClassQuestionCommit);
        // Reloads the current question from the full list so the latest answer written by the
        // listeners is the one sent.
        mCurQuestionBeanList.clear();
        mCurQuestionBeanList.add(mQuestionBeanList.get(mQuestionNumber));
        // Nothing is sent, and the button is left as it is, when no answer was given.
        if (mCurQuestionBeanList.get(0).getStuAnswer().equalsIgnoreCase("")) {
            return;
        }
        //通过TCP提交答案
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String mQuestionString = gson.toJson(mCurQuestionBeanList);
        // Wire format: "PS_QuestionAnswer|type|userId|userName|json", with the json being a
        // one-element array of the current question.
        String message = "PS_QuestionAnswer|" + mQuestionType + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName + "|" + mQuestionString;
        // The entry is found by the question's own 1-based index, so the answer and commit state
        // are written to that slot.
        QuestionBean answer = mQuestionBeanList.get(mCurQuestionBeanList.get(0).getIndex() - 1);
        answer.setStuAnswer(mCurQuestionBeanList.get(0).getStuAnswer());
        mQuestionBeanList.get(mCurQuestionBeanList.get(0).getIndex() - 1).setCommitState(true);
        TcpUtil.getInstance().sendMessage(message);
        misCommit = true;
        TipUtils.showToast(getApplicationContext(), 2, "答案提交成功！");
        tvClassQuestionCommit.setEnabled(false);
        tvClassQuestionCommit.setAlpha(0.4f);
        // Options are rebuilt disabled so the sent answer cannot be changed on screen.
        initQuestion(mCurQuestionBeanList.get(0), true);
    }

    private boolean misQuestionResult = false;


    private void disposeQuestionStop() {
        tvClassQuestionCommit.setAlpha(0.4f);
        if (mQuestionType == QUESTION_COMMON || mQuestionType == QUESTION_POINTER) {
            if (!misCommit) {
                // The flag is set before commitAnswer, so an empty answer, which commitAnswer
                // skips sending, still counts as handled for later stop commands.
                misCommit = true;
                tvClassQuestionCommit.setEnabled(false);
                commitAnswer();
            }
        } else {
            tvClassQuestionCommit.setAlpha(0.4f);
            tvClassQuestionCommit.setEnabled(false);
            // For quick questions the end notice is shown only if no winner result has arrived
            // yet.
            if (!misQuestionResult && mQuestionType != QUESTION_POINTER) {
                TipUtils.showToast(getApplicationContext(), 2, "本题抢答结束！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.i();
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().removeActivity(this);
    }
}
