/*
 * Hosts the primary-school registration screen, swapping a teacher form and a student form inside
 * one frame container. initView builds a two-entry fragment list, with teacher at index 0 and
 * student at index 1, reusing any fragment the fragment manager already holds under its class-name
 * tag. It then shows the student form unless a restored, visible fragment is found. Tab clicks go
 * through switchFragment, which hides the current fragment, adds or shows the target, and keeps
 * mCurrentFragment in step.
 */
package com.zenreren.base.authentication.activities.register;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.activities.BaseActivity;
import com.zenreren.base.authentication.library.BaseFragment;

import java.util.ArrayList;
import java.util.List;

//小学学生老师注册选择及注册页面
public class PrimaryTeaStuActivity extends BaseActivity {

    private TextView mTvTeacher;
    private TextView mTvStudent;
    private FrameLayout mFrameLayout;
    /**
     * The fragment now visible in the frame; switchFragment compares the target against it and
     * updates it before committing.
     */
    private BaseFragment mCurrentFragment;
    /**
     * Index into the fragment list for the first form shown: 0 picks the teacher form, 1 the
     * student form.
     */
    private int mSelectType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_activity_primary_tea_stu);
        initToolView();
        // Must follow setContentView, because initView looks its views up in that layout.
        initView();
    }

    private void initView() {
        mTvTeacher = (TextView) findViewById(R.id.tv_teacher);
        mTvStudent = (TextView) findViewById(R.id.tv_student);
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        // The order is fixed: the click handlers and mSelectType rely on index 0 being the teacher
        // form and index 1 the student form.
        final List<BaseFragment> mFragmentList = new ArrayList<>();
        // After recreation the fragment manager can still hold these fragments under their
        // class-name tags, and reusing them avoids adding a second copy to the frame.
        BaseFragment teacherFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(PrimaryTeacherRegisterFragment.class.getName());
        BaseFragment studentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(PrimaryStudentRegisterFragment.class.getName());
        mFragmentList.add(teacherFragment != null ? teacherFragment : new PrimaryTeacherRegisterFragment());
        mFragmentList.add(studentFragment != null ? studentFragment : new PrimaryStudentRegisterFragment());

        mTvStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTeacher.setSelected(false);
                mTvStudent.setSelected(true);
                switchFragment(mCurrentFragment, mFragmentList.get(1));
            }
        });

        mTvTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTeacher.setSelected(true);
                mTvStudent.setSelected(false);
                switchFragment(mCurrentFragment, mFragmentList.get(0));
            }
        });

        View typeView = View.inflate(this,R.layout.authentication_dialog_select_register_type,null);
        RadioGroup rgType = (RadioGroup) typeView.findViewById(R.id.rg_type);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_teacher){
                    mSelectType = 0;
                }else{
                    mSelectType = 1;
                }
            }
        });
        // Checking the student button fires the listener above, so mSelectType ends as 1 and the
        // student form comes first.
        rgType.check(R.id.rb_student);

        mCurrentFragment = mFragmentList.get(mSelectType);
        // A fragment that is already added and not hidden, as after a restore, overrides the
        // default, so the form last on screen stays current.
        for (BaseFragment fragment : mFragmentList) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                mCurrentFragment = fragment;
            }
        }
        if (!mCurrentFragment.isAdded()) {
            // Tagged with its class name so the lookup by tag at the top of this method finds it
            // again after recreation.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout,mCurrentFragment,mCurrentFragment.getClass().getName()).commit();
        }
    }

    private void initToolView() {
        setCenterTitle("账号注册");
    }

    private void switchFragment(BaseFragment from,BaseFragment to){
        // A click on the tab already showing does nothing; otherwise the old fragment is hidden,
        // not removed, so its typed input survives the switch.
        if(from!=to){
            mCurrentFragment = to;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The target is added only on its first use; later switches just show it.
            if(!to.isAdded()){
                ft.hide(from).add(R.id.frame_layout,to,to.getClass().getName()).commit();
            }else{
                ft.hide(from).show(to).commit();
            }
        }


    }

}
