/*
 * Butter Knife view binding for DownloadedFragment. The constructor finds each view by id in
 * source, stores it in the fragment's fields, and attaches debounced click listeners to the
 * select-all and delete views; unbind undoes all of that. Both listeners pass the clicked view to
 * the same onViewClicked, which must tell the two views apart. unbind may run only once per
 * binding.
 */
package com.zenreren.listenclass.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zenreren.listenclass.R;

public class DownloadedFragment_ViewBinding implements Unbinder {
  private DownloadedFragment target;

  private View viewTvDownloadedSelectAll;

  private View viewTvDownloadedSelectDelete;

  @UiThread
  public DownloadedFragment_ViewBinding(final DownloadedFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is absent from source or the view has a different type,
    // so the layout and the field types must match.
    target.rvdownloaded = Utils.findRequiredViewAsType(source, R.id.rv_downloaded, "field 'rvdownloaded'", SwipeRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_downloaded_select_all, "field 'tvDownloadedSelectAll' and method 'onViewClicked'");
    target.tvDownloadedSelectAll = Utils.castView(view, R.id.tv_downloaded_select_all, "field 'tvDownloadedSelectAll'", TextView.class);
    // Kept here so unbind can still remove the listener after the fragment's field has been
    // cleared.
    viewTvDownloadedSelectAll = view;
    // The debouncing listener ignores a click that arrives before an earlier click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_downloaded_select_delete, "field 'tvDownloadedSelectDelete' and method 'onViewClicked'");
    target.tvDownloadedSelectDelete = Utils.castView(view, R.id.tv_downloaded_select_delete, "field 'tvDownloadedSelectDelete'", TextView.class);
    viewTvDownloadedSelectDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.clDownloaded = Utils.findRequiredViewAsType(source, R.id.cl_downloaded, "field 'clDownloaded'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvdownloaded = null;
    target.tvDownloadedSelectAll = null;
    target.tvDownloadedSelectDelete = null;
    target.tvEmpty = null;
    target.clDownloaded = null;

    // The listeners capture target, so removing them stops the views from holding the fragment.
    viewTvDownloadedSelectAll.setOnClickListener(null);
    viewTvDownloadedSelectAll = null;
    viewTvDownloadedSelectDelete.setOnClickListener(null);
    viewTvDownloadedSelectDelete = null;
  }
}
