/*
 * Connects the two header buttons of NotebookActivity to its onViewClicked method and can remove
 * those listeners again. Each button's listener is stored in a field so that unbind can remove it.
 */
package com.zenreren.listenclass.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;

public class NotebookActivity_ViewBinding implements Unbinder {
  private NotebookActivity target;

  private View view164;

  private View view178;

  public NotebookActivity_ViewBinding(NotebookActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing tv_notebook_return or tv_notebook_add view makes findRequiredView throw, naming the
   * onViewClicked method.
   */
  public NotebookActivity_ViewBinding(final NotebookActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_notebook_return, "method 'onViewClicked'");
    view164 = view;
    // Debounced, so a rapid second tap on return or add is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_notebook_add, "method 'onViewClicked'");
    view178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here. Listeners are removed because each one captures the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view164.setOnClickListener(null);
    view164 = null;
    view178.setOnClickListener(null);
    view178 = null;
  }
}
