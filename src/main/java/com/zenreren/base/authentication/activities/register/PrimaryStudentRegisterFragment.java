/*
 * Drives a student self-registration form: it fetches the school list, then the grade-and-class
 * tree of the chosen school, lets the user pick school, grade and class from wheel pickers, and
 * validates the typed fields before posting them. The selections form a chain held in fields
 * (school, grade tree, grade, class), and choosing an upstream item resets everything below it, so
 * a class is always picked from the currently chosen grade. Registration also needs the privacy
 * checkbox ticked and a match against a locally shown verification code. The password is sent as
 * an MD5 digest, and a success result closes the host activity.
 */
package com.zenreren.base.authentication.activities.register;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.picker.SinglePicker;

import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.api.AuthenticationLoader;
import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.bean.GradeClass;
import com.zenreren.base.authentication.bean.RegisterBean;
import com.zenreren.base.authentication.bean.School;
import com.zenreren.base.authentication.library.BaseFragment;
import com.zenreren.base.authentication.library.BaseResult;
import com.zenreren.base.authentication.library.RetrofitServiceManager;
import com.zenreren.base.authentication.utils.EncryptUtil;
import com.zenreren.base.authentication.utils.NetHandlerUtil;
import com.zenreren.base.authentication.utils.StringUtil;
import com.zenreren.base.authentication.utils.ToastUtil;
import com.zenreren.base.authentication.view.VerifyCodeView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

/**
 * Acts as the click listener for the register button and the school, grade and class text views;
 * onClick dispatches on the view id.
 */
public class PrimaryStudentRegisterFragment extends BaseFragment implements View.OnClickListener {
    private Button mBtnRegister;
    private EditText mEtStudentName;
    private EditText mEtStudentPassword;
    private EditText mEtStudentId;
    private TextView mTvSchool;
    /**
     * Null until the school request succeeds with data; the school picker opens only once this is
     * set.
     */
    private List<School> mSchools;
    /**
     * Chosen school, set automatically when the server returns exactly one school and otherwise by
     * the picker. Null means none is chosen, which blocks registration.
     */
    private School mCurrentSchool;
    private LinearLayout mLlSchool;
    /**
     * Display names rebuilt from mSchools each time the picker opens, so picker index i maps to
     * mSchools.get(i).
     */
    private List<String> mSchoolList;
    private List<String> mGradeList;
    private TextView mTvGrade;
    private TextView mTvClass;
    /**
     * Grades of the chosen school from the last successful tree request; the grade picker opens
     * only when this is non-null.
     */
    private List<GradeClass.GradesBean> mCurrentGradeAndClass;
    /**
     * Chosen grade. It is cleared whenever a new class tree is requested, and its classes feed the
     * class picker.
     */
    private GradeClass.GradesBean mCurrentGrade;
    /**
     * Chosen class, cleared whenever the school or the grade changes.
     */
    private GradeClass.GradesBean.ClassesBean mCurrentClasses;
    private List<String> mClassList;
    /**
     * Sex value sent with the registration, kept in step with the radio group and starting on the
     * first option.
     */
    private String mCurrentSex = "男";
    private VerifyCodeView mVerifyCodeView;
    private EditText mEtInputVertify;
    /**
     * Expected verification answer, captured from the code view at init, on each tap of the view
     * and after each wrong entry.
     */
    private String mCurrentVertifyCode;
    /**
     * Server address read once at init and used for the school and class-tree requests.
     */
    private String mBaseAddress;
    private CheckBox mCbAgreePrivacy;
    private EditText mEtStudentSurePassword;
    /**
     * Server address read again on each register tap; only the registration request uses this
     * copy.
     */
    private String baseAddress;


    @Override
    protected int getContentId() {
        return R.layout.authentication_activity_document_register;
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // Base address for the lookup requests started from initData and from the school picker.
        mBaseAddress = new AddressOperater(getContext()).getBaseAddress();
        mCbAgreePrivacy = view.findViewById(R.id.cb_agree_privacy);
        mLlSchool = view.findViewById(R.id.ll_school);
        mTvSchool = view.findViewById(R.id.tv_school);
        mTvGrade = view.findViewById(R.id.tv_grade);
        mTvClass = view.findViewById(R.id.tv_class);
        mTvGrade.setOnClickListener(this);
        mTvClass.setOnClickListener(this);
        mTvSchool.setOnClickListener(this);
        // The three name lists are created once here and cleared on each picker open, so they stay
        // non-null after init.
        mGradeList = new ArrayList<>();
        mClassList = new ArrayList<>();
        mSchoolList = new ArrayList<>();
        mBtnRegister = view.findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(this);
        mEtStudentId = view.findViewById(R.id.et_student_id);
        mEtStudentName = view.findViewById(R.id.et_student_name);
        mEtStudentPassword = view.findViewById(R.id.et_student_password);
        mEtStudentSurePassword = view.findViewById(R.id.et_student_sure_password);
        mEtInputVertify = view.findViewById(R.id.et_input_vertify);
        mVerifyCodeView = (VerifyCodeView) view.findViewById(R.id.verify_code_view);
        // Stores the initial expected code. Taps on the view below replace it, and validation
        // compares the input against whatever was stored last.
        mCurrentVertifyCode = mVerifyCodeView.getVertifyCode();
        mVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentVertifyCode = mVerifyCodeView.getVertifyCode();
            }
        });
        // The listener is attached before the default check below, so that the check also runs it
        // and sets mCurrentSex. Any checked id other than the first button maps to the second
        // value, including -1 when the group is cleared.
        RadioGroup rgSex = view.findViewById(R.id.rg_sex);
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_man) {
                    mCurrentSex = "男";
                } else {
                    mCurrentSex = "女";
                }
            }
        });
        //显示性别
        rgSex.check(R.id.rb_man);
        // Tapping empty space on the root layout hides the soft keyboard.
        view.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });
        // Builds the clickable agreement text on the checkbox.
        initAgreePrivacy();

    }

    @Override
    protected void initData() {
        // The school request is the only load started here; the class tree follows from a school
        // selection.
        super.initData();
        //获取学校
        getSchoolFromNet();
    }

    //获取学校
    private void getSchoolFromNet() {
        // The progress dialog is dismissed in both the result consumer and the error consumer, so
        // it closes on every outcome.
        showProcessDialog();
        Retrofit gsonRetrofit = RetrofitServiceManager.getGsonRetrofit(mBaseAddress);
        AuthenticationLoader authenticationLoader = new AuthenticationLoader(gsonRetrofit);
        authenticationLoader.geSchoolInfo().subscribe(new Consumer<BaseResult<List<School>>>() {
            @Override
            public void accept(BaseResult<List<School>> gradeClassResult) throws Exception {
                dismissProcessDialog();
                Integer statusCode = gradeClassResult.getStatusCode();
                String statusMsg = gradeClassResult.getMsg();
                // Only status 200 counts as success. Any other code shows the server's message and
                // leaves the school state unchanged.
                if (statusCode == 200) {
                    mSchools = gradeClassResult.getData();
                    // A success response without data is reported as a failure, and no school
                    // selection happens.
                    if (mSchools == null) {
                        ToastUtil.show(getContext(), "获取学校失败！", Toast.LENGTH_SHORT);
                        return;
                    }
                    // With exactly one school, the selector row is hidden and that school is
                    // chosen at once, chaining into the class-tree request; for example, a
                    // one-element list sets mCurrentSchool to element 0. With zero or several
                    // schools, the row is shown and no school is chosen, so the user must open the
                    // picker. An empty list opens no picker.
                    if (mSchools.size() == 1) {
                        mLlSchool.setVisibility(View.GONE);
                        mCurrentSchool = mSchools.get(0);
                        //获取班级
                        getClassFromNet();
                    } else {
                        mLlSchool.setVisibility(View.VISIBLE);
                        mCurrentSchool = null;
                    }
                } else {
                    ToastUtil.show(getContext(), statusMsg, Toast.LENGTH_SHORT);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                // Network and parsing failures are reported through NetHandlerUtil, and no
                // selection state changes.
                NetHandlerUtil.handleError(getContext(), throwable);
            }
        });


    }


    @Override
    public void onClick(View v) {
        // Register flow: privacy consent is checked first, then the server address, then the field
        // validation inside studentRegister.
        if (v.getId() == R.id.btn_register) {
            // 隐私同意检测
            if (!mCbAgreePrivacy.isChecked()) {
                // When consent is unchecked, the checkbox shakes instead of showing a message, and
                // nothing else is validated.
                privacyAnimTip();
                return;
            }
            //获取基础地址
            AddressOperater mAddressOperater = new AddressOperater(getContext());
            // The address is reread here rather than reusing mBaseAddress. An empty value stops
            // the flow before any input is read.
            baseAddress = mAddressOperater.getBaseAddress();
            if (TextUtils.isEmpty(baseAddress)) {
                ToastUtil.show(getContext(), "未设置服务器地址!", Toast.LENGTH_SHORT);
                return;
            }
            //程序到这里，基本信息都配置完毕，可以进行注册了
            //学号
            String studentId = mEtStudentId.getText().toString().trim();
            //姓名
            String studentName = mEtStudentName.getText().toString().trim();
            //验证码
            String inputVertifyCode = mEtInputVertify.getText().toString().trim();
            //密码
            String password = mEtStudentPassword.getText().toString().trim();
            //确认密码
            String surePassword = mEtStudentSurePassword.getText().toString().trim();
            //执行注册,
            studentRegister(studentId, studentName, inputVertifyCode, password, surePassword);
        } else if (v.getId() == R.id.tv_grade) {
            // Each picker opens only once its source data exists; a tap before that does nothing
            // and shows no message.
            if (mCurrentGradeAndClass != null) {
                showGradePopWindow(v);
            }
        } else if (v.getId() == R.id.tv_class) {
            if (mCurrentGrade != null) {
                showClassPopWindow(v);
            }
        } else if (v.getId() == R.id.tv_school) {
            if (mSchools != null) {
                showSchoolPopWindow(v);
            }
        }
    }

    private void privacyAnimTip() {
        // Shakes the checkbox sideways. Six keyframes over 350 ms give five linear segments of 70
        // ms each, ending at offset 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCbAgreePrivacy, "translationX",
                0f, -10f, 10f, -10f, 10f, 0f);
        animator.setDuration(350);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the resting position when the animation ends, including when it is
                // cancelled.
                mCbAgreePrivacy.setTranslationX(0);
            }
        });
        animator.start();
    }

    //选择学校PopWindown
    private void showSchoolPopWindow(View v) {
        //清空上次数据
        mSchoolList.clear();
        // Names are rebuilt in mSchools order, so a picked index maps back to the same School.
        for (School bean : mSchools) {
            mSchoolList.add(bean.getSchoolName());
        }
        // An empty school list leaves the picker unshown, with no message.
        if (mSchoolList != null && mSchoolList.size() > 0) {
            SinglePicker picker = new SinglePicker(getActivity(), mSchoolList);
            //设置当前选择的文本位置
            if (mCurrentSchool != null) {
                // Preselects the current school by a case-insensitive name search. For example,
                // names [A, B, C] with current b stop the loop at 1. If no name matches, the loop
                // ends at the size (3) and the index falls back to 0. With duplicate names, the
                // first match wins.
                int let = 0;
                for (let = 0; let < mSchoolList.size(); let++) {
                    //判断当前是否相等
                    String s = mSchoolList.get(let);
                    if (!s.equalsIgnoreCase(mCurrentSchool.getSchoolName())) {
                        continue;
                    }
                    break;
                }
                if (let == mSchoolList.size()) {
                    let = 0;
                }
                picker.setSelectedIndex(let);
            }
            picker.setOnItemPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    // Picking a school, even the same one again, refetches its grade and class
                    // tree, which also clears the chosen grade and class.
                    mCurrentSchool = mSchools.get(index);
                    mTvSchool.setText(mCurrentSchool.getSchoolName());
                    //获取班级
                    getClassFromNet();
                    picker.dismiss();
                }
            });
            // The picker styling here is repeated unchanged in the grade and class pickers.
            picker.setTopLineColor(getResources().getColor(R.color.authentication_color_7D7D7D));
            picker.setCancelTextColor(getResources().getColor(R.color.authentication_server_select_color));
            picker.setSubmitTextColor(getResources().getColor(R.color.authentication_server_select_color));
            picker.setLineSpaceMultiplier(2f);
            picker.setDividerVisible(false);
            picker.setCancelText("取消");
            picker.setSubmitText("确定");
            picker.setBackgroundColor(getResources().getColor(R.color.authentication_login_background));
            picker.setTopBackgroundColor(getResources().getColor(R.color.authentication_login_background));
            picker.setTextColor(getResources().getColor(R.color.authentication_login_black));
            picker.setTextSize(20);
            picker.setShadowColor(getResources().getColor(R.color.authentication_login_white));
            picker.show();
        }
    }

    //获取班级
    private void getClassFromNet() {
        // Resets the grade and class choices and their labels before fetching, so picks from
        // another school cannot be submitted. mCurrentGradeAndClass itself is replaced only when
        // the new tree arrives.
        mCurrentGrade = null;
        mCurrentClasses = null;
        mTvClass.setText("");
        mTvClass.setHint(R.string.authentication_login_register_select_class);
        mTvGrade.setText("");
        mTvGrade.setHint(R.string.authentication_login_register_select_grade);
        // With no school chosen, only the reset above happens and no request is sent.
        if (mCurrentSchool != null) {
            showProcessDialog();
            Retrofit gsonRetrofit = RetrofitServiceManager.getGsonRetrofit(mBaseAddress);
            AuthenticationLoader authenticationLoader = new AuthenticationLoader(gsonRetrofit);
            authenticationLoader.getGradeClassTree(mCurrentSchool.getSchoolID()).subscribe(new Consumer<BaseResult<GradeClass>>() {
                @Override
                public void accept(BaseResult<GradeClass> gradeClassResult) throws Exception {
                    dismissProcessDialog();
                    Integer statusCode = gradeClassResult.getStatusCode();
                    String statusMsg = gradeClassResult.getMsg();
                    if (statusCode == 200) {
                        GradeClass data = gradeClassResult.getData();
                        // Replaces the grade list on success. On a non-200 status, the previous
                        // list stays in place.
                        mCurrentGradeAndClass = data.getGrades();
                    } else {
                        ToastUtil.show(getContext(), statusMsg, Toast.LENGTH_SHORT);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dismissProcessDialog();
                    NetHandlerUtil.handleError(getContext(), throwable);
                }
            });
        }
    }

    //选择班级popwindow
    private void showClassPopWindow(View v) {
        //清空上次数据
        mClassList.clear();
        // Classes come from the grade chosen in the grade picker; onClick opens this only when
        // mCurrentGrade is non-null.
        List<GradeClass.GradesBean.ClassesBean> classes = mCurrentGrade.getClasses();
        for (GradeClass.GradesBean.ClassesBean bean : classes) {
            mClassList.add(bean.getClassName());
        }
        // A grade with no classes gives an empty list, so a toast asks the user to contact an
        // administrator instead of opening the picker.
        if (mClassList != null && mClassList.size() > 0) {
            SinglePicker picker = new SinglePicker(getActivity(), mClassList);
            //设置当前选择的文本位置
            if (mCurrentClasses != null) {
                // Uses the same case-insensitive preselect as the school picker, falling back to
                // index 0 when the current class name is absent.
                int let = 0;
                for (let = 0; let < mClassList.size(); let++) {
                    //判断当前是否相等
                    String s = mClassList.get(let);
                    if (!s.equalsIgnoreCase(mCurrentClasses.getClassName())) {
                        continue;
                    }
                    break;
                }
                if (let == mClassList.size()) {
                    let = 0;
                }
                picker.setSelectedIndex(let);
            }
            picker.setOnItemPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    // The captured classes list is the one the names were built from, so the
                    // picked index maps directly to the same class.
                    mCurrentClasses = classes.get(index);
                    mTvClass.setText(mCurrentClasses.getClassName());
                    picker.dismiss();
                }
            });
            picker.setTopLineColor(getResources().getColor(R.color.authentication_color_7D7D7D));
            picker.setCancelTextColor(getResources().getColor(R.color.authentication_server_select_color));
            picker.setSubmitTextColor(getResources().getColor(R.color.authentication_server_select_color));
            picker.setLineSpaceMultiplier(2f);
            picker.setDividerVisible(false);
            picker.setCancelText("取消");
            picker.setSubmitText("确定");
            picker.setBackgroundColor(getResources().getColor(R.color.authentication_login_background));
            picker.setTopBackgroundColor(getResources().getColor(R.color.authentication_login_background));
            picker.setTextColor(getResources().getColor(R.color.authentication_login_black));
            picker.setTextSize(20);
            picker.setShadowColor(getResources().getColor(R.color.authentication_login_white));
            picker.show();
        } else {
            Toast.makeText(getContext(), "暂无可选班级，请联系管理员!", Toast.LENGTH_SHORT).show();
        }
    }

    //选择年级popwindow
    private void showGradePopWindow(View v) {
        // Grade names are rebuilt from the current tree in order; unlike the class picker, an
        // empty list shows no message.
        mGradeList.clear();
        for (GradeClass.GradesBean bean : mCurrentGradeAndClass) {
            mGradeList.add(bean.getGradeName());
        }
        if (mGradeList != null && mGradeList.size() > 0) {
            SinglePicker picker = new SinglePicker(getActivity(), mGradeList);
            //设置当前选择的文本位置
            if (mCurrentGrade != null) {
                // Same preselect search as the other pickers, keyed on the grade name.
                int let = 0;
                for (let = 0; let < mGradeList.size(); let++) {
                    //判断当前是否相等
                    String s = mGradeList.get(let);
                    if (!s.equalsIgnoreCase(mCurrentGrade.getGradeName())) {
                        continue;
                    }
                    break;
                }
                if (let == mGradeList.size()) {
                    let = 0;
                }
                picker.setSelectedIndex(let);
            }
            picker.setOnItemPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    // Choosing a grade, even the same one again, clears the chosen class and its
                    // label, because classes belong to a single grade.
                    mCurrentGrade = mCurrentGradeAndClass.get(index);
                    mTvGrade.setText(mCurrentGrade.getGradeName());
                    mTvClass.setText("");
                    mTvClass.setHint(R.string.authentication_login_register_select_class);
                    mCurrentClasses = null;
                    picker.dismiss();
                }
            });
            picker.setTopLineColor(getResources().getColor(R.color.authentication_color_7D7D7D));
            picker.setCancelTextColor(getResources().getColor(R.color.authentication_server_select_color));
            picker.setSubmitTextColor(getResources().getColor(R.color.authentication_server_select_color));
            picker.setLineSpaceMultiplier(2f);
            picker.setDividerVisible(false);
            picker.setCancelText("取消");
            picker.setSubmitText("确定");
            picker.setBackgroundColor(getResources().getColor(R.color.authentication_login_background));
            picker.setTopBackgroundColor(getResources().getColor(R.color.authentication_login_background));
            picker.setTextColor(getResources().getColor(R.color.authentication_login_black));
            picker.setTextSize(20);
            picker.setShadowColor(getResources().getColor(R.color.authentication_login_white));
            picker.show();
        }
    }

    //注册
    private void studentRegister(String studentId, String studentName, String inputVertifyCode, String password, String surePassword) {
        // Checks run in a fixed order and stop at the first failure with a single message: empty
        // id, id pattern, name, school, grade, class, both password fields, the password rules,
        // the password match, then the verification code.
        if (TextUtils.isEmpty(studentId)) {
            ToastUtil.show(getContext(), "学号不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (!StringUtil.checkUserAccount(studentId)) {
            toast(R.string.authentication_login_input_account_pattern);
            return;
        }
        if (TextUtils.isEmpty(studentName)) {
            ToastUtil.show(getContext(), "姓名不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        // School, grade and class must be chosen and must carry ids from the server before
        // anything is sent.
        if (mCurrentSchool == null || mCurrentSchool.getSchoolID() == null) {
            ToastUtil.show(getContext(), "学校不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (mCurrentGrade == null || mCurrentGrade.getGradeID() == null) {
            ToastUtil.show(getContext(), "年级不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (mCurrentClasses == null || mCurrentClasses.getGradeID() == null) {
            ToastUtil.show(getContext(), "班级不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getContext(), "密码不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(surePassword)) {
            ToastUtil.show(getContext(), "确认密码不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        // Both StringUtil password rules must pass before the two entries are compared.
        if (!StringUtil.checkPassword(password)) {
            toast(R.string.password_no_part);
            return;
        }
        if (!StringUtil.checkSafety(password)) {
            toast(R.string.new_password_no_part);
            return;
        }
        if (!password.equals(surePassword)) {
            ToastUtil.show(getContext(), "两次输入的密码不一致！", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(inputVertifyCode)) {
            ToastUtil.show(getContext(), "验证码不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        // The code check ignores case, so input ab3k matches a stored AB3K. On a mismatch, the
        // expected code is read from the view again and the input field is cleared.
        if (!inputVertifyCode.equalsIgnoreCase(mCurrentVertifyCode)) {
            ToastUtil.show(getContext(), "验证码错误，请重新输入！", Toast.LENGTH_SHORT);
            mCurrentVertifyCode = mVerifyCodeView.getVertifyCode();
            mEtInputVertify.setText("");
            return;
        }
        showProcessDialog();
        // Uses the address read in onClick just before this call.
        Retrofit gsonRetrofit = RetrofitServiceManager.getGsonRetrofit(baseAddress);
        AuthenticationLoader authenticationLoader = new AuthenticationLoader(gsonRetrofit);
        // The password is passed through EncryptUtil.MD5 first, and the plain text is not handed
        // to the loader.
        authenticationLoader.studentRegister(studentId, studentName, mCurrentSex, mCurrentSchool.getSchoolID(),
                mCurrentGrade.getGradeID(), mCurrentClasses.getClassID(), EncryptUtil.MD5(password)).subscribe(new Consumer<RegisterBean>() {
            @Override
            public void accept(RegisterBean registerBean) throws Exception {
                dismissProcessDialog();
                Integer statusCode = registerBean.getStatusCode();
                // A 200 status carries a result code in data. 1 means registered but awaiting
                // review, and 2 means registered; both close the host activity. Any other value
                // shows nothing and leaves the form open.
                if (statusCode == 200) {
                    int data = registerBean.getData();
                    // If the fragment has no activity any more, the result is dropped without a
                    // toast or finish.
                    if (getActivity() == null) {
                        return;
                    }
                    if (data == 1) {
                        ToastUtil.show(getContext(), "注册成功！等待审核通过后即可登录！", Toast.LENGTH_SHORT);
                        getActivity().finish();
                    } else if (data == 2) {
                        ToastUtil.show(getContext(), "注册成功！", Toast.LENGTH_SHORT);
                        getActivity().finish();
                    }
                } else {
                    // A non-200 status shows the server's message and keeps the form open for
                    // another attempt.
                    String statusMsg = registerBean.getMsg();
                    ToastUtil.show(getContext(), statusMsg, Toast.LENGTH_SHORT);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                NetHandlerUtil.handleError(getContext(), throwable);
            }
        });
    }

    private void initAgreePrivacy() {
        // Span ranges are character offsets into this string. [7, 11) covers the four characters
        // of the user-agreement phrase and [12, 16) the privacy-policy phrase, leaving the
        // connector at 11 plain. Changing the text means recomputing both ranges.
        SpannableString agreeText = new SpannableString("我已阅读并同意用户协议和隐私政策");
        // Each span opens the matching document screen and draws its text in a link colour without
        // an underline.
        agreeText.setSpan(new ClickableSpan() {
                              @Override
                              public void onClick(View widget) {
                                  // 点击用户协议后跳转
                                  openPrivacyActivity("com.zenreren.listenclass",
                                          "com.zenreren.listenclass.ui.UserSecretProtocolActivity", 0);
                              }

                              @Override
                              public void updateDrawState(TextPaint ds) {
                                  super.updateDrawState(ds);
                                  ds.setColor(Color.parseColor("#0099ff"));    // 设置文本颜色
                                  ds.setUnderlineText(false);                  // 隐藏下划线
                              }
                          },
                7, 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // Same target package as the first span, with a different activity class and index 1.
        agreeText.setSpan(new ClickableSpan() {
                              @Override
                              public void onClick(View widget) {
                                  openPrivacyActivity("com.zenreren.listenclass",
                                          "com.zenreren.listenclass.ui.SecretProtocolActivity", 1);
                              }

                              @Override
                              public void updateDrawState(TextPaint ds) {
                                  super.updateDrawState(ds);
                                  ds.setColor(Color.parseColor("#0099ff"));    // 设置文本颜色
                                  ds.setUnderlineText(false);                  // 隐藏下划线
                              }
                          },
                12, 16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mCbAgreePrivacy.setText(agreeText);
        // 不设置 MovementMethod 默认不响应点击事件(必须步骤)
        mCbAgreePrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Launches an activity by explicit package and class name, which may belong to another
     * installed app.
     */
    private void openPrivacyActivity(String packageName, String activityName, int index) {
        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        intent.putExtra("data", index); // 传递协议类型 (0: 用户协议 1: 隐私政策)
        // Resolving first avoids an ActivityNotFoundException when no installed package provides
        // that class; a toast is shown instead.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), "未找到目标Activity", Toast.LENGTH_SHORT).show();
        }
    }
}
