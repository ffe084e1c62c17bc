/*
 * Runs a university-teacher sign-up form. On start it loads the school list; once a school is
 * chosen (automatically when only one comes back) it fetches that school's colleges with their
 * groups and then its subjects. Pickers set school, college and group, and each choice clears the
 * choices below it, while subjects are toggled in a flow-laid list. The register button checks the
 * fields in a fixed order and compares the captcha locally, then sends the data with an MD5 hash
 * of the password. Selection state sits in fields shared by the network callbacks, the pickers and
 * submission.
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

import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.SinglePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.adapter.SubjectFlowAdapter;
import com.zenreren.base.authentication.api.AuthenticationLoader;
import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.bean.CollegeAndGroupBean;
import com.zenreren.base.authentication.bean.School;
import com.zenreren.base.authentication.bean.SubjectBean;
import com.zenreren.base.authentication.flow.FlowLayoutManager;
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

public class UniversityTeacherRegisterFragment extends BaseFragment implements View.OnClickListener {
    private String mBaseAddress;
    private EditText mEtStudentId;
    private EditText mEtStudentName;
    private RadioGroup mRgSex;
    private RadioButton mRbMan;
    private RadioButton mRbWoman;
    private EditText mEtStudentPassword;
    private EditText mEtStudentSurePassword;
    private LinearLayout mLlSchool;
    private TextView mTvSchool;
    private LinearLayout mLlCourtyard;
    private TextView mTvCourtyard;
    private LinearLayout mLlScientific;
    private TextView mTvScientific;
    private RecyclerView mRecyclerSubject;
    private EditText mEtInputVertify;
    private VerifyCodeView mVerifyCodeView;
    private Button mBtnRegister;
    /**
     * Starts as the value for rb_man, matching the radio button that init checks, and is sent
     * as-is as the sex field on sign-up.
     */
    private String mCurrentSex = "男";
    /**
     * Text of the captcha currently shown by the verify view; submission compares the typed code
     * against it, ignoring case.
     */
    private String mCurrentVertifyCode;
    /**
     * Null until the school request succeeds with data; showSelectSchool does nothing while it is
     * null.
     */
    private List<School> mSchools;
    private School mCurrentSchool;
    private List<CollegeAndGroupBean> mCollegeAndGroupBeanList;
    /**
     * College chosen in the picker; its group list feeds the group picker, and submission requires
     * its college ID.
     */
    private CollegeAndGroupBean mCurentCollegeAndGroupBean;
    /**
     * The same list instance the subject adapter was built with, so it is cleared and refilled in
     * place rather than reassigned.
     */
    private List<SubjectBean> mSubjectList;
    private SubjectFlowAdapter mSubjectAdapter;
    /**
     * Group chosen from the current college's group list; reset to null whenever the school or
     * college changes.
     */
    private CollegeAndGroupBean.GroupListBean mCurrentGroup;

    @Override
    protected int getContentId() {
        return R.layout.authentication_activity_uniersity_teacher_register;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Read once here; every Retrofit instance built in this class uses this base address.
        mBaseAddress = new AddressOperater(getContext()).getBaseAddress();
        mEtStudentId = view.findViewById(R.id.et_student_id);
        mEtStudentName = view.findViewById(R.id.et_student_name);
        mRgSex = view.findViewById(R.id.rg_sex);
        mRbMan = view.findViewById(R.id.rb_man);
        mRbWoman = view.findViewById(R.id.rb_woman);
        mEtStudentPassword = view.findViewById(R.id.et_student_password);
        mEtStudentSurePassword = view.findViewById(R.id.et_student_sure_password);
        mLlSchool = view.findViewById(R.id.ll_school);
        mTvSchool = view.findViewById(R.id.tv_school);
        mLlCourtyard = view.findViewById(R.id.ll_courtyard);
        mTvCourtyard = view.findViewById(R.id.tv_courtyard);
        mLlScientific = view.findViewById(R.id.ll_scientific);
        mTvScientific = view.findViewById(R.id.tv_scientific);
        mRecyclerSubject = view.findViewById(R.id.recycler_subject);
        mEtInputVertify = view.findViewById(R.id.et_input_vertify);
        mVerifyCodeView = view.findViewById(R.id.verify_code_view);
        mBtnRegister = view.findViewById(R.id.btn_register);
        // Takes the code the view is showing so a submit without tapping the view still has
        // something to compare against.
        mCurrentVertifyCode = mVerifyCodeView.getVertifyCode();
        mVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the captcha view reloads the stored code from the view, keeping the
                // comparison in step with the view.
                mCurrentVertifyCode = mVerifyCodeView.getVertifyCode();
            }
        });

        RadioGroup radioGroup = view.findViewById(R.id.rg_sex);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_man) {
                    mCurrentSex = "男";
                } else {
                    mCurrentSex = "女";
                }
            }
        });
        // Checked after the listener is attached so the listener runs and mCurrentSex agrees with
        // the visible selection.
        radioGroup.check(R.id.rb_man);

        mLlSchool.setOnClickListener(this);
        mLlCourtyard.setOnClickListener(this);
        mLlScientific.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);

        // Tapping the empty root area hides the soft keyboard.
        view.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        // Must exist before the adapter is created, because the adapter keeps this exact list and
        // later loads mutate it.
        mSubjectList = new ArrayList<>();
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        mRecyclerSubject.setLayoutManager(flowLayoutManager);
        // 创建并设置Adapter
        mSubjectAdapter = new SubjectFlowAdapter(mSubjectList);
        mRecyclerSubject.setAdapter(mSubjectAdapter);
        mSubjectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the subject's radio button flip its selection flag; submitRegister
                // later reads these flags to build the subject ID string.
                if (view.getId() == R.id.rb_subject) {
                    SubjectBean subjectBean = mSubjectList.get(position);
                    if (subjectBean.isSelect()) {
                        subjectBean.setSelect(false);
                    } else {
                        subjectBean.setSelect(true);
                    }
                    mSubjectAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getSchoolFromNet();
    }

    private void getSchoolFromNet() {
        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getGsonRetrofit(mBaseAddress);
        AuthenticationLoader loader = new AuthenticationLoader(retrofit);
        // The progress dialog shown above is dismissed in both the result and the error callback.
        loader.geSchoolInfoUniv().subscribe(new Consumer<BaseResult<List<School>>>() {
            @Override
            public void accept(BaseResult<List<School>> baseResult) throws Exception {
                dismissProcessDialog();
                Integer statusCode = baseResult.getStatusCode();
                String msg = baseResult.getMsg();
                // A status of 200 means the request succeeded; any other status just shows the
                // server message and leaves mSchools unchanged.
                if (statusCode == 200) {
                    mSchools = baseResult.getData();
                    if (mSchools == null) {
                        ToastUtil.show(getContext(), "获取学校失败！", Toast.LENGTH_SHORT);
                        return;
                    }
                    // With exactly one school the picker row is hidden, that school is selected,
                    // and colleges and subjects load at once; with several the user must pick one
                    // first.
                    if (mSchools.size() == 1) {
                        mLlSchool.setVisibility(View.GONE);
                        mCurrentSchool = mSchools.get(0);
                        getCollegeGroupUniv();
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

    /**
     * Clears every choice below the school (college list, college, group, their labels and the
     * subjects) before loading, so stale entries never remain. With no school selected it stops
     * after clearing.
     */
    private void getCollegeGroupUniv() {
        if (mCollegeAndGroupBeanList != null) {
            mCollegeAndGroupBeanList.clear();
        }
        mCurentCollegeAndGroupBean = null;
        mCurrentGroup = null;
        mTvCourtyard.setText("");
        mTvScientific.setText("");
        mSubjectList.clear();
        if (mCurrentSchool == null) {
            return;
        }
        // This dialog is dismissed only in getSubjectDataFromNet's callbacks, which is why both
        // callbacks below continue into the subject request.
        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getGsonRetrofit(mBaseAddress);
        AuthenticationLoader loader = new AuthenticationLoader(retrofit);
        loader.getCollegeGroupUniv(mCurrentSchool.getSchoolID()).subscribe(new Consumer<BaseResult<List<CollegeAndGroupBean>>>() {
            @Override
            public void accept(BaseResult<List<CollegeAndGroupBean>> listBaseResult) throws Exception {
                if (listBaseResult.getStatusCode() == 200) {
                    // On a non-200 status the list keeps whatever it held, which is empty after
                    // the clear above, so showCollege then finds nothing to offer.
                    mCollegeAndGroupBeanList = listBaseResult.getData();
                } else {
                    ToastUtil.show(getContext(), listBaseResult.getMsg(), Toast.LENGTH_SHORT);
                }
                getSubjectDataFromNet(loader);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                NetHandlerUtil.handleError(getContext(), throwable);
                // Subjects still load after a college failure, which also closes the progress
                // dialog.
                getSubjectDataFromNet(loader);
            }
        });
    }

    /**
     * Reuses the caller's loader and relies on mCurrentSchool being non-null, which
     * getCollegeGroupUniv checks before it chains here.
     */
    private void getSubjectDataFromNet(AuthenticationLoader loader) {
        loader.getSubjectUniv(mCurrentSchool.getSchoolID()).subscribe(new Consumer<BaseResult<List<SubjectBean>>>() {
            @Override
            public void accept(BaseResult<List<SubjectBean>> subjectBeanBaseResult) throws Exception {
                dismissProcessDialog();
                if (subjectBeanBaseResult.getStatusCode() == 200) {
                    if (subjectBeanBaseResult.getData() != null) {
                        // Appends to the list that getCollegeGroupUniv has just emptied, so the
                        // adapter shows only the new school's subjects.
                        mSubjectList.addAll(subjectBeanBaseResult.getData());
                    }
                    mSubjectAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(getContext(), subjectBeanBaseResult.getMsg(), Toast.LENGTH_SHORT);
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
     * Routes the three picker rows and the register button, all registered in init, to their
     * handlers.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_school) {
            showSelectSchool();
        } else if (v.getId() == R.id.ll_scientific) {
            showScientific();
        } else if (v.getId() == R.id.ll_courtyard) {
            showCollege();
        } else if (v.getId() == R.id.btn_register) {
            submitRegister();
        }
    }

    /**
     * Validation runs in a fixed order: ID, name, passwords, school, college, group, subjects,
     * password rules, password match, then captcha. The first failure shows its message and stops,
     * so no request is sent until every check passes.
     */
    private void submitRegister() {
        String studentId = mEtStudentId.getText().toString().trim();
        String studentName = mEtStudentName.getText().toString().trim();
        String inputVertify = mEtInputVertify.getText().toString().trim();
        String studentPassword = mEtStudentPassword.getText().toString().trim();
        String studentSurePassword = mEtStudentSurePassword.getText().toString().trim();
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
        if (TextUtils.isEmpty(studentPassword)) {
            ToastUtil.show(getContext(), "密码不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(studentSurePassword)) {
            ToastUtil.show(getContext(), "确认密码不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (mCurrentSchool == null || mCurrentSchool.getSchoolID() == null) {
            ToastUtil.show(getContext(), "学校不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (mCurentCollegeAndGroupBean == null || mCurentCollegeAndGroupBean.getCollegeID() == null) {
            ToastUtil.show(getContext(), "所属学院不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (mCurrentGroup == null || mCurrentGroup.getGroupID() == null) {
            ToastUtil.show(getContext(), "所属科研室不能为空！", Toast.LENGTH_SHORT);
            return;
        }

        // Joins the selected subject IDs with a trailing comma each. For example, selected IDs 3
        // and 7 give "3,7,", and that string is sent unchanged.
        StringBuilder stringBuilder = new StringBuilder();
        for (SubjectBean bean : mSubjectList) {
            if (bean.isSelect()) {
                stringBuilder.append(bean.getSubjectID());
                stringBuilder.append(",");
            }
        }
        // An empty string means no subject was selected.
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            ToastUtil.show(getContext(), "所教学科不能为空！", Toast.LENGTH_SHORT);
            return;
        }

        if (!StringUtil.checkPassword(studentPassword)) {
            toast(R.string.password_no_part);
            return;
        }
        if (!StringUtil.checkSafety(studentPassword)) {
            toast(R.string.new_password_no_part);
            return;
        }
        if (!studentPassword.equals(studentSurePassword)) {
            ToastUtil.show(getContext(), "两次输入的密码不一致！", Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(inputVertify)) {
            ToastUtil.show(getContext(), "验证码不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        // On a mismatch the stored code is read again from the view and the input is cleared, so
        // the next attempt is compared against the view's current code.
        if (!inputVertify.equalsIgnoreCase(mCurrentVertifyCode)) {
            ToastUtil.show(getContext(), "验证码错误，请重新输入！", Toast.LENGTH_SHORT);
            mCurrentVertifyCode = mVerifyCodeView.getVertifyCode();
            mEtInputVertify.setText("");
            return;
        }
        Retrofit retrofit = RetrofitServiceManager.getGsonRetrofit(mBaseAddress);
        AuthenticationLoader loader = new AuthenticationLoader(retrofit);
        // Only the MD5 hash of the password leaves the device; the confirmation field is used
        // solely for the local equality check.
        loader.univTeacherSignUp(studentId, studentName, mCurrentSchool.getSchoolID(), mCurrentSex,
                mCurentCollegeAndGroupBean.getCollegeID(), mCurrentGroup.getGroupID(), stringBuilder.toString()
                , EncryptUtil.MD5(studentPassword))
                .subscribe(new Consumer<BaseResult<Integer>>() {
                    @Override
                    public void accept(BaseResult<Integer> integerBaseResult) throws Exception {
                        // Status 200 carries an integer result. A value of 1 means the account
                        // waits for approval, and 2 means it is active; both close the hosting
                        // activity, and any other value leaves the form open with no message.
                        if (integerBaseResult.getStatusCode() == 200) {
                            int statusCode = integerBaseResult.getData();
                            // The fragment may have been detached while the request was running,
                            // so the activity is checked before it is used.
                            if (getActivity() == null) {
                                return;
                            }
                            if (statusCode == 1) {
                                ToastUtil.show(getContext(), "注册成功！等待审核通过后即可登录！", Toast.LENGTH_SHORT);
                                getActivity().finish();
                            } else if (statusCode == 2) {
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
     * The group picker needs a chosen college, and it does nothing when that college has no
     * groups.
     */
    private void showScientific() {
        if (mCurentCollegeAndGroupBean == null) {
            ToastUtil.show(getContext(), "请先选择所属学院!", Toast.LENGTH_SHORT);
            return;
        }
        if (mCurentCollegeAndGroupBean.getGroupList().size() <= 0) {
            return;
        }
        List<String> groupNames = new ArrayList<>();
        // Preselects the current group by matching IDs case-insensitively; with no current group
        // the picker starts at index 0.
        int selectedIndex = 0;
        for (int i = 0; i < mCurentCollegeAndGroupBean.getGroupList().size(); i++) {
            groupNames.add(mCurentCollegeAndGroupBean.getGroupList().get(i).getGroupName());
            if (mCurrentGroup != null && mCurrentGroup.getGroupID().equalsIgnoreCase(mCurentCollegeAndGroupBean.getGroupList().get(i).getGroupID())) {
                selectedIndex = i;
            }
        }
        PickerUtil.showPicker(getActivity(), groupNames, selectedIndex, new PickerUtil.OnItemPickListener() {
            @Override
            public void onOptionPicked(SinglePicker singlePicker, int index, String item) {
                singlePicker.dismiss();
                mTvScientific.setText(item);
                // The picker index maps directly into the college's group list, since the names
                // were added in that order.
                mCurrentGroup = mCurentCollegeAndGroupBean.getGroupList().get(index);
            }
        });
    }

    /**
     * Returns silently when colleges have not loaded or the list is empty.
     */
    private void showCollege() {
        if (mCollegeAndGroupBeanList == null) {
            return;
        }
        if (mCollegeAndGroupBeanList.size() <= 0) {
            return;
        }
        List<String> collegeNames = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < mCollegeAndGroupBeanList.size(); i++) {
            collegeNames.add(mCollegeAndGroupBeanList.get(i).getCollegeName());
            // Keeps the previously chosen college highlighted when the picker reopens, matched by
            // college ID ignoring case.
            if (mCurentCollegeAndGroupBean != null && mCurentCollegeAndGroupBean.getCollegeID().equalsIgnoreCase(mCollegeAndGroupBeanList.get(i).getCollegeID())) {
                selectedIndex = i;
            }
        }
        PickerUtil.showPicker(getActivity(), collegeNames, selectedIndex, new PickerUtil.OnItemPickListener() {
            @Override
            public void onOptionPicked(SinglePicker singlePicker, int i, String s) {
                singlePicker.dismiss();
                mTvCourtyard.setText(s);
                // Choosing a college invalidates the group, so the group and its label are reset
                // and must be picked again.
                mCurentCollegeAndGroupBean = mCollegeAndGroupBeanList.get(i);
                mCurrentGroup = null;
                mTvScientific.setText("");
            }
        });
    }

    private void showSelectSchool() {
        // The school list is missing when loading it failed
        if (mSchools == null) {
            return;
        }
        List<String> schoolNames = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < mSchools.size(); i++) {
            schoolNames.add(mSchools.get(i).getSchoolName());
            // Finds the index of the current school by ID so the picker opens on it.
            if (mCurrentSchool != null && mCurrentSchool.getSchoolID().equalsIgnoreCase(mSchools.get(i).getSchoolID())) {
                selectedIndex = i;
            }
        }
        PickerUtil.showPicker(getActivity(), schoolNames, selectedIndex, new PickerUtil.OnItemPickListener() {
            @Override
            public void onOptionPicked(SinglePicker singlePicker, int i, String s) {
                singlePicker.dismiss();
                mTvSchool.setText(s);
                mCurrentSchool = mSchools.get(i);
                // Selecting a school, even the same one again, clears all choices below it and
                // reloads colleges and subjects for that school.
                getCollegeGroupUniv();
            }
        });
    }

}
