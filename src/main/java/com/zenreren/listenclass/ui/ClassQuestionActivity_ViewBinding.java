/*
 * Butter Knife view binding for ClassQuestionActivity. The constructor stores the list, commit,
 * return, title and tip views in the activity's fields and attaches debounced listeners to the
 * commit and return views. Both listeners pass the clicked view to one onViewClicked, which has to
 * tell the two views apart. unbind clears the fields and listeners, and it throws if the binding
 * was already cleared.
 */
package com.zenreren.listenclass.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;

public class ClassQuestionActivity_ViewBinding implements Unbinder {
  private ClassQuestionActivity target;

  private View viewCommit;

  private View viewReturn;

  public ClassQuestionActivity_ViewBinding(ClassQuestionActivity target) {
    // The one-argument form binds against the window's decor view, so it must run after the
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public ClassQuestionActivity_ViewBinding(final ClassQuestionActivity target, View source) {
    this.target = target;

    View view;
    target.rvClassQuestion = Utils.findRequiredViewAsType(source, R.id.rv_class_question, "field 'rvClassQuestion'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_class_question_commit, "field 'tvClassQuestionCommit' and method 'onViewClicked'");
    target.tvClassQuestionCommit = Utils.castView(view, R.id.tv_class_question_commit, "field 'tvClassQuestionCommit'", TextView.class);
    // viewCommit and viewReturn keep the clickable views so that unbind can remove their listeners
    // after the fields are set to null.
    viewCommit = view;
    // Debouncing drops a click that arrives before an earlier click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_classquestion_return, "field 'tvClassquestionReturn' and method 'onViewClicked'");
    target.tvClassquestionReturn = Utils.castView(view, R.id.tv_classquestion_return, "field 'tvClassquestionReturn'", TextView.class);
    viewReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvClassQuestionTitle = Utils.findRequiredViewAsType(source, R.id.tv_class_question_title, "field 'tvClassQuestionTitle'", TextView.class);
    target.tvUserTip = Utils.findRequiredViewAsType(source, R.id.tv_user_tip, "field 'tvUserTip'", TextView.class);
  }

  @Override
  public void unbind() {
    ClassQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvClassQuestion = null;
    target.tvClassQuestionCommit = null;
    target.tvClassquestionReturn = null;
    target.tvClassQuestionTitle = null;
    target.tvUserTip = null;

    // The listeners capture target, so detaching them keeps the views from holding the activity.
    viewCommit.setOnClickListener(null);
    viewCommit = null;
    viewReturn.setOnClickListener(null);
    viewReturn = null;
  }
}
