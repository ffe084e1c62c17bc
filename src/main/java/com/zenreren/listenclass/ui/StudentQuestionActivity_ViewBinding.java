/*
 * Looks up the seven views that StudentQuestionActivity uses under the given root and stores each
 * one in the activity's field, with a type check. Three of them, the return, commit and add-image
 * views, get a click listener that forwards the clicked view to the activity's onViewClicked. The
 * listener-bearing views are also kept in this object, so that unbind can later clear the
 * activity's fields and detach the listeners. Call unbind at most once.
 */
package com.zenreren.listenclass.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;

public class StudentQuestionActivity_ViewBinding implements Unbinder {
    /**
     * Uses the activity window's decor view as the search root, so every bound id must be
     * somewhere in the activity's content.
     */
    public StudentQuestionActivity_ViewBinding(StudentQuestionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public StudentQuestionActivity_ViewBinding(final StudentQuestionActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception that quotes this description if the id is not
        // in the layout, and castView does the same if the view has another type. Binding
        // therefore stops at the first missing or mistyped view.
        view = Utils.findRequiredView(source, R.id.tv_student_question_return, "field 'tvStudentQuestionReturn' and method 'onViewClicked'");
        target.tvStudentQuestionReturn = Utils.castView(view, R.id.tv_student_question_return, "field 'tvStudentQuestionReturn'", TextView.class);
        view2131231786 = view;
        // The clicked view is passed through so that one onViewClicked method can serve all three
        // views by checking the id. The debouncing listener drops a rapid repeat click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_student_question_commit, "field 'tvStudentQuestionCommit' and method 'onViewClicked'");
        target.tvStudentQuestionCommit = Utils.castView(view, R.id.tv_student_question_commit, "field 'tvStudentQuestionCommit'", TextView.class);
        view2131231774 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These four views are only stored in fields. They get no listener, so unbind does not
        // need a separate reference to them.
        target.etStudentQuestionContent = Utils.findRequiredViewAsType(source, R.id.et_student_question_content, "field 'etStudentQuestionContent'", EditText.class);
        target.tvWordNum = Utils.findRequiredViewAsType(source, R.id.tv_word_num, "field 'tvWordNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_student_question_add_image, "field 'ivStudentQuestionAddImage' and method 'onViewClicked'");
        target.ivStudentQuestionAddImage = Utils.castView(view, R.id.iv_student_question_add_image, "field 'ivStudentQuestionAddImage'", ImageView.class);
        view2131230961 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvStudentQuestionTitle = Utils.findRequiredViewAsType(source, R.id.tv_student_question_title, "field 'tvStudentQuestionTitle'", TextView.class);
        target.rvQuestionImg = Utils.findRequiredViewAsType(source, R.id.rv_question_img, "field 'rvQuestionImg'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The local copy lets target be cleared before the fields are reset. Because target is
        // nulled first, a second unbind call always reaches the exception.
        StudentQuestionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvStudentQuestionReturn = null;
        target.tvStudentQuestionCommit = null;
        target.etStudentQuestionContent = null;
        target.tvWordNum = null;
        target.ivStudentQuestionAddImage = null;
        target.tvStudentQuestionTitle = null;
        target.rvQuestionImg = null;

        // Listeners are removed through the references kept here, because the matching fields on
        // the activity were just set to null.
        view2131231786.setOnClickListener(null);
        view2131231786 = null;
        view2131231774.setOnClickListener(null);
        view2131231774 = null;
        view2131230961.setOnClickListener(null);
        view2131230961 = null;
    }

    private StudentQuestionActivity target;

    /**
     * Holds the view that got a click listener, so unbind can remove that listener.
     */
    private View view2131231786;

    private View view2131231774;

    private View view2131230961;
}
