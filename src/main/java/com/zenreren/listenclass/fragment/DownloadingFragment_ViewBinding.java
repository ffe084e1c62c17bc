/*
 * Butter Knife view binding for DownloadingFragment. It fills the list, count, pause and
 * empty-text fields from source, and only the pause view gets a click listener. That listener
 * calls onViewClicked without arguments because it has a single source. unbind clears the fields
 * and the listener, and it throws if run twice.
 */
package com.zenreren.listenclass.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zenreren.listenclass.R;

public class DownloadingFragment_ViewBinding implements Unbinder {
  private DownloadingFragment target;

  private View viewTvDownloadingPause;

  @UiThread
  public DownloadingFragment_ViewBinding(final DownloadingFragment target, View source) {
    this.target = target;

    View view;
    target.rvDownloading = Utils.findRequiredViewAsType(source, R.id.rv_downloading, "field 'rvDownloading'", SwipeRecyclerView.class);
    target.tvDownloadingCount = Utils.findRequiredViewAsType(source, R.id.tv_downloading_count, "field 'tvDownloadingCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_downloading_pause, "field 'tvDownloadingPause' and method 'onViewClicked'");
    target.tvDownloadingPause = Utils.castView(view, R.id.tv_downloading_pause, "field 'tvDownloadingPause'", TextView.class);
    // Held so unbind can remove the listener even after target's field has been set to null.
    viewTvDownloadingPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDownloading = null;
    target.tvDownloadingCount = null;
    target.tvDownloadingPause = null;
    target.tvEmpty = null;

    // The listener captures target, so clearing it stops the view from keeping the fragment alive.
    viewTvDownloadingPause.setOnClickListener(null);
    viewTvDownloadingPause = null;
  }
}
