/*
 * Looks up the views of a MaterialShowBaseActivity layout once, stores them in the activity's
 * fields and sends every clickable one to the activity's single onViewClicked method. The
 * constructor fills the activity fields and keeps a private reference to each clickable view.
 * unbind undoes this: it clears the activity fields, then removes each stored listener. unbind
 * must come after construction and only once per binding.
 */
package com.zenreren.listenclass.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.view.MaterialView;
import com.zenreren.listenclass.view.TPView;

public class MaterialShowBaseActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to reject a second call.
   */
  private MaterialShowBaseActivity target;

  /**
   * Each viewNN field holds one clickable view so unbind can remove its listener after the
   * activity fields are already null.
   */
  private View view95;

  private View view89;

  private View view71;

  private View view77;

  private View view82;

  private View view73;

  private View view69;

  private View view64;

  private View view63;

  private View view93;

  private View view96;

  private View view140;

  /**
   * Binds against the window's decor view, so every id must appear somewhere in the activity's
   * content once setContentView has run.
   */
  public MaterialShowBaseActivity_ViewBinding(MaterialShowBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MaterialShowBaseActivity_ViewBinding(final MaterialShowBaseActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException quoting this description if the id is
    // absent, so a layout without this view fails here rather than with a later null pointer.
    view = Utils.findRequiredView(source, R.id.tv_material_return, "field 'tvMaterialReturn' and method 'onViewClicked'");
    // castView throws if the found view is not a TextView, again naming the field in the message.
    target.tvMaterialReturn = Utils.castView(view, R.id.tv_material_return, "field 'tvMaterialReturn'", TextView.class);
    view95 = view;
    // A debouncing listener drops a click that arrives before the previous one has finished being
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same handler with itself as argument, so onViewClicked
        // must tell the actions apart by view id.
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one step and need no field of their own
    // here.
    target.tvMaterialTitle = Utils.findRequiredViewAsType(source, R.id.tv_material_title, "field 'tvMaterialTitle'", TextView.class);
    target.clMaterialShowTitle = Utils.findRequiredViewAsType(source, R.id.cl_material_show_title, "field 'clMaterialShowTitle'", ConstraintLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", MaterialView.class);
    view = Utils.findRequiredView(source, R.id.tv_college_eraser, "field 'tvCollegeEraser' and method 'onViewClicked'");
    target.tvCollegeEraser = Utils.castView(view, R.id.tv_college_eraser, "field 'tvCollegeEraser'", ImageView.class);
    view89 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_college_pen, "field 'tvCollegePen' and method 'onViewClicked'");
    target.tvCollegePen = Utils.castView(view, R.id.tv_college_pen, "field 'tvCollegePen'", ImageView.class);
    view71 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_material_share, "field 'tvMaterialShare' and method 'onViewClicked'");
    target.tvMaterialShare = Utils.castView(view, R.id.tv_material_share, "field 'tvMaterialShare'", ImageView.class);
    view77 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pen_revoke, "field 'ivPenRevoke' and method 'onViewClicked'");
    target.ivPenRevoke = Utils.castView(view, R.id.iv_pen_revoke, "field 'ivPenRevoke'", ImageView.class);
    view82 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clMaterialShowTool = Utils.findRequiredViewAsType(source, R.id.cl_material_show_tool, "field 'clMaterialShowTool'", ConstraintLayout.class);
    target.tpDiscuss = Utils.findRequiredViewAsType(source, R.id.tp_discuss, "field 'tpDiscuss'", TPView.class);
    view = Utils.findRequiredView(source, R.id.tv_scan_qr, "field 'tvScanQr' and method 'onViewClicked'");
    target.tvScanQr = Utils.castView(view, R.id.tv_scan_qr, "field 'tvScanQr'", ImageView.class);
    view73 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The ivWaitClass field is filled from the tv_wait_class view and cast to TextView.
    target.ivWaitClass = Utils.findRequiredViewAsType(source, R.id.tv_wait_class, "field 'ivWaitClass'", TextView.class);
    target.tvMaterialDiscuss = Utils.findRequiredViewAsType(source, R.id.tv_material_discuss, "field 'tvMaterialDiscuss'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_discuss_pen, "field 'tvDiscussPen' and method 'onViewClicked'");
    target.tvDiscussPen = Utils.castView(view, R.id.tv_discuss_pen, "field 'tvDiscussPen'", TextView.class);
    view69 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_discuss_erase, "field 'tvDiscussErase' and method 'onViewClicked'");
    target.tvDiscussErase = Utils.castView(view, R.id.tv_discuss_erase, "field 'tvDiscussErase'", TextView.class);
    view64 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_discuss_screen, "field 'tvDiscussScreen' and method 'onViewClicked'");
    target.tvDiscussScreen = Utils.castView(view, R.id.tv_discuss_screen, "field 'tvDiscussScreen'", TextView.class);
    view63 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_discuss_whiteboard, "field 'tvDiscussWhiteboard' and method 'onViewClicked'");
    target.tvDiscussWhiteboard = Utils.castView(view, R.id.tv_discuss_whiteboard, "field 'tvDiscussWhiteboard'", TextView.class);
    view93 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_discuss_takephoto, "field 'tvDiscussTakephoto' and method 'onViewClicked'");
    target.tvDiscussTakephoto = Utils.castView(view, R.id.tv_discuss_takephoto, "field 'tvDiscussTakephoto'", TextView.class);
    view96 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clDiscussTools = Utils.findRequiredViewAsType(source, R.id.cl_discuss_tools, "field 'clDiscussTools'", ConstraintLayout.class);
    target.clmaterialroot = Utils.findRequiredViewAsType(source, R.id.cl_material_root, "field 'clmaterialroot'", ConstraintLayout.class);
    // No cast is applied, so viewcontainer is held as a plain View.
    target.viewcontainer = Utils.findRequiredView(source, R.id.view_container, "field 'viewcontainer'");
    target.tvNoSupport = Utils.findRequiredViewAsType(source, R.id.tv_no_support, "field 'tvNoSupport'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_material_tool, "field 'ivMaterialTool' and method 'onViewClicked'");
    target.ivMaterialTool = Utils.castView(view, R.id.iv_material_tool, "field 'ivMaterialTool'", ImageView.class);
    view140 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivDiscussSplit = Utils.findRequiredViewAsType(source, R.id.iv_discuss_split, "field 'ivDiscussSplit'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the activity fields be cleared after this.target has already been
    // set to null.
    MaterialShowBaseActivity target = this.target;
    // A second unbind reaches this line with target null and fails instead of clearing views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from pointing at the old view tree after unbind.
    target.tvMaterialReturn = null;
    target.tvMaterialTitle = null;
    target.clMaterialShowTitle = null;
    target.flContainer = null;
    target.tvCollegeEraser = null;
    target.tvCollegePen = null;
    target.tvMaterialShare = null;
    target.ivPenRevoke = null;
    target.clMaterialShowTool = null;
    target.tpDiscuss = null;
    target.tvScanQr = null;
    target.ivWaitClass = null;
    target.tvMaterialDiscuss = null;
    target.tvDiscussPen = null;
    target.tvDiscussErase = null;
    target.tvDiscussScreen = null;
    target.tvDiscussWhiteboard = null;
    target.tvDiscussTakephoto = null;
    target.clDiscussTools = null;
    target.clmaterialroot = null;
    target.viewcontainer = null;
    target.tvNoSupport = null;
    target.ivMaterialTool = null;
    target.ivDiscussSplit = null;

    // Each listener captures the activity, so removing it stops the views from keeping the
    // activity reachable.
    view95.setOnClickListener(null);
    view95 = null;
    view89.setOnClickListener(null);
    view89 = null;
    view71.setOnClickListener(null);
    view71 = null;
    view77.setOnClickListener(null);
    view77 = null;
    view82.setOnClickListener(null);
    view82 = null;
    view73.setOnClickListener(null);
    view73 = null;
    view69.setOnClickListener(null);
    view69 = null;
    view64.setOnClickListener(null);
    view64 = null;
    view63.setOnClickListener(null);
    view63 = null;
    view93.setOnClickListener(null);
    view93 = null;
    view96.setOnClickListener(null);
    view96 = null;
    view140.setOnClickListener(null);
    view140 = null;
  }
}
