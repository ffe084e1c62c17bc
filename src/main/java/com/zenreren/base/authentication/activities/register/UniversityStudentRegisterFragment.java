/*
 * Drives a university student sign-up screen. On start it requests the list of schools; when
 * exactly one comes back, the school row is hidden, that school is chosen automatically and its
 * college tree is fetched. The user then picks school, college, major, grade and class in order,
 * each through a single-item picker. The picked objects are kept in the mCurrent* fields, and
 * choosing a level clears every level beneath it. On submit the entered fields and the whole
 * selection chain are validated locally, and the typed captcha is compared with the text last read
 * from the VerifyCodeView. Only then is the sign-up request sent, with an MD5 of the password.
 */
package com.zenreren.base.authentication.activities.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.SinglePicker;

import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.api.AuthenticationLoader;
import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.base.UnviCollegeInfo;
import com.zenreren.base.authentication.bean.School;
import com.zenreren.base.authentication.library.BaseFragment;
import com.zenreren.base.authentication.library.BaseResult;
import com.zenreren.base.authentication.library.RetrofitServiceManager;
import com.zenreren.base.authentication.utils.EncryptUtil;
import com.zenreren.base.authentication.utils.NetHandlerUtil;
import com.zenreren.base.authentication.utils.PickerUtil;
import com.zenreren.base.authentication.utils.StringUtil;
import com.zenreren.base.authentication.utils.ToastUtil;
import com.zenreren.base.authentication.view.VerifyCodeView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

/**
 * Serves as the click listener for the five selector rows and the register button, and dispatches
 * on view id in onClick.
 */
public class UniversityStudentRegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Literal value sent as the sex field of the sign-up. It starts as the male value and is
     * rewritten by the radio group listener set up in init.
     */
    private String mCurrentSex = "男";
    /**
     * Null until the school request returns status 200 with data; showSelectSchool does nothing
     * while it is null.
     */
    private List<School> mSchools;
    /**
     * College tree of mCurrentSchool. getTreeUnivByNet sets it back to null before each request,
     * so the college picker stays inert while a request is pending or after one fails.
     */
    private List<UnviCollegeInfo> mCurrentUviCollegeInfoList;
    /**
     * Captcha text last read from mVerifyCodeView; submit compares the user's input against it,
     * ignoring case.
     */
    private String mCurrentVertifyCode;
    private String mBaseAddress;

    /**
     * Selection chain: each field below is only meaningful inside the object above it, so picking
     * a parent level nulls every field after it.
     */
    private School mCurrentSchool;
    private UnviCollegeInfo mCurrentCollegeInfo;
    private UnviCollegeInfo.MajorsBean mCurrentMajor;
    private UnviCollegeInfo.MajorsBean.GradesBean mCurrentGrade;
    private UnviCollegeInfo.MajorsBean.GradesBean.ClassesBean mCurrentClass;

    private EditText mEtStudentId;
    private EditText mEtStudentName;
    private RadioGroup mRgSex;
    private RadioButton mRbMan;
    private RadioButton mRbWoman;
    private EditText mEtStudentPassword;
    private EditText mEtStudentSurePassword;
    private TextView mTvSchool;
    private TextView mTvCollege;
    private TextView mTvMajor;
    private TextView mTvGrade;
    private TextView mTvClass;
    private EditText mEtInputVertify;
    private VerifyCodeView mVerifyCodeView;
    private Button mBtnRegister;
    private LinearLayout mLlSchool;
    private LinearLayout mLlCollege;
    private LinearLayout mLlMajor;
    private LinearLayout mLlGrade;
    private LinearLayout mLlClass;

    @Override
    protected int getContentId() {
        return R.layout.authentication_activity_university_student_register;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        AddressOperater addressOperater = new AddressOperater(getContext());
        // Every Retrofit instance built in this fragment points at this base address.
        mBaseAddress = addressOperater.getBaseAddress();

        mEtStudentId = (EditText) view.findViewById(R.id.et_student_id);
        mEtStudentName = (EditText) view.findViewById(R.id.et_student_name);
        mRgSex = (RadioGroup) view.findViewById(R.id.rg_sex);
        mRbMan = (RadioButton) view.findViewById(R.id.rb_man);
        mRbWoman = (RadioButton) view.findViewById(R.id.rb_woman);
        mEtStudentPassword = (EditText) view.findViewById(R.id.et_student_password);
        mEtStudentSurePassword = (EditText) view.findViewById(R.id.et_student_sure_password);
        mLlSchool = (LinearLayout) view.findViewById(R.id.ll_school);
        mTvSchool = (TextView) view.findViewById(R.id.tv_school);
        mLlCollege = (LinearLayout) view.findViewById(R.id.ll_college);
        mTvCollege = (TextView) view.findViewById(R.id.tv_college);
        mLlMajor = (LinearLayout) view.findViewById(R.id.ll_major);
        mTvMajor = (TextView) view.findViewById(R.id.tv_major);
        mLlGrade = (LinearLayout) view.findViewById(R.id.ll_grade);
        mTvGrade = (TextView) view.findViewById(R.id.tv_grade);
        mLlClass = (LinearLayout) view.findViewById(R.id.ll_class);
        mTvClass = (TextView) view.findViewById(R.id.tv_class);
        mEtInputVertify = (EditText) view.findViewById(R.id.et_input_vertify);
        mVerifyCodeView = (VerifyCodeView) view.findViewById(R.id.verify_code_view);
        mBtnRegister = (Button) view.findViewById(R.id.btn_register);

        mLlSchool.setOnClickListener(this);
        mLlCollege.setOnClickListener(this);
        mLlMajor.setOnClickListener(this);
        mLlGrade.setOnClickListener(this);
        mLlClass.setOnClickListener(this);

        mBtnRegister.setOnClickListener(this);

        // Tapping the empty background of the root layout dismisses the soft keyboard.
        view.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // Reads a code up front so submit has something to compare against even if the user never
        // taps the view; the listener below reads it again on every tap.
        mCurrentVertifyCode = mVerifyCodeView.getVertifyCode();
        mVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentVertifyCode = mVerifyCodeView.getVertifyCode();
            }
        });
        mRgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_man) {
                    mCurrentSex = "男";
                } else {
                    mCurrentSex = "女";
                }
            }
        });
        // RadioGroup.check notifies the listener when the checked state changes, so the man button
        // shown as selected and mCurrentSex agree from the start.
        mRgSex.check(R.id.rb_man);
    }

    @Override
    protected void initData() {
        super.initData();
        // The school list is fetched as soon as the fragment's data phase begins; every later
        // picker depends on it.
        getSchoolFromNet();
    }

    /**
     * Shows the progress dialog, then either stores the schools or reports an error. The error
     * path and both success branches all dismiss the dialog before doing anything else.
     */
    private void getSchoolFromNet() {
        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getGsonRetrofit(mBaseAddress);
        AuthenticationLoader authenticationLoader = new AuthenticationLoader(retrofit);
        authenticationLoader.geSchoolInfoUniv().subscribe(new Consumer<BaseResult<List<School>>>() {
            @Override
            public void accept(BaseResult<List<School>> listBaseResult) throws Exception {
                dismissProcessDialog();
                Integer statusCode = listBaseResult.getStatusCode();
                String msg = listBaseResult.getMsg();
                // statusCode is an Integer; comparing it with the int literal unboxes it, so this
                // compares the numeric value.
                if (statusCode == 200) {
                    mSchools = listBaseResult.getData();
                    if (mSchools == null) {
                        ToastUtil.show(getContext(), "获取学校失败！", Toast.LENGTH_SHORT);
                        return;
                    } else if (mSchools.size() == 1) {
                        mLlSchool.setVisibility(View.GONE);
                        mCurrentSchool = mSchools.get(0);
                        getTreeUnivByNet();
                    } else {
                        mLlSchool.setVisibility(View.VISIBLE);
                        mCurrentSchool = null;
                    }

                } else {
                    ToastUtil.show(getContext(), msg, Toast.LENGTH_SHORT);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_school) {
            showSelectSchool();
        } else if (v.getId() == R.id.ll_college) {
            showSelectCollege();
        } else if (v.getId() == R.id.ll_major) {
            showSelectMajor();
        } else if (v.getId() == R.id.ll_grade) {
            showSelectGrade();
        } else if (v.getId() == R.id.ll_class) {
            showSelectClass();
        } else if (v.getId() == R.id.btn_register) {
            submitRegisterUnivStudent();
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure, so each tap shows at most one
     * message. The request is only built once every check passes.
     */
    private void submitRegisterUnivStudent() {
        String studentId = mEtStudentId.getText().toString().trim();
        String studentName = mEtStudentName.getText().toString().trim();
        String vertifyCode = mEtInputVertify.getText().toString().trim();
        String password = mEtStudentPassword.getText().toString().trim();
        String surePassword = mEtStudentSurePassword.getText().toString().trim();

        if (TextUtils.isEmpty(studentId)) {
            ToastUtil.show(getContext(), "学号不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        // After the empty check, the student id must also match the account pattern enforced by
        // StringUtil.checkUserAccount.
        if (!StringUtil.checkUserAccount(studentId)) {
            toast(R.string.authentication_login_input_account_pattern);
            return;
        }
        if (TextUtils.isEmpty(studentName)) {
            ToastUtil.show(getContext(), "姓名不能为空！", Toast.LENGTH_SHORT);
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
        // Each level is rejected when either the object or its id is null, so a partly loaded bean
        // cannot reach the request.
        if (mCurrentSchool == null || mCurrentSchool.getSchoolID() == null) {
            ToastUtil.show(getContext(), "学校不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (mCurrentCollegeInfo == null || mCurrentCollegeInfo.getCollegeID() == null) {
            ToastUtil.show(getContext(), "学院不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (mCurrentMajor == null || mCurrentMajor.getMajorID() == null) {
            ToastUtil.show(getContext(), "专业不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (mCurrentGrade == null || mCurrentGrade.getGradeID() == null) {
            ToastUtil.show(getContext(), "年级不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (mCurrentClass == null || mCurrentClass.getClassID() == null) {
            ToastUtil.show(getContext(), "班级不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        // Both the pattern rule and the strength rule are applied to the first password only; the
        // confirmation is covered just by the equality check that follows.
        if (!StringUtil.checkPassword(password)) {
            toast(R.string.password_no_part);
            return;
        }
        if (!StringUtil.checkSafety(password)) {
            //弱密码提示
            toast(R.string.new_password_no_part);
            return;
        }
        if (!password.equals(surePassword)) {
            ToastUtil.show(getContext(), "两次输入的密码不一致！", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(vertifyCode)) {
            ToastUtil.show(getContext(), "验证码不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        // Case-insensitive, so typing "ab12" matches a stored "AB12". On a mismatch the stored
        // code is read again and the input is cleared, so the next attempt is checked against the
        // fresh value.
        if (!vertifyCode.equalsIgnoreCase(mCurrentVertifyCode)) {
            ToastUtil.show(getContext(), "验证码错误，请重新输入！", Toast.LENGTH_SHORT);
            mCurrentVertifyCode = mVerifyCodeView.getVertifyCode();
            mEtInputVertify.setText("");
            return;
        }

        Retrofit retrofit = RetrofitServiceManager.getGsonRetrofit(mBaseAddress);
        AuthenticationLoader authenticationLoader = new AuthenticationLoader(retrofit);
        // Argument order follows studentSignUpUniv: id, name, school, sex, college, major, grade,
        // class, then the MD5 of the password rather than the typed text.
        authenticationLoader.studentSignUpUniv(studentId, studentName, mCurrentSchool.getSchoolID(), mCurrentSex, mCurrentCollegeInfo.getCollegeID(),
                mCurrentMajor.getMajorID(), mCurrentGrade.getGradeID(), mCurrentClass.getClassID(), EncryptUtil.MD5(password))
                .subscribe(new Consumer<BaseResult<Integer>>() {
                    @Override
                    public void accept(BaseResult<Integer> integerBaseResult) throws Exception {
                        if (integerBaseResult.getStatusCode() == 200) {
                            int data = integerBaseResult.getData();
                            // The fragment may have been detached while the request was in flight;
                            // with no activity the result is dropped instead of calling finish on
                            // null.
                            if (getActivity() == null) {
                                return;
                            }
                            // 1 means the account is created but waits for approval, and 2 means
                            // it is usable at once. Both close the screen; any other value leaves
                            // it open with no message.
                            if (data == 1) {
                                ToastUtil.show(getContext(), "注册成功！等待审核通过后即可登录！", Toast.LENGTH_SHORT);
                                getActivity().finish();
                            } else if (data == 2) {
                                ToastUtil.show(getContext(), "注册成功！", Toast.LENGTH_SHORT);
                                getActivity().finish();
                            }
                        } else {
                            ToastUtil.show(getContext(), integerBaseResult.getMsg(), Toast.LENGTH_SHORT);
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

    /**
     * Needs a chosen grade and a non-empty class list. Otherwise it shows a hint and returns; the
     * empty case asks the user to contact an administrator.
     */
    private void showSelectClass() {
        if (mCurrentGrade == null) {
            Toast.makeText(getContext(), "请先选择年级!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mCurrentGrade.getClasses().size() <= 0) {
            Toast.makeText(getContext(), "暂无可选班级，请联系管理员!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Names are added in list order, so a picker index maps straight back to
        // getClasses().get(index). The picker opens on the current class when its id matches, and
        // on the first item otherwise.
        List<String> classNames = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < mCurrentGrade.getClasses().size(); i++) {
            classNames.add(mCurrentGrade.getClasses().get(i).getClassName());
            if (mCurrentClass != null) {
                // Example: for classes [A, B, C] where the current class id equals B's id,
                // ignoring case, index becomes 1 and the picker opens on B.
                if (mCurrentClass.getClassID().equalsIgnoreCase(mCurrentGrade.getClasses().get(i).getClassID())) {
                    index = i;
                }
            }
        }
        PickerUtil.showPicker(getActivity(), classNames, index, new PickerUtil.OnItemPickListener() {
            @Override
            public void onOptionPicked(SinglePicker picker, int index, String item) {
                picker.dismiss();
                mTvClass.setText(item);
                // Class is the last level, so picking it resets nothing else.
                mCurrentClass = mCurrentGrade.getClasses().get(index);
            }
        });
    }

    /**
     * Needs a chosen major; an empty grade list returns silently, with no hint.
     */
    private void showSelectGrade() {
        if (mCurrentMajor == null) {
            Toast.makeText(getContext(), "请先选择专业!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mCurrentMajor.getGrades().size() <= 0) {
            return;
        }
        List<String> classNames = new ArrayList<>();
        int index = 0;
        // Preselects the current grade by case-insensitive id match, defaulting to index 0.
        for (int i = 0; i < mCurrentMajor.getGrades().size(); i++) {
            classNames.add(mCurrentMajor.getGrades().get(i).getGradeName());
            if (mCurrentGrade != null) {
                if (mCurrentGrade.getGradeID().equalsIgnoreCase(mCurrentMajor.getGrades().get(i).getGradeID())) {
                    index = i;
                }
            }
        }
        PickerUtil.showPicker(getActivity(), classNames, index, new PickerUtil.OnItemPickListener() {
            @Override
            public void onOptionPicked(SinglePicker picker, int index, String item) {
                picker.dismiss();
                mTvGrade.setText(item);
                // Changing the grade invalidates the class, whose list belongs to the old grade,
                // so the class and its label are cleared.
                mCurrentGrade = mCurrentMajor.getGrades().get(index);
                mCurrentClass = null;
                mTvClass.setText("");
            }
        });
    }

    /**
     * Needs a chosen college; an empty major list returns silently.
     */
    private void showSelectMajor() {
        if (mCurrentCollegeInfo == null) {
            Toast.makeText(getContext(), "请先选择学院!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mCurrentCollegeInfo.getMajors().size() <= 0) {
            return;
        }
        int index = 0;
        List<String> classNames = new ArrayList<>();
        // Same preselect scheme as the other pickers: the last id match wins, and index 0 is used
        // when there is no current major.
        for (int i = 0; i < mCurrentCollegeInfo.getMajors().size(); i++) {
            classNames.add(mCurrentCollegeInfo.getMajors().get(i).getMajorName());
            if (mCurrentMajor != null) {
                if (mCurrentMajor.getMajorID().equalsIgnoreCase(mCurrentCollegeInfo.getMajors().get(i).getMajorID())) {
                    index = i;
                }
            }
        }
        PickerUtil.showPicker(getActivity(), classNames, index, new PickerUtil.OnItemPickListener() {
            @Override
            public void onOptionPicked(SinglePicker picker, int index, String item) {
                picker.dismiss();
                mTvMajor.setText(item);
                // A new major clears grade and class, along with their labels, because both lists
                // hang off the major.
                mCurrentMajor = mCurrentCollegeInfo.getMajors().get(index);
                mCurrentGrade = null;
                mCurrentClass = null;
                mTvGrade.setText("");
                mTvClass.setText("");
            }
        });
    }

    /**
     * Does nothing until getTreeUnivByNet has stored a non-empty tree for the current school.
     */
    private void showSelectCollege() {
        if (mCurrentUviCollegeInfoList == null || mCurrentUviCollegeInfoList.size() <= 0) {
            return;
        }
        List<String> classNames = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < mCurrentUviCollegeInfoList.size(); i++) {
            classNames.add(mCurrentUviCollegeInfoList.get(i).getCollegeName());
            if (mCurrentCollegeInfo != null) {
                if (mCurrentCollegeInfo.getCollegeID().equalsIgnoreCase(mCurrentUviCollegeInfoList.get(i).getCollegeID())) {
                    index = i;
                }
            }

        }
        PickerUtil.showPicker(getActivity(), classNames, index, new PickerUtil.OnItemPickListener() {
            @Override
            public void onOptionPicked(SinglePicker picker, int index, String item) {
                picker.dismiss();
                mTvCollege.setText(item);
                // A new college clears major, grade and class, so no ids from the previous college
                // can be submitted.
                mCurrentCollegeInfo = mCurrentUviCollegeInfoList.get(index);
                mCurrentMajor = null;
                mCurrentGrade = null;
                mCurrentClass = null;
                mTvMajor.setText("");
                mTvGrade.setText("");
                mTvClass.setText("");
            }
        });
    }

    /**
     * Lists every school and preselects the current one by case-insensitive id match.
     */
    private void showSelectSchool() {
        if (mSchools == null) {
            return;
        }
        List<String> schoolNames = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < mSchools.size(); i++) {
            schoolNames.add(mSchools.get(i).getSchoolName());
            if (mCurrentSchool != null) {
                if (mCurrentSchool.getSchoolID().equalsIgnoreCase(mSchools.get(i).getSchoolID())) {
                    index = i;
                }
            }
        }
        PickerUtil.showPicker(getActivity(), schoolNames, index, new PickerUtil.OnItemPickListener() {
            @Override
            public void onOptionPicked(SinglePicker picker, int index, String item) {
                picker.dismiss();
                mTvSchool.setText(item);
                mCurrentSchool = mSchools.get(index);
                // The tree is refetched even if the same school is picked again, which also resets
                // every lower selection.
                getTreeUnivByNet();
            }
        });
    }

    /**
     * Clears the whole chain below the school and its labels before requesting, so stale college
     * data from a previous school can never be shown or submitted. No request is made when no
     * school is selected.
     */
    private void getTreeUnivByNet() {
        mCurrentUviCollegeInfoList = null;
        mCurrentCollegeInfo = null;
        mCurrentMajor = null;
        mCurrentGrade = null;
        mCurrentClass = null;
        mTvCollege.setText("");
        mTvMajor.setText("");
        mTvGrade.setText("");
        mTvClass.setText("");
        if (mCurrentSchool != null) {
            showProcessDialog();
            Retrofit retrofit = RetrofitServiceManager.getGsonRetrofit(mBaseAddress);
            AuthenticationLoader authenticationLoader = new AuthenticationLoader(retrofit);
            authenticationLoader.getTreeUniv(mCurrentSchool.getSchoolID()).subscribe(new Consumer<BaseResult<List<UnviCollegeInfo>>>() {
                @Override
                public void accept(BaseResult<List<UnviCollegeInfo>> listBaseResult) throws Exception {
                    dismissProcessDialog();
                    if (listBaseResult.getStatusCode() == 200) {
                        // Stored as returned. A null result is treated by showSelectCollege like
                        // an empty tree, and the college picker stays inert.
                        mCurrentUviCollegeInfoList = listBaseResult.getData();
                    } else {
                        // On a non-200 status the tree stays null, so the user has to pick the
                        // school again to retry.
                        ToastUtil.show(getContext(), listBaseResult.getMsg(), Toast.LENGTH_SHORT);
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
}
