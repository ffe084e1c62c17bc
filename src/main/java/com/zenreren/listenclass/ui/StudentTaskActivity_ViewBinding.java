/*
 * Binds StudentTaskActivity's list, refresh layout, empty-state text and return button from a
 * layout. Return taps go through a debouncing listener to onViewClicked. The one-argument form
 * uses the window's decor view as root. unbind may run once: it nulls all four fields and removes
 * the listener.
 */
package com.zenreren.listenclass.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenreren.listenclass.R;

public class StudentTaskActivity_ViewBinding implements Unbinder {
  private StudentTaskActivity target;

  /**
   * Return button, kept so unbind can remove its listener.
   */
  private View viewAboutReturn;

  public StudentTaskActivity_ViewBinding(StudentTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudentTaskActivity_ViewBinding(final StudentTaskActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if its id is missing, so the layout must
    // hold all four views.
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mTvNoResource = Utils.findRequiredViewAsType(source, R.id.tv_no_resource, "field 'mTvNoResource'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_about_return, "field 'tvAboutReturn' and method 'onViewClicked'");
    target.tvAboutReturn = Utils.castView(view, R.id.tv_about_return, "field 'tvAboutReturn'", TextView.class);
    viewAboutReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StudentTaskActivity target = this.target;
    // target doubles as the bound flag and is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
    target.mRefreshLayout = null;
    target.mTvNoResource = null;
    target.tvAboutReturn = null;

    viewAboutReturn.setOnClickListener(null);
    viewAboutReturn = null;
  }
}
