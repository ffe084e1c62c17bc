/*
 * Binds the views of a MaterialShowActivity layout to the activity's fields and sends taps on
 * twelve of them to its onViewClicked method through ButterKnife helpers. Construction finds every
 * id under one root and casts it to the field's type. For each clickable view it stores the view
 * privately and attaches a debounced listener. unbind is the one-shot inverse: it nulls the
 * twenty-four activity fields and detaches the twelve listeners, leaving the object unusable, so a
 * repeat call throws.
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

public class MaterialShowActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is the only guard against a second
   * unbind.
   */
  private MaterialShowActivity target;

  /**
   * Holder for a clickable view, kept apart from the activity's field, so unbind can still reach
   * the view to detach its listener after that field is cleared.
   */
  private View tvMaterialReturnView;

  private View tvMaterialNotebookView;

  private View tvMaterialQuestionView;

  private View tvMaterialShareView;

  private View tvMaterialHomeworkView;

  private View tvScanQrView;

  private View tvDiscussPenView;

  private View tvDiscussEraseView;

  private View tvDiscussScreenView;

  private View tvDiscussWhiteboardView;

  private View tvDiscussTakephotoView;

  private View ivMaterialToolView;

  /**
   * Searches from the decor view of the activity's window, so it must run after the content layout
   * is in place, or the first required lookup throws.
   */
  public MaterialShowActivity_ViewBinding(MaterialShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root every id is searched under. Any id absent from it, or bound to a view of a
   * different class than the field expects, stops construction with an IllegalStateException
   * naming that field. For example, the message names 'ivMaterialTool' if iv_material_tool were
   * not an ImageView.
   */
  public MaterialShowActivity_ViewBinding(final MaterialShowActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_material_return, "field 'tvMaterialReturn' and method 'onViewClicked'");
    target.tvMaterialReturn = Utils.castView(view, R.id.tv_material_return, "field 'tvMaterialReturn'", TextView.class);
    tvMaterialReturnView = view;
    // Every button shares one handler; the tapped view arrives as p0. The debouncing listener
    // ignores a tap that comes while an earlier one from any such listener is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one call and need no holder field.
    target.tvMaterialTitle = Utils.findRequiredViewAsType(source, R.id.tv_material_title, "field 'tvMaterialTitle'", TextView.class);
    target.clMaterialShowTitle = Utils.findRequiredViewAsType(source, R.id.cl_material_show_title, "field 'clMaterialShowTitle'", ConstraintLayout.class);
    // flContainer and tpDiscuss require the app's own view classes, or subclasses of them, at
    // these ids.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", MaterialView.class);
    view = Utils.findRequiredView(source, R.id.tv_material_notebook, "field 'tvMaterialNotebook' and method 'onViewClicked'");
    target.tvMaterialNotebook = Utils.castView(view, R.id.tv_material_notebook, "field 'tvMaterialNotebook'", TextView.class);
    tvMaterialNotebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_material_question, "field 'tvMaterialQuestion' and method 'onViewClicked'");
    target.tvMaterialQuestion = Utils.castView(view, R.id.tv_material_question, "field 'tvMaterialQuestion'", TextView.class);
    tvMaterialQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_material_share, "field 'tvMaterialShare' and method 'onViewClicked'");
    target.tvMaterialShare = Utils.castView(view, R.id.tv_material_share, "field 'tvMaterialShare'", TextView.class);
    tvMaterialShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_material_homework, "field 'tvMaterialHomework' and method 'onViewClicked'");
    target.tvMaterialHomework = Utils.castView(view, R.id.tv_material_homework, "field 'tvMaterialHomework'", TextView.class);
    tvMaterialHomeworkView = view;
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
    tvScanQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivWaitClass = Utils.findRequiredViewAsType(source, R.id.tv_wait_class, "field 'ivWaitClass'", TextView.class);
    target.tvMaterialDiscuss = Utils.findRequiredViewAsType(source, R.id.tv_material_discuss, "field 'tvMaterialDiscuss'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_discuss_pen, "field 'tvDiscussPen' and method 'onViewClicked'");
    target.tvDiscussPen = Utils.castView(view, R.id.tv_discuss_pen, "field 'tvDiscussPen'", TextView.class);
    tvDiscussPenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_discuss_erase, "field 'tvDiscussErase' and method 'onViewClicked'");
    target.tvDiscussErase = Utils.castView(view, R.id.tv_discuss_erase, "field 'tvDiscussErase'", TextView.class);
    tvDiscussEraseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_discuss_screen, "field 'tvDiscussScreen' and method 'onViewClicked'");
    target.tvDiscussScreen = Utils.castView(view, R.id.tv_discuss_screen, "field 'tvDiscussScreen'", TextView.class);
    tvDiscussScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_discuss_whiteboard, "field 'tvDiscussWhiteboard' and method 'onViewClicked'");
    target.tvDiscussWhiteboard = Utils.castView(view, R.id.tv_discuss_whiteboard, "field 'tvDiscussWhiteboard'", TextView.class);
    tvDiscussWhiteboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_discuss_takephoto, "field 'tvDiscussTakephoto' and method 'onViewClicked'");
    target.tvDiscussTakephoto = Utils.castView(view, R.id.tv_discuss_takephoto, "field 'tvDiscussTakephoto'", TextView.class);
    tvDiscussTakephotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clDiscussTools = Utils.findRequiredViewAsType(source, R.id.cl_discuss_tools, "field 'clDiscussTools'", ConstraintLayout.class);
    target.clmaterialroot = Utils.findRequiredViewAsType(source, R.id.cl_material_root, "field 'clmaterialroot'", ConstraintLayout.class);
    // Untyped lookup: whatever View sits at view_container is accepted without a class check.
    target.viewcontainer = Utils.findRequiredView(source, R.id.view_container, "field 'viewcontainer'");
    target.tvNoSupport = Utils.findRequiredViewAsType(source, R.id.tv_no_support, "field 'tvNoSupport'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_material_tool, "field 'ivMaterialTool' and method 'onViewClicked'");
    target.ivMaterialTool = Utils.castView(view, R.id.iv_material_tool, "field 'ivMaterialTool'", ImageView.class);
    ivMaterialToolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last binding; reaching this point means every required view was found and the object is
    // ready for unbind.
    target.ivDiscussSplit = Utils.findRequiredViewAsType(source, R.id.iv_discuss_split, "field 'ivDiscussSplit'", ImageView.class);
  }

  /**
   * Each listener closes over the final target parameter rather than this.target, so clearing
   * fields alone would still let taps reach the activity; the listeners are removed as well.
   */
  @Override
  public void unbind() {
    // The local copy keeps the activity reachable for the field resets after this.target is
    // cleared.
    MaterialShowActivity target = this.target;
    // A second call sees null here and throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these resets, any use of a bound field by the activity sees null.
    target.tvMaterialReturn = null;
    target.tvMaterialTitle = null;
    target.clMaterialShowTitle = null;
    target.flContainer = null;
    target.tvMaterialNotebook = null;
    target.tvMaterialQuestion = null;
    target.tvMaterialShare = null;
    target.tvMaterialHomework = null;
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

    // No null checks are needed on the holders: a constructed object has all twelve set, and after
    // the first unbind the guard above throws before this point.
    tvMaterialReturnView.setOnClickListener(null);
    tvMaterialReturnView = null;
    tvMaterialNotebookView.setOnClickListener(null);
    tvMaterialNotebookView = null;
    tvMaterialQuestionView.setOnClickListener(null);
    tvMaterialQuestionView = null;
    tvMaterialShareView.setOnClickListener(null);
    tvMaterialShareView = null;
    tvMaterialHomeworkView.setOnClickListener(null);
    tvMaterialHomeworkView = null;
    tvScanQrView.setOnClickListener(null);
    tvScanQrView = null;
    tvDiscussPenView.setOnClickListener(null);
    tvDiscussPenView = null;
    tvDiscussEraseView.setOnClickListener(null);
    tvDiscussEraseView = null;
    tvDiscussScreenView.setOnClickListener(null);
    tvDiscussScreenView = null;
    tvDiscussWhiteboardView.setOnClickListener(null);
    tvDiscussWhiteboardView = null;
    tvDiscussTakephotoView.setOnClickListener(null);
    tvDiscussTakephotoView = null;
    ivMaterialToolView.setOnClickListener(null);
    // Once this holder is cleared, the binding holds no view and no activity.
    ivMaterialToolView = null;
  }
}
