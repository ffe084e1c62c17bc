/*
 * Collects a primary-school teacher's registration data and sends it to the server. After init
 * wires the views, initData loads the school list; with exactly one school it is chosen
 * automatically, otherwise the user picks one through showSelectSchool. Each chosen school
 * triggers getSubjectsByNet, which refills mSubjectList, the list shared with the subject adapter
 * and toggled in place by item clicks. submitRegister checks the fields in a fixed order, compares
 * the typed code with mCurrentVertifyCode, then posts the data with the password hashed by
 * EncryptUtil.MD5 and closes the activity on a success code.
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

public class PrimaryTeacherRegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Server base address read from AddressOperater in init; every request in this class builds
     * its Retrofit client from it.
     */
    private String mBaseAddress;
    private EditText mEtStudentId;
    private EditText mEtStudentName;
    private RadioButton mRbMan;
    private RadioButton mRbWoman;
    private RadioGroup mRgSex;
    private EditText mEtStudentPassword;
    private EditText mEtStudentSurePassword;
    private LinearLayout mLlSchool;
    private TextView mTvSchool;
    private RecyclerView mRecyclerSubject;
    private EditText mEtInputVertify;
    private VerifyCodeView mVerifyCodeView;
    private Button mBtnRegister;
    /**
     * Gender string sent in the sign-up request; the sex radio group sets it, and it starts at the
     * value for the man button.
     */
    private String mCurrentSex = "男";
    /**
     * Schools from the last successful load; it stays null until that load returns data.
     */
    private List<School> mSchools;
    /**
     * School whose ID goes into the sign-up request; it is null until one is chosen, and
     * submitRegister rejects the form while it is null or has no ID.
     */
    private School mCurrentSchool;
    /**
     * The same list instance the adapter renders, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<SubjectBean> mSubjectList;
    private SubjectFlowAdapter mSubjectAdapter;
    /**
     * Code the VerifyCodeView held when last read; typed input is compared with it, ignoring case.
     */
    private String mCurrentVertifyCode;

    @Override
    protected int getContentId() {
        return R.layout.authentication_activity_primary_teacher_register;
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // Read before any request, since getSchoolFromNet in initData builds its client from it.
        mBaseAddress = new AddressOperater(getContext()).getBaseAddress();
        mEtStudentId = (EditText) rootView.findViewById(R.id.et_student_id);
        mEtStudentName = (EditText) rootView.findViewById(R.id.et_student_name);
        mRgSex = (RadioGroup) rootView.findViewById(R.id.rg_sex);
        mRbMan = (RadioButton) rootView.findViewById(R.id.rb_man);
        mRbWoman = (RadioButton) rootView.findViewById(R.id.rb_woman);
        mEtStudentPassword = (EditText) rootView.findViewById(R.id.et_student_password);
        mEtStudentSurePassword = (EditText) rootView.findViewById(R.id.et_student_sure_password);
        mLlSchool = (LinearLayout) rootView.findViewById(R.id.ll_school);
        mTvSchool = (TextView) rootView.findViewById(R.id.tv_school);
        mRecyclerSubject = (RecyclerView) rootView.findViewById(R.id.recycler_subject);
        mEtInputVertify = (EditText) rootView.findViewById(R.id.et_input_vertify);
        mVerifyCodeView = (VerifyCodeView) rootView.findViewById(R.id.verify_code_view);
        mBtnRegister = (Button) rootView.findViewById(R.id.btn_register);

        mLlSchool.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        // Tapping the background hides the soft keyboard.
        rootView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // Read now so that a submit made before the code view is ever tapped still has a code to
        // compare against.
        mCurrentVertifyCode =mVerifyCodeView.getVertifyCode();
        mVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read on each tap so mCurrentVertifyCode follows what the view holds.
                mCurrentVertifyCode = mVerifyCodeView.getVertifyCode();
            }
        });
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_sex);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_man){
                    mCurrentSex = "男";
                }else{
                    mCurrentSex = "女";
                }

            }
        });
        // Checking the man button fires the listener above, so mCurrentSex matches the checked
        // button from the start.
        radioGroup.check(R.id.rb_man);

        mSubjectList = new ArrayList<>();
        FlowLayoutManager manager = new FlowLayoutManager();
        mRecyclerSubject.setLayoutManager(manager);
        mSubjectAdapter = new SubjectFlowAdapter(mSubjectList);

        mRecyclerSubject.setAdapter(mSubjectAdapter);
        mSubjectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.rb_subject){
                    // Flips the select flag on the shared bean; submitRegister later reads these
                    // flags to build the subject ID string.
                    SubjectBean bean = mSubjectList.get(position);
                    if(bean.isSelect()){
                        bean.setSelect(false);
                    }else{
                        bean.setSelect(true);
                    }
                    mSubjectAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the school load, which may in turn start the subject load.
        getSchoolFromNet();

    }

    private void getSchoolFromNet() {
        showProcessDialog();
        Retrofit gsonRetrofit = RetrofitServiceManager.getGsonRetrofit(mBaseAddress);
        AuthenticationLoader loader = new AuthenticationLoader(gsonRetrofit);
        loader.geSchoolInfo().subscribe(new Consumer<BaseResult<List<School>>>() {
            @Override
            public void accept(BaseResult<List<School>> baseResult) throws Exception {
                dismissProcessDialog();
                Integer code = baseResult.getStatusCode();
                String msg = baseResult.getMsg();
                // A non-200 code shows the server message and leaves the school state as it was.
                if(code==200){
                    mSchools = baseResult.getData();
                    if(mSchools == null){
                        ToastUtil.show(getContext(),"获取学校失败！", Toast.LENGTH_SHORT);
                        return;
                    }
                    // With exactly one school the picker row is hidden, that school is chosen, and
                    // its subjects are fetched at once.
                    if(mSchools.size()==1){
                        mLlSchool.setVisibility(View.GONE);
                        mCurrentSchool = mSchools.get(0);
                        getSubjectsByNet();
                        return;
                    }
                    mLlSchool.setVisibility(View.VISIBLE);
                    // With several schools, or an empty list, the row is shown and no school is
                    // chosen, so the user must pick one before submitting.
                    mCurrentSchool = null;

                }else{
                    ToastUtil.show(getContext(),msg,Toast.LENGTH_SHORT);
                }
            }
        },new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                NetHandlerUtil.handleError(getContext(),throwable);
            }
        });
    }

    private void getSubjectsByNet() {
        // Cleared first so subjects of an earlier school never mix with those of the new one.
        mSubjectList.clear();
        if(mCurrentSchool!=null){
            showProcessDialog();
            Retrofit gsonRetrofit = RetrofitServiceManager.getGsonRetrofit(mBaseAddress);
            AuthenticationLoader loader = new AuthenticationLoader(gsonRetrofit);
            loader.getSubject(mCurrentSchool.getSchoolID()).subscribe(new Consumer<BaseResult<List<SubjectBean>>>() {
                @Override
                public void accept(BaseResult<List<SubjectBean>> subjectBeanBaseResult) throws Exception {
                    dismissProcessDialog();
                    if(subjectBeanBaseResult.getStatusCode() == 200){
                        List<SubjectBean> data = subjectBeanBaseResult.getData();
                        if(data != null && !data.isEmpty()){
                            // The first element of the returned list is dropped before the rest
                            // are added, so a reply of four entries shows three.
                            data.remove(0);
                            mSubjectList.addAll(data);
                        }
                        // Called even when nothing was added, so the cleared list is redrawn.
                        mSubjectAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.show(getContext(),subjectBeanBaseResult.getMsg(),Toast.LENGTH_SHORT);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dismissProcessDialog();
                    NetHandlerUtil.handleError(getContext(),throwable);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_school){
            showSelectSchool();
        }else if(v.getId() == R.id.btn_register){
            submitRegister();
        }
    }

    //提交注册
    private void submitRegister() {
        // Every field is trimmed, so input made only of spaces counts as empty.
        String id = mEtStudentId.getText().toString().trim();
        String name = mEtStudentName.getText().toString().trim();
        String vertifyCode = mEtInputVertify.getText().toString().trim();
        String password = mEtStudentPassword.getText().toString().trim();
        String surePassWord = mEtStudentSurePassword.getText().toString().trim();
        // The checks run in this fixed order and stop at the first failure with a toast, so the
        // user sees one problem at a time.
        if(TextUtils.isEmpty(id)){
            ToastUtil.show(getContext(),"学号不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (!StringUtil.checkUserAccount(id))
        {
            toast(R.string.authentication_login_input_account_pattern);
            return;
        }
        if(TextUtils.isEmpty(name)){
            ToastUtil.show(getContext(),"姓名不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(password)){
            ToastUtil.show(getContext(),"密码不能为空！", Toast.LENGTH_SHORT);
            return;
        }

        if(TextUtils.isEmpty(surePassWord)){
            ToastUtil.show(getContext(),"确认密码不能为空！", Toast.LENGTH_SHORT);
            return;
        }

        if(mCurrentSchool ==null || mCurrentSchool.getSchoolID()==null){
            ToastUtil.show(getContext(),"学校不能为空！",Toast.LENGTH_SHORT);
            return;
        }

        // Joins the IDs of the selected subjects, each followed by a comma: selected IDs 3 and 7
        // give "3,7,", which is sent as it stands.
        StringBuilder stringBuilder = new StringBuilder();
        for (SubjectBean bean : mSubjectList) {
            if(bean.isSelect()){
                stringBuilder.append(bean.getSubjectID()).append(",");
            }
        }
        // An empty builder means no subject is selected.
        if(TextUtils.isEmpty(stringBuilder.toString())){
            ToastUtil.show(getContext(),"所教学科不能为空！", Toast.LENGTH_SHORT);
            return;
        }

        // The pattern and strength checks run on the password field alone, before it is compared
        // with the confirmation.
        if (!StringUtil.checkPassword(password))
        {
            toast(R.string.password_no_part);
            return;
        }

        if (!StringUtil.checkSafety(password))
        {
            toast(R.string.new_password_no_part);
            return;
        }
        if(!password.equals(surePassWord)){
            ToastUtil.show(getContext(),"两次输入的密码不一致！", Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(vertifyCode)){
            ToastUtil.show(getContext(),"验证码不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        // On a wrong code a fresh code is read from the view and the input is cleared, so the next
        // try must match the new code.
        if(!vertifyCode.equalsIgnoreCase(mCurrentVertifyCode)){
            ToastUtil.show(getContext(),"验证码错误，请重新输入！", Toast.LENGTH_SHORT);
            mCurrentVertifyCode = mVerifyCodeView.getVertifyCode();
            mEtInputVertify.setText("");
            return;
        }
        Retrofit gsonRetrofit = RetrofitServiceManager.getGsonRetrofit(mBaseAddress);
        AuthenticationLoader loader = new AuthenticationLoader(gsonRetrofit);
        // Only the result of EncryptUtil.MD5 on the password is passed to the request, not the
        // typed text.
        loader.teacherSignUp(id,name,mCurrentSchool.getSchoolID(),mCurrentSex, stringBuilder.toString(), EncryptUtil.MD5(password)).subscribe(new Consumer<BaseResult<Integer>>() {
            @Override
            public void accept(BaseResult<Integer> integerBaseResult) throws Exception {
                if(integerBaseResult.getStatusCode() == 200){
                    int data = integerBaseResult.getData();
                    // The reply can arrive after the fragment has left its activity; in that case
                    // nothing is shown or closed.
                    if(getActivity() == null){
                        return;
                    }
                    // Data 1 and 2 both close the activity, each with its own message; any other
                    // value leaves the screen open with no message.
                    if(data ==1){
                        ToastUtil.show(getContext(),"注册成功！等待审核通过后即可登录！", Toast.LENGTH_SHORT);
                        getActivity().finish();
                    }else if(data ==2){
                        ToastUtil.show(getContext(),"注册成功！", Toast.LENGTH_SHORT);
                        getActivity().finish();
                    }
                }else{
                    ToastUtil.show(getContext(),integerBaseResult.getMsg(),Toast.LENGTH_SHORT);
                }
            }
        },new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                NetHandlerUtil.handleError(getContext(), throwable);
            }
        });
    }

    private void showSelectSchool() {
        // Names are collected in mSchools order, so the position the picker returns indexes
        // mSchools directly.
        List<String> oList = new ArrayList<>();
        int mydefault = 0;
        for (int i = 0; i < mSchools.size(); i++) {
            oList.add(mSchools.get(i).getSchoolName());
            // Preselects the current school by an ID match that ignores case: with schools A, B
            // and C and B chosen, the picker opens at index 1; with none chosen it opens at 0.
            if(mCurrentSchool!=null
                    && mCurrentSchool.getSchoolID().equalsIgnoreCase(mSchools.get(i).getSchoolID())){
                mydefault = i;
            }
        }

        PickerUtil.showPicker(getActivity(), oList, mydefault, new PickerUtil.OnItemPickListener() {
            @Override
            public void onOptionPicked(SinglePicker picker, int position, String item) {
                picker.dismiss();
                mTvSchool.setText(item);
                // A new pick replaces the school and reloads its subjects, which drops any subject
                // selection made before.
                mCurrentSchool = mSchools.get(position);
                getSubjectsByNet();
            }
        });
    }
}
