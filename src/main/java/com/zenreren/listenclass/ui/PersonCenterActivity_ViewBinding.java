/*
 * Connects PersonCenterActivity's annotated fields to views found in its layout and routes clicks
 * on eight of them to onViewClicked. The constructor finds each view, checks its type and stores
 * it on the target. For each clickable view it also keeps the view in a field of its own and
 * attaches a debouncing listener. unbind undoes this by clearing the target's fields and detaching
 * each listener, and it may run only once.
 */
package com.zenreren.listenclass.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.zenreren.listenclass.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonCenterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private PersonCenterActivity target;

  /**
   * Each of these eight fields holds one clickable view so unbind can remove its listener; the
   * other four bound views need no such field.
   */
  private View view7f0804b0;

  private View view7f080227;

  private View view7f0804ac;

  private View view7f0804ae;

  private View view7f0804b1;

  private View view7f0804a9;

  private View view7f0804ab;

  private View view7f080487;

  public PersonCenterActivity_ViewBinding(PersonCenterActivity target) {
    // Uses the window's decor view as the root so lookups search the whole activity layout;
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PersonCenterActivity_ViewBinding(final PersonCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the ID is absent, using the description string to name the field
    // and method; castView then checks the view has the declared type.
    view = Utils.findRequiredView(source, R.id.tv_person_center_return, "field 'tvPersonCenterReturn' and method 'onViewClicked'");
    target.tvPersonCenterReturn = Utils.castView(view, R.id.tv_person_center_return, "field 'tvPersonCenterReturn'", TextView.class);
    view7f0804b0 = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // has handled the first, so a double tap doesn't open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The avatar also gets a listener, though onViewClicked has no case for it.
    view = Utils.findRequiredView(source, R.id.iv_person_center_heand, "field 'ivPersonCenterHeand' and method 'onViewClicked'");
    target.ivPersonCenterHeand = Utils.castView(view, R.id.iv_person_center_heand, "field 'ivPersonCenterHeand'", CircleImageView.class);
    view7f080227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These four are bound without listeners because onViewClicked does not list them.
    target.tvPersonCenterName = Utils.findRequiredViewAsType(source, R.id.tv_person_center_name, "field 'tvPersonCenterName'", TextView.class);
    target.tvPersonCenterNumber = Utils.findRequiredViewAsType(source, R.id.tv_person_center_number, "field 'tvPersonCenterNumber'", TextView.class);
    target.tvPersonCenterClass = Utils.findRequiredViewAsType(source, R.id.tv_person_center_class, "field 'tvPersonCenterClass'", TextView.class);
    target.clPersonCenterTitle = Utils.findRequiredViewAsType(source, R.id.cl_person_center_title, "field 'clPersonCenterTitle'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_person_center_download, "field 'tvPersonCenterDownload' and method 'onViewClicked'");
    target.tvPersonCenterDownload = Utils.castView(view, R.id.tv_person_center_download, "field 'tvPersonCenterDownload'", SuperTextView.class);
    view7f0804ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_person_center_notebook, "field 'tvPersonCenterNotebook' and method 'onViewClicked'");
    target.tvPersonCenterNotebook = Utils.castView(view, R.id.tv_person_center_notebook, "field 'tvPersonCenterNotebook'", SuperTextView.class);
    view7f0804ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_person_center_security, "field 'tvPersonCenterSecurity' and method 'onViewClicked'");
    target.tvPersonCenterSecurity = Utils.castView(view, R.id.tv_person_center_security, "field 'tvPersonCenterSecurity'", SuperTextView.class);
    view7f0804b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_person_center_about, "field 'tvPersonCenterAbout' and method 'onViewClicked'");
    target.tvPersonCenterAbout = Utils.castView(view, R.id.tv_person_center_about, "field 'tvPersonCenterAbout'", SuperTextView.class);
    view7f0804a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_person_center_clearcahe, "field 'tvPersonCenterClearcahe' and method 'onViewClicked'");
    target.tvPersonCenterClearcahe = Utils.castView(view, R.id.tv_person_center_clearcahe, "field 'tvPersonCenterClearcahe'", SuperTextView.class);
    view7f0804ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    view7f080487 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonCenterActivity target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and removing the listeners, which capture the target, keeps these views
    // and listeners from holding the activity after it is destroyed.
    target.tvPersonCenterReturn = null;
    target.ivPersonCenterHeand = null;
    target.tvPersonCenterName = null;
    target.tvPersonCenterNumber = null;
    target.tvPersonCenterClass = null;
    target.clPersonCenterTitle = null;
    target.tvPersonCenterDownload = null;
    target.tvPersonCenterNotebook = null;
    target.tvPersonCenterSecurity = null;
    target.tvPersonCenterAbout = null;
    target.tvPersonCenterClearcahe = null;
    target.tvLogout = null;

    view7f0804b0.setOnClickListener(null);
    view7f0804b0 = null;
    view7f080227.setOnClickListener(null);
    view7f080227 = null;
    view7f0804ac.setOnClickListener(null);
    view7f0804ac = null;
    view7f0804ae.setOnClickListener(null);
    view7f0804ae = null;
    view7f0804b1.setOnClickListener(null);
    view7f0804b1 = null;
    view7f0804a9.setOnClickListener(null);
    view7f0804a9 = null;
    view7f0804ab.setOnClickListener(null);
    view7f0804ab = null;
    view7f080487.setOnClickListener(null);
    view7f080487 = null;
  }
}
