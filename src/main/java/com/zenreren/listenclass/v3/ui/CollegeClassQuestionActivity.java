/*
 * Shows one question at a time from mQuestionBeanList, builds answer controls that match its type,
 * and sends the answer as a pipe-separated text message through TcpUtil. init copies the question
 * at mQuestionNumber into the one-element mCurQuestionBeanList, which initQuestion renders; the
 * answer controls write each change back into the question bean. commitAnswer serialises that list
 * with Gson, marks the question committed, shows a non-cancellable HUD and posts a delayed handler
 * message, which the reply, retry and teacher-event overrides then resolve. Ask-way 2 adds a
 * quick-answer dialog, and ask-way 3 locks answering unless this user is the named student. Once
 * questioning is over, horizontal flings page through the questions read-only.
 */
package com.zenreren.listenclass.v3.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.StudentQuestionAdapter;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.util.DialogUtil;
import com.zenreren.listenclass.util.MyGlideEngine;
import com.zenreren.listenclass.util.SoftKeyboardUtil;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.TipUtils;
import com.zenreren.listenclass.v3.view.PopupImagePreview;
import com.zenreren.listenclass.view.FlowRadioGroup;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollegeClassQuestionActivity extends ClassQuestionBaseActivity {

    private TextView mTvMaterialReturn;
    private RecyclerView mRvClassQuestion;
    private LinearLayout mLlAnswer;
    private TextView mTvMaterialTitle;
    private TextView mTvCommit;
    private ImageView mIvQuestionShot;
    private EditText mQuestionEditText;
    private StudentQuestionAdapter mStudentQuestionAdapter;
    /**
     * Paths of the picked images; onActivityResult swaps in the list Matisse returns, so this
     * reference does not stay the same list.
     */
    private List<String> mimagelist = new ArrayList<>();
    /**
     * Ties the Matisse launch in selectPhoto to the branch in onActivityResult that reads its
     * result.
     */
    private final int REQUEST_CODE_PHOTO = 5;
    private TextView mTvQuestionContent;
    private ConstraintLayout mClQuestionRoot;
    private TextView tvUserTip;
    /**
     * Built by initGestureDetector from init, and read by dispatchTouchEvent for every touch.
     */
    private GestureDetector mGestureDetector;
    private TextView tvClassQuestionTitle;
    private TextView tvClassQuestionCommit;
    private ImageView ivAddImage;
    private WebView mQuestionWebview;
    /**
     * Kept so that onDestroy can dismiss the exit dialog if it is still showing.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_class_question);
        initView();
        init();
    }

    @Override
    protected void finishActivity() {
        finish();
    }

    @Override
    protected void disposeCommitReply(String[] majorList) {
        // A reply ends the pending submit: the HUD closes, the delayed retry message from
        // commitAnswer is dropped and the resend counter starts again from zero.
        mKProgressHUD.dismiss();
        mHandler.removeCallbacksAndMessages(null);
        mRetryCount = 0;
        // Index 2 holds the status and index 3 the question number; the local mQuestionNumber
        // hides the field, and the log line prints both.
        String ReceivedState = majorList[2];
        int mQuestionNumber = Integer.valueOf(majorList[3]);
        if (ReceivedState.equals("Received")) {
            KLog.i("mQuestionNumber " + CollegeClassQuestionActivity.this.mQuestionNumber + " number " + mQuestionNumber);
            TipUtils.showToast(getApplicationContext(), 2, String.format("%s同学\n第%d题答案提交成功", CurrentUser.UserName, mQuestionNumber));
            String str = String.format("%s同学,第%d题答案提交成功！", CurrentUser.UserName, mQuestionNumber);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
            // The message starts with the user name, so the span from 0 to the name's length
            // colours just the name.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7e00")), 0,
                    CurrentUser.UserName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvUserTip.setText(spannableString);
            // Posts the whole question list, so subscribers can read the committed flags set by
            // commitAnswer.
            EventBus.getDefault().post(new MessageEvent("UPDATE_QUESTION_COMMIT",mQuestionBeanList));
        } else if (ReceivedState.equals("ReceivedError")) {
            TipUtils.showToast(getApplicationContext(), 1, String.format("%s同学\n，答案提交出错，请重新进入课堂！", CurrentUser.UserName));
            HighLightUserTips(String.format("%s同学,答案提交出错，请重新进入课堂！", CurrentUser.UserName), CurrentUser.UserName);
        }
    }

    protected void init() {
        // Must run before any touch arrives, because dispatchTouchEvent calls mGestureDetector
        // without a null check.
        initGestureDetector();
        mStudentQuestionAdapter = new StudentQuestionAdapter(mimagelist);
        HighLightUserTips(CurrentUser.UserName + "同学，请作答！", CurrentUser.UserName);
        // Ask-way 2 is quick-answer mode: it gets its own title and the quick-answer dialog before
        // anything else is shown.
        if (mQuestionAskWay == 2) {
            tvClassQuestionTitle.setText("抢答题");
            showQuickAnswerDialog();
        } else {
            tvClassQuestionTitle.setText("随堂提问");
        }
        // With no questions there is nothing to index, so the activity closes before
        // mQuestionBeanList.get is reached.
        if (mQuestionBeanList == null || mQuestionBeanList.size() == 0) {
            ToastUtils.showShort("接收提问出错!");
            finish();
            return;
        }
        // mCurQuestionBeanList holds only the question being answered; commitAnswer and the
        // dispose overrides read its element 0.
        mCurQuestionBeanList.add(mQuestionBeanList.get(mQuestionNumber));
        // commitstate 1 means answering has already been closed, so the commit button is dimmed
        // and disabled and the question is rendered locked.
        if (commitstate == 1) {
            tvClassQuestionCommit.setAlpha(0.4f);
            tvClassQuestionCommit.setEnabled(false);
            HighLightUserTips(CurrentUser.UserName + "同学，教师已结束作答！", CurrentUser.UserName);
            initQuestion(mCurQuestionBeanList.get(0), true);
        } else {
            initQuestion(mCurQuestionBeanList.get(0), false);
        }
        // Ask-way 3 reads the chosen student from the intent extra "student"; showPointOtherAnswer
        // then decides whether this user may answer.
        if (mQuestionAskWay == 3) {
            String student = getIntent().getStringExtra("student");
            showPointOtherAnswer(student);
        }
        // Shows a one-based position: mQuestionNumber 0 with five questions gives "(1/5)". Because
        // both title fields point at the same view, this text replaces the one set above.
        mTvMaterialTitle.setText(String.format("%s(%d/%d)", mQuestionAskWay == 2 ? "抢答题" : "随堂提问", mQuestionNumber + 1, mQuestionBeanList.size()));
    }

    private void showQuickAnswerDialog() {
        // A finishing activity has no window that can host the dialog, so nothing is shown.
        if (isFinishing()) {
            return;
        }
        View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_sign_sure, null);
        // Dismisses an earlier quick-answer dialog first, because disposeQuestionAgain can call
        // this again while one is still up.
        if (mQuickDailog != null && mQuickDailog.isShowing()) {
            mQuickDailog.dismiss();
        }
        mQuickDailog = new AlertDialog.Builder(this, R.style.dialog).show();
        mQuickDailog.setContentView(R.layout.dialog_sign_sure);
        Window window = mQuickDailog.getWindow();
        // Outside taps and the back key cannot close the dialog, so the student must press the
        // button.
        mQuickDailog.setCanceledOnTouchOutside(false);
        mQuickDailog.setCancelable(false);
        mQuickDailog.show();
        TextView dialog_Tip = (TextView) window.findViewById(R.id.tv_sign_sure_tips);//dialog 提示
        TextView dialog_Yes = (TextView) window.findViewById(R.id.tv_sign_sure_ok);//dialog 确定
        dialog_Tip.setText("点击抢答！");
        dialog_Yes.setText("抢答");
        dialog_Yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mQuickDailog.dismiss();
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                String questionJson = gson.toJson(mCurQuestionBeanList);
                // The bid carries the empty JSON object "{}" in place of the answer list; only the
                // ask-way and the user's ID and name identify the bid.
                String Answer = "PS_QuestionAnswer" + "|" + mQuestionAskWay + "|" + CurrentUser.UserID + "|"+ CurrentUser.UserName + "|" +  "{}";
                TcpUtil.getInstance().sendMessage(Answer);
            }
        });
    }

    /**
     * Handles the result of the Matisse picker started by selectPhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择图片成功后
        if (requestCode == REQUEST_CODE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // maxSelectable(1) in selectPhoto means this list holds at most one path.
                List<String> mSelected = Matisse.obtainPathResult(data);
//照片的地址
                mimagelist = mSelected;
                // An empty or null result leaves the adapter showing what it had before.
                if (mimagelist != null && mimagelist.size() > 0) {
                    mStudentQuestionAdapter.updateData(mimagelist);
                }
                KLog.i("mSelected: " + mimagelist);
            }
        }
    }

    /*
     * 显示题目和答案         */
    private void initQuestion(QuestionBean questionBean, boolean isProhibitAnswer) {
        // Renders a question and its answer controls. The controls are locked when the caller
        // asks, when questioning is not running, or when the bean is already committed; the last
        // two also dim the commit button and override isProhibitAnswer.
        if (!mIsQuestioning || questionBean.getCommitState()) {
            tvClassQuestionCommit.setAlpha(0.4f);
            tvClassQuestionCommit.setEnabled(false);
            if (mIsQuestioning) {
                HighLightUserTips(CurrentUser.UserName + "同学，当前不可作答！", CurrentUser.UserName);
            } else {
                // When questioning is over, flings in onFling can change the question, which is
                // what this tip points to.
                tvUserTip.setText("左右滑动切换题目");
            }
            isProhibitAnswer = true;
        }
        // An empty title shows only the number and type label, such as "1.【单选题】"; otherwise the
        // title is rendered as HTML below them.
        if (questionBean.getQueTitle().equals("")) {
            mTvQuestionContent.setText((mQuestionNumber + 1) + "." + getQuestionType(questionBean.getQueType()));
        } else {
            // The pattern is lazy: each image is removed on its own, so text between images is
            // kept.
            String replaceAll = questionBean.getQueTitle().replaceAll("<img.*?</img>", "").trim();
            KLog.i(replaceAll);
            mTvQuestionContent.setText((mQuestionNumber + 1) + "." + getQuestionType(questionBean.getQueType()) + "\n" + Html.fromHtml(replaceAll));
        }
        mIvQuestionShot.setVisibility(View.GONE);
        ivAddImage.setVisibility(View.GONE);
        mIvQuestionShot.setVisibility(View.VISIBLE);
        // A question without an image URL loads the local empty drawable, so a previous question's
        // image is not left in the view.
        if (!questionBean.getImageUrl().equals("")) {
            Picasso.get().load(questionBean.getImageUrl()).into(mIvQuestionShot);
        } else {
            Picasso.get().load(R.drawable.ic_empty).into(mIvQuestionShot);
        }
        // Types 0 to 3 each rebuild mLlAnswer; any other type adds no answer views.
        if (questionBean.getQueType() == 0) {
            //单选题
            initSingleChoiceQuestion(questionBean, isProhibitAnswer);
        } else if (questionBean.getQueType() == 3) {
            //判断题
            initJudgeQuestion(questionBean, isProhibitAnswer);
        } else if (questionBean.getQueType() == 2) {
            //填空题
            initBlankQuestion(questionBean, isProhibitAnswer);
        } else if (questionBean.getQueType() == 1) {
            //多选题
            initMultipleChoiceQuestion(questionBean, isProhibitAnswer);
        }
    }

    /**
     * 初始化判断题
     */
    private void initJudgeQuestion(QuestionBean questionBean, boolean isProhibitAnswer) {
        // Builds a two-button true/false group. The saved answer is matched against
        // checkAnsweraar, and a new choice is stored as "1" for the button tagged "A" and "0" for
        // the other.
        int viewWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15) * 2) / 4;
        RadioGroup radioGroup = new RadioGroup(getApplicationContext());
        radioGroup.setGravity(Gravity.CENTER);//居中
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);//水平对齐
        // Clears the previous question's controls, so each call leaves only one answer group in
        // mLlAnswer.
        mLlAnswer.removeAllViews();
        mLlAnswer.addView(radioGroup);
        RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        lp1.topMargin = SizeUtils.dp2px(10);
        lp1.bottomMargin = SizeUtils.dp2px(10);
        lp1.rightMargin = SizeUtils.dp2px(20);
        RadioGroup.LayoutParams lp2 = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = SizeUtils.dp2px(10);
        lp2.bottomMargin = SizeUtils.dp2px(10);
        lp2.rightMargin = 0;
        // 判断题只有两个选项
        for (int i = 0; i < 2; i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from
                    (getApplicationContext()).inflate(R.layout.choice_college_radiobutton, null);
            if (i == 1) {
                radioButton.setLayoutParams(lp1);
            } else {
                radioButton.setLayoutParams(lp2);
            }
            radioButton.setLayoutParams(lp1);
            radioButton.setText(choiceaarText[i]);
            radioButton.setTag(choiceaarLetter[i]);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.question_single));
            // The IDs are only unique within this group, which is made new on each call, so ids 50
            // and 51 are enough for radioGroup.check.
            radioButton.setId(i + 50);
            radioGroup.addView(radioButton);
            // The saved answer is checked before the listener is attached, so restoring it does
            // not write back to the bean.
            if (questionBean.getStuAnswer().equals(checkAnsweraar[i])) {
                radioGroup.check(radioButton.getId());
            }
            if (isProhibitAnswer) {
                radioButton.setAlpha(0.4f);
                radioButton.setEnabled(false);
            }
            radioButton.setOnCheckedChangeListener
                    (new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            KLog.i(isChecked);
                            // Unchecking also fires the listener; only the newly checked button
                            // writes the answer.
                            if (isChecked) {
                                String answer = compoundButton.getTag().toString().trim().equals("A") ? "1" : "0";
                                // Writes to the question at mQuestionNumber when the tap happens,
                                // not to the bean passed in.
                                mQuestionBeanList.get(mQuestionNumber).setStuAnswer(answer);
                                KLog.i(compoundButton.getTag().toString().trim());
                            }
                        }
                    });
        }
    }

    /**
     * 单选题
     */
    private void initSingleChoiceQuestion(QuestionBean questionBean, boolean isProhibitAnswer) {
        // Builds a single-choice group with choiceaarLetter labels, four options when the bean
        // gives zero, and stores the tapped letter as the answer.
        int viewWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15) * 2) / 4;
        FlowRadioGroup radioGroup = new FlowRadioGroup(getApplicationContext());
        mLlAnswer.removeAllViews();
        mLlAnswer.addView(radioGroup);
        RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        lp1.topMargin = SizeUtils.dp2px(10);
        lp1.bottomMargin = SizeUtils.dp2px(10);
        lp1.rightMargin = SizeUtils.dp2px(20);
        RadioGroup.LayoutParams lp2 = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = SizeUtils.dp2px(10);
        lp2.bottomMargin = SizeUtils.dp2px(10);
        lp2.rightMargin = 0;
        int choiceNumber;
        RadioButton radioButton = (RadioButton) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.choice_college_radiobutton, null);
        // A throwaway button is measured to size the side padding for a row of four. For example,
        // a 180 px button with a 60 px margin on a 1080 px screen gives 4·180 + 3·60 = 900 px, so
        // each side gets 90 px.
        radioButton.measure(0, 0);
        KLog.i(radioButton.getMeasuredWidth());
        int ViewWidthSum = radioButton.getMeasuredWidth() * 4 + SizeUtils.dp2px(20) * 3;
        int paddingSum = (ScreenUtils.getScreenWidth() - ViewWidthSum) / 2;
        mLlAnswer.setPadding(paddingSum, 0, paddingSum, 0);
        /*添加选项*/
        if (questionBean.getOptionsNum() == 0)
            choiceNumber = 4;
        else
            choiceNumber = questionBean.getOptionsNum();
        for (int i = 0; i < choiceNumber; i++) {
            RadioButton newradioButton = (RadioButton) LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.choice_college_radiobutton, null);
            // In both branches only the option at index 3 gets lp2, which has no right margin,
            // matching the four buttons and three gaps used in the padding sum.
            if (choiceNumber == 4) {
                if (i != (choiceNumber - 1)) {
                    newradioButton.setLayoutParams(lp1);
                } else {
                    newradioButton.setLayoutParams(lp2);
                }
            } else {
                if (i == 3) {
                    newradioButton.setLayoutParams(lp2);
                } else {
                    newradioButton.setLayoutParams(lp1);
                }
            }
            newradioButton.setText(choiceaarLetter[i]);
            newradioButton.setTag(choiceaarLetter[i]);
            newradioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.question_single));
            newradioButton.setId(i + 50);
            radioGroup.addView(newradioButton);
            // The saved letter is restored before the listener is attached, so rendering a locked
            // question does not change its stored answer.
            if (questionBean.getStuAnswer().equals(choiceaarLetter[i])) {
                radioGroup.check(newradioButton.getId());
            }
            if (isProhibitAnswer) {
                newradioButton.setAlpha(0.4f);
                newradioButton.setEnabled(false);
            }
            newradioButton.setOnCheckedChangeListener
                    (new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            KLog.i(isChecked);
                            if (isChecked) {
                                String answer = compoundButton.getTag().toString().trim();
                                mQuestionBeanList.get(mQuestionNumber).setStuAnswer(answer);
                                KLog.i(compoundButton.getTag().toString().trim());
                            }
                        }
                    });
        }
    }

    /**
     * 初始化多选题
     */
    private void initMultipleChoiceQuestion(QuestionBean questionBean, boolean isProhibitAnswer) {
        // Builds one checkbox per option in a wrapping flexbox, using the same measured four-wide
        // padding as single choice. The answer is kept as a sorted string of the checked letters.
        KLog.i();
        mLlAnswer.removeAllViews();
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = 15;
        lp2.rightMargin = SizeUtils.dp2px(20);
        FlexboxLayout flexboxLayout = new FlexboxLayout(getApplicationContext());
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        flexboxLayout.setJustifyContent(JustifyContent.FLEX_START);
        CheckBox checkBox = (CheckBox) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.choice_checkbox_college, null);
        checkBox.measure(0, 0);
        int maxWidth = checkBox.getMeasuredWidth() * 4 + SizeUtils.dp2px(20) * 3;
        int padding = (ScreenUtils.getScreenWidth() - maxWidth) / 2;
        KLog.i(checkBox.getMeasuredWidth());
        mLlAnswer.setPadding(padding, 0, padding, 0);
        mLlAnswer.addView(flexboxLayout);
        /*添加选项*/
        int chioceNumber = questionBean.getOptionsNum();
        for (int i = 0; i < questionBean.getOptionsNum(); i++) {
            CheckBox checkBox2 = (CheckBox) LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.choice_checkbox_college, null);
            checkBox2.setText(choiceaarLetter[i]);
            checkBox2.setTag(choiceaarLetter[i]);
            checkBox2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources()
                    .getDimension(R.dimen.question_single));
            if (chioceNumber == 4) {
                if (i != (chioceNumber - 1)) {
                    lp2.rightMargin = SizeUtils.dp2px(20);
                } else {
                    lp2.rightMargin = 0;

                }
            } else {
                if (i == 3) {
                    lp2.rightMargin = SizeUtils.dp2px(0);
                } else {
                    lp2.rightMargin = SizeUtils.dp2px(20);
                }
            }
            flexboxLayout.addView(checkBox2, lp2);
            String stuAnswer = questionBean.getStuAnswer();
            // A stored answer like "AC" checks every box whose letter it contains; this runs
            // before the listener is set, so it is not counted again.
            if (stuAnswer.contains(choiceaarLetter[i])) {
                checkBox2.setChecked(true);
            }
            if (isProhibitAnswer) {
                checkBox2.setEnabled(false);
                checkBox2.setAlpha(0.4f);
            }
            checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Adds or removes this box's letter and then sorts. With stored "C", checking
                    // A gives "CA", which sorts to "AC"; unchecking C after that leaves "A".
                    String answer = compoundButton.getTag().toString().trim();
                    String stuAnswer = questionBean.getStuAnswer();
                    if (isChecked) {
                        stuAnswer = stuAnswer + answer;
                    } else {
                        if (stuAnswer.contains(answer)) {
                            stuAnswer = stuAnswer.replace(answer, "");
                        }
                    }
                    stuAnswer = sortLetter(stuAnswer);
                    questionBean.setStuAnswer(stuAnswer);
                    KLog.i("onCheckedChanged: " + compoundButton.getTag() + " " + isChecked + "  answer " + stuAnswer);
                }
            });
        }

    }

    /**
     * 按字符大小对字符串中的字符排序
     *
     * @param str
     * @return 排序后的字符串
     */
    public String sortLetter(String str) {
        // 创建一个ArrayList集合用于存放字符串中的每一个字符
        List<String> strList = new ArrayList<String>();
        // 取出str中的每一个字符放入到strList集合中
        for (int i = 0; i < str.length(); i++) {
            // Each character becomes its own string, and Collections.sort orders them by natural
            // String order. For example, "DBA" gives "ABD" and an empty string gives "".
            strList.add(str.substring(i, i + 1));
        }
        // 对strList集合中的字符进行排序
        Collections.sort(strList);
        // 存放排序后的字符串
        String strSorted = "";
        // 取出strList中的每一个字符放入到strSorted中
        for (int i = 0; i < strList.size(); i++) {
            strSorted += strList.get(i);
        }
        return strSorted;
    }

    /***
     * 提问收到答案，判断是否在作答中
     * @param studentStrings
     * 1.当前无人作答，显示题目。
     * 2.当前有人作答 ，显示提示。
     */
    private void showPointOtherAnswer(String studentStrings) {

        // The extra is split on a literal pipe, since split takes a regex. Only a two-part value
        // whose first part differs from this user's ID locks the question; any other shape lets
        // this user answer.
        student = studentStrings.split("\\|");
        if (student.length == 2 && !student[0].equals(CurrentUser.UserID)) {
            tvClassQuestionCommit.setAlpha(0.4f);
            tvClassQuestionCommit.setEnabled(false);
            initQuestion(mCurQuestionBeanList.get(0), true);
            // The tip names the chosen student, taken from the second part of the split value.
            HighLightUserTips("教师已指定" + student[1] + "同学作答！", student[1]);
            TipUtils.showToast(getApplicationContext(), 1, "教师已指定" + student[1] + "同学作答！");

        } else {
            tvClassQuestionCommit.setAlpha(1);
            tvClassQuestionCommit.setEnabled(true);
            initQuestion(mCurQuestionBeanList.get(0), false);
            TipUtils.showToast(getApplicationContext(), 1, "你已被教师指定作答");
        }
    }

    /**
     * Colours only the first occurrence of HightlightStr. Every caller in this class builds the
     * message with that text inside it, so indexOf finds it.
     */
    private void HighLightUserTips(String tipsMissage, String HightlightStr) {

        int index = tipsMissage.indexOf(HightlightStr);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(tipsMissage);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7e00")), index,
                index + HightlightStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvUserTip.setText(spannableString);
    }


    private void initView() {
        // tvClassQuestionTitle and mTvMaterialTitle are found by the same ID, and so are
        // tvClassQuestionCommit and mTvCommit, so each pair is one view under two names.
        mTvMaterialReturn = (TextView) findViewById(R.id.tv_material_return);
        tvClassQuestionTitle = (TextView) findViewById(R.id.tv_material_title);
        tvClassQuestionCommit = (TextView) findViewById(R.id.tv_commit);
        mTvMaterialTitle = findViewById(R.id.tv_material_title);
        mTvCommit = findViewById(R.id.tv_commit);
        mRvClassQuestion = findViewById(R.id.rv_class_question);
        mLlAnswer = findViewById(R.id.ll_answer);
        mIvQuestionShot = findViewById(R.id.iv_question_shot);
        mClQuestionRoot = findViewById(R.id.cl_question);
        tvUserTip = findViewById(R.id.tv_user_tip);
        mTvQuestionContent = findViewById(R.id.tv_question_content);
        ivAddImage = findViewById(R.id.iv_add_image);

        // Lets a long question text scroll inside its own TextView.
        mTvQuestionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitAnswer();
            }
        });
        mTvMaterialReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        ivAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });
        mIvQuestionShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews the image of the question shown now, read from mQuestionNumber at tap
                // time.
                new PopupImagePreview(getApplicationContext(), mQuestionBeanList.get(mQuestionNumber).getImageUrl()).showPopupWindow();
            }
        });
    }

    private void showExitDialog() {
        // Keeps the dialog in mDialog so that onDestroy can close it.
        mDialog = DialogUtil.showExitDialog(this, "确定要退出随堂提问？", new DialogUtil.DialogCallback() {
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
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here, because a dialog still showing when its activity is
        // destroyed leaks its window.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        if (mQuickDailog != null) {
            if (mQuickDailog.isShowing()){
                mQuickDailog.dismiss();
            }
        }
    }

    private void selectPhoto() {
        // Opens a one-image picker that also allows taking a photo through the app's FileProvider
        // authority; the result returns to onActivityResult under REQUEST_CODE_PHOTO.
        Matisse.from(CollegeClassQuestionActivity.this)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.zenreren.listenclass.app.WitclassProvider"))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(ScreenUtils.getScreenWidth() / 3 - 5)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_PHOTO);
    }


    /**
     * 答案提交
     */
    @Override
    protected void commitAnswer() {
        // Rebuilds mCurQuestionBeanList from the current question. An empty answer returns before
        // the counter, the send and the HUD, so nothing is sent and the UI is left as it was.
        SoftKeyboardUtil.hideKeyboard(tvClassQuestionCommit);
        mCurQuestionBeanList.clear();
        mCurQuestionBeanList.add(mQuestionBeanList.get(mQuestionNumber));
        if (mCurQuestionBeanList.get(0).getStuAnswer().equalsIgnoreCase("")) {
            return;
        }
        // Counts the sends of this answer; a reply or the final failure sets it back to 0.
        mRetryCount++;
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String questionJson = gson.toJson(mCurQuestionBeanList);
        // The message has five pipe-separated parts: the tag, the ask-way, the user ID, the user
        // name and a one-element JSON array of the question.
        String Answer = "PS_QuestionAnswer" + "|" + mQuestionAskWay + "|" + CurrentUser.UserID
                + "|" + CurrentUser.UserName + "|" + questionJson;
        //重新设置answer state
        mQuestionBeanList.get(mQuestionNumber).setStuAnswer(mCurQuestionBeanList.get(0).getStuAnswer());
        // The question is marked committed before sending, so initQuestion below renders it
        // locked. disposeRecommitAnswer clears this flag again if every send fails.
        mQuestionBeanList.get(mQuestionNumber).setCommitState(true);
        TcpUtil.getInstance().sendMessage(Answer);
        misCommit = true;
        mKProgressHUD.setLabel("正在提交答案...").setCancellable(false).show();

        tvClassQuestionCommit.setEnabled(false);
        tvClassQuestionCommit.setAlpha(0.4f);

        initQuestion(mCurQuestionBeanList.get(0), true);
        // disposeCommitReply removes every pending handler message, so a reply within 2000 ms
        // cancels this one.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * 填空题
     */
    private void initBlankQuestion(QuestionBean questionBean, boolean isProhibitAnswer) {
        // The inflated layout provides both the input and its counter, so tvlimit and
        // mQuestionEditText are rebound to the new views each time.
        mLlAnswer.removeAllViews();
        View inflate = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.item_college_question_blank, null, false);
        mLlAnswer.addView(inflate);
        mLlAnswer.setPadding(0, 0, 0, 0);
        tvlimit = inflate.findViewById(R.id.tv_text_limit);
        mQuestionEditText = inflate.findViewById(R.id.et_answer_blank);
        // The watcher is attached before setText, so the setText below runs it once, which fills
        // the counter and stores the saved answer.
        mQuestionEditText.addTextChangedListener(textWatcher);
        if (isProhibitAnswer) {
            mQuestionEditText.setAlpha(0.4f);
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
            // Leading and trailing whitespace is dropped before counting, so blank input is stored
            // as "".
            String trim = s.toString().trim();
            if (trim.length() >= 1) {
                if (trim.substring(trim.length() - 1).equals("\n")) {
                    trim = trim.substring(0, trim.length() - 1);
                }
                // The stored answer is capped at 200 characters. For example, pasting 205
                // characters cuts them to 200, and setText runs this watcher again, which shows
                // "200/200".
                if (trim.length() <= 200) {
                    tvlimit.setText(trim.length() + "/200");
                } else {
                    trim = trim.substring(0, 200);
                    mQuestionEditText.setText(trim);
                    tvlimit.setText("200/200");
                }
                // The answer goes to the question at mQuestionNumber as the user types, so
                // commitAnswer reads it without touching the EditText.
                mQuestionBeanList.get(mQuestionNumber).setStuAnswer(trim);
            } else {
                tvlimit.setText("0/200");
                mQuestionBeanList.get(mQuestionNumber).setStuAnswer("");
            }
        }
    };

    private TextView tvlimit;

    /**
     * 连接异常重新提交
     */
    @Override
    protected void disposeRecommitAnswer() {
        // Resending stops when the count reaches 3: the original submit plus two resends. The HUD
        // check keeps the failure toast from showing after a reply has already closed it.
        if (mRetryCount == 3) {
            // Giving up re-enables the commit button and clears the committed flag, so the
            // question is rendered answerable again.
            mRetryCount = 0;
            if (mKProgressHUD.isShowing()) {
                KLog.i("答案提交结束 "+mRetryCount);
                tvClassQuestionCommit.setEnabled(true);
                tvClassQuestionCommit.setAlpha(1.0f);
                mKProgressHUD.dismiss();
                misCommit = false;
                mQuestionBeanList.get(mQuestionNumber).setCommitState(false);
                initQuestion(mQuestionBeanList.get(mQuestionNumber), false);
                TipUtils.showToast(getApplicationContext(), 1, "答案提交失败，请检查网络连接！");
            }
        } else {
            // The count is below 3, so this sends again. commitAnswer increments mRetryCount and
            // posts a new delayed message.
            KLog.i("答案提交失败，正在重新提交 " + mRetryCount);
            commitAnswer();
        }
    }

    /**
     * 老师结束提问
     */
    @Override
    protected void disposeQuestionStop() {
        // Locks the question first. If it holds an answer that was never committed, that answer is
        // sent once, and commitAnswer then renders it locked again.
        tvClassQuestionCommit.setAlpha(0.4f);
        tvClassQuestionCommit.setEnabled(false);
        initQuestion(mCurQuestionBeanList.get(0), true);
        if (!mCurQuestionBeanList.get(0).getStuAnswer().equalsIgnoreCase("") &&
                !mCurQuestionBeanList.get(0).getCommitState()) {
            commitAnswer();
        }
    }

    /***
     * 老师允许重新提问 QuestionAgain
     * 清除之前的作答内容
     * 提问重新
     */
    @Override
    protected void disposeQuestionAgain() {
        // Resets both flags and re-enables the commit button, then renders the current question
        // answerable. In quick-answer mode the bid dialog is shown again.
        misQuestionResult = false;
        misCommit = false;
        ToastUtils.showShort("你可以重新作答");
        tvClassQuestionCommit.setEnabled(true);
        tvClassQuestionCommit.setAlpha(1f);
        mCurQuestionBeanList.get(0).setCommitState(false);
        initQuestion(mCurQuestionBeanList.get(0), false);
        /*抢答模式下重新弹出抢答框*/
        if (mQuestionAskWay == 2) {
            showQuickAnswerDialog();
        }
    }

    /**
     * 答题结果
     *
     * @param msgStringArray 消息列表
     */
    @Override
    protected void disposeQuestionResult(String[] msgStringArray) {
        // Any open quick-answer dialog closes and pending handler messages are dropped before the
        // result is shown.
        if (mQuickDailog != null) {
            if (mQuickDailog.isShowing()) {
                mQuickDailog.dismiss();
            }
        }
        mHandler.removeCallbacksAndMessages(null);
        // Index 2 holds the winner's user ID and index 3 the winner's name. Only a matching ID
        // unlocks the question for this user.
        if (CurrentUser.UserID.equals(msgStringArray[2])) {
            /*抢答成功*/
            tvClassQuestionCommit.setEnabled(true);
            tvClassQuestionCommit.setAlpha(1);
            initQuestion(mCurQuestionBeanList.get(0), false);
            TipUtils.showToast(getApplicationContext(), 2, CurrentUser.UserName + "同学，恭喜你抢答成功！");
            HighLightUserTips(CurrentUser.UserName + "同学，恭喜你抢答成功！", CurrentUser.UserName);
        } else {
            /*抢答他人成功*/
            tvClassQuestionCommit.setAlpha(0.4f);
            tvClassQuestionCommit.setEnabled(false);
            initQuestion(mCurQuestionBeanList.get(0), true);
            TipUtils.showToast(getApplicationContext(), 0, msgStringArray[3] + "同学已抢答！");
            HighLightUserTips(msgStringArray[3] + "同学已抢答！", msgStringArray[3]);
        }
    }

    /*
     * 切换提问题
     */
    @Override
    protected void disposeQuestionSwitch(String[] msgStringArray) {
        // Index 2 is a one-based question number and the optional index 3 a state, where 1 means
        // already answered. For example, "…|…|3|1" selects index 2 and renders it locked.
        int switchNumber = Integer.valueOf(msgStringArray[2]);
        mCurQuestionBeanList.clear();
        tvClassQuestionCommit.setAlpha(1);
        // The new current question is loaded before mQuestionNumber changes, and both use
        // switchNumber - 1.
        mCurQuestionBeanList.add(mQuestionBeanList.get(switchNumber - 1));
        int state = 0;
        if (msgStringArray.length == 4) {
            state = Integer.valueOf(msgStringArray[3]);
        }
        mQuestionNumber = switchNumber - 1;
        mTvMaterialTitle.setText(String.format("%s(%d/%d)", mQuestionAskWay == 2 ? "抢答题" : "随堂提问", switchNumber, mQuestionBeanList.size()));
        // In ask-way 3, a student other than this user keeps the question locked and returns
        // early; the toast is skipped when the question is already answered.
        if (mQuestionAskWay == 3 && student.length == 2) {

            if (!student[0].equals(CurrentUser.UserID)) {
                tvClassQuestionCommit.setAlpha(0.4f);
                tvClassQuestionCommit.setEnabled(false);
                initQuestion(mCurQuestionBeanList.get(0), true);
                if (state != 1) {
                    TipUtils.showToast(getApplicationContext(), 1, "教师已指定" + student[1] + "同学作答！");
                }
                return;
            }
        }
        if (state == 1) {
            /*已作答该题*/
            tvClassQuestionCommit.setAlpha(0.4f);
            tvClassQuestionCommit.setEnabled(false);
            initQuestion(mCurQuestionBeanList.get(0), true);
        } else {
            HighLightUserTips(CurrentUser.UserName + "同学，请作答！", CurrentUser.UserName);
            initQuestion(mCurQuestionBeanList.get(0), false);
            // An unanswered question is reopened: the commit flag is cleared and the button
            // enabled, its alpha having been set to 1 above.
            misCommit = false;
            tvClassQuestionCommit.setEnabled(true);
        }


    }

    /*初始化手势滑动方法*/
    private int mStartX = 0;

    private void initGestureDetector() {
        // Fling paging moves mQuestionNumber without touching mCurQuestionBeanList, and every page
        // is rendered locked.
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mStartX = (int) e.getX();
                KLog.i("x " + e.getX());
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Paging is off while questioning runs, so a swipe cannot move the student away
                // from the question being answered.
                if (mIsQuestioning) {
                    return false;
                }
                // A horizontal travel of more than 100 px counts as a swipe. Left goes to the next
                // question and right to the previous, and each stops at the ends of the list.
                if (e1.getX() - e2.getX() > 100) {
                    KLog.i("左滑");
                    if (mQuestionNumber + 1 < mQuestionBeanList.size()) {
                        mQuestionNumber++;
                        initQuestion(mQuestionBeanList.get(mQuestionNumber), true);
                        // The view slides in from one width to the right for a left swipe, and
                        // from the left for a right swipe.
                        mClQuestionRoot.startAnimation(getAnimation(1));
                        mTvMaterialTitle.setText(String.format("%s(%d/%d)", mQuestionAskWay == 2 ? "抢答题" : "随堂提问", mQuestionNumber + 1, mQuestionBeanList.size()));
                    }
                }
                if (e2.getX() - e1.getX() > 100) {
                    KLog.i("右滑 ");
                    if (mQuestionNumber > 0) {
                        mQuestionNumber--;
                        initQuestion(mQuestionBeanList.get(mQuestionNumber), true);
                        mClQuestionRoot.startAnimation(getAnimation(-1));
                        mTvMaterialTitle.setText(String.format("%s(%d/%d)", mQuestionAskWay == 2 ? "抢答题" : "随堂提问", mQuestionNumber + 1, mQuestionBeanList.size()));
                    }
                }
                return false;
            }
        });


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each touch before the child views, so flings work over the scrollable
        // text. Its callbacks here return false, so touches go on to super.dispatchTouchEvent.
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /*填充动画
    1 左滑 -1 右滑
     */
    private TranslateAnimation getAnimation(float x) {
        // The start offset is x times the view's own width and the end is 0. With x = 1 the
        // content starts one width to the right and moves into place over 250 ms at constant
        // speed.
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setInterpolator(new LinearInterpolator());
        //设置动画执行的时间ms
        mShowAction.setDuration(250);
        return mShowAction;
    }

    /**
     * Maps the type codes used in initQuestion to the bracketed label shown before the question
     * text.
     */
    private String getQuestionType(int type) {
        if (type == 0) {
            return "【单选题】";
        } else if (type == 1) {
            return "【多选题】";
        } else if (type == 2) {
            // Type 2 is labelled as a fill-in-the-blank question, and unknown types fall back to
            // the single-choice label.
            return "【填空题】";
        } else if (type == 3) {
            return "【判断题】";
        } else {
            return "【单选题】";
        }
    }
}
