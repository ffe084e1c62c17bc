/*
 * Fills the three TextView fields of a WorkViewBinder.ViewHolder from the item view by id, and
 * clears them again on unbind. Unbinding also drops the held target, so a second unbind throws
 * IllegalStateException.
 */
package com.zenreren.listenclass.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;

public class WorkViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private WorkViewBinder.ViewHolder target;

  @UiThread
  public WorkViewBinder$ViewHolder_ViewBinding(WorkViewBinder.ViewHolder target, View source) {
    this.target = target;

    // A required lookup fails at once if the id is absent or the view is not a TextView.
    target.mTvClassTaskName = Utils.findRequiredViewAsType(source, R.id.tv_class_task_name, "field 'mTvClassTaskName'", TextView.class);
    target.mTvClassTaskType = Utils.findRequiredViewAsType(source, R.id.tv_class_task_type, "field 'mTvClassTaskType'", TextView.class);
    target.mTvClassTaskReport = Utils.findRequiredViewAsType(source, R.id.tv_class_task_report, "field 'mTvClassTaskReport'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkViewBinder.ViewHolder target = this.target;
    // A cleared target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvClassTaskName = null;
    target.mTvClassTaskType = null;
    target.mTvClassTaskReport = null;
  }
}
