/*
 * Fills MainActivity's view fields from a layout and sends taps on iv_main_head to onViewClicked;
 * unbind nulls those fields and detaches that listener. The one-argument constructor searches the
 * window's decor view, the other any given root. Each required lookup throws IllegalStateException
 * if its id is absent, and castView throws if the view has another type.
 */
package com.zenreren.listenclass.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listener from the avatar view.
   */
  private View ivMainHeadView;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.tvClassCount = Utils.findRequiredViewAsType(source, R.id.tv_class_count, "field 'tvClassCount'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_main_head, "field 'ivMainHead' and method 'onViewClicked'");
    target.ivMainHead = Utils.castView(view, R.id.iv_main_head, "field 'ivMainHead'", CircleImageView.class);
    ivMainHeadView = view;
    // The debouncing listener ignores further taps posted in the same frame, so onViewClicked does
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rvMainClass = Utils.findRequiredViewAsType(source, R.id.rv_main_class, "field 'rvMainClass'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClassCount = null;
    target.ivMainHead = null;
    target.rvMainClass = null;
    target.refreshLayout = null;
    target.ivEmpty = null;

    ivMainHeadView.setOnClickListener(null);
    ivMainHeadView = null;
  }
}
