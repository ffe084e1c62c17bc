/*
 * Wires the views of a MaterialShowActivityV6 layout into the activity's fields and routes taps on
 * thirteen of them to the activity's single onViewClicked method, using ButterKnife's lookup
 * helpers. The constructor finds each id under a root view and casts it to the field's declared
 * type. For each clickable view it also keeps the raw view in a private field and attaches a
 * debounced listener. unbind reverses this once: it nulls every field it set on the activity and
 * detaches each stored listener. After that the object is spent, and a second call throws.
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

public class MaterialShowActivityV6_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private MaterialShowActivityV6 target;

  /**
   * Each private *View field keeps the clickable view itself, so unbind can remove its listener
   * even after the matching activity field has been nulled.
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

  private View ivSwitchMaterialView;

  /**
   * Uses the window's decor view as the search root, so it only works once the activity's layout
   * has been set; before that the required lookups find nothing and throw.
   */
  public MaterialShowActivityV6_ViewBinding(MaterialShowActivityV6 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required: a missing id, or a view of the wrong class, throws
   * IllegalStateException whose message names the field from the description string, so the layout
   * and the activity's field types must agree. For example, if tv_scan_qr were a TextView, the
   * castView to ImageView would fail and name 'tvScanQr'.
   */
  public MaterialShowActivityV6_ViewBinding(final MaterialShowActivityV6 target, View source) {
    this.target = target;

    // Reused for each clickable view, so the same object is cast into the activity field, stored
    // for unbind and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_material_return, "field 'tvMaterialReturn' and method 'onViewClicked'");
    target.tvMaterialReturn = Utils.castView(view, R.id.tv_material_return, "field 'tvMaterialReturn'", TextView.class);
    tvMaterialReturnView = view;
    // The debouncing listener drops a further click that arrives before the previous one has been
    // dispatched, across all such listeners. It passes the tapped view as p0, so one handler can
    // tell which of the thirteen buttons fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are found and cast in one step and get no listener, so no holder field is
    // kept for them.
    target.tvMaterialTitle = Utils.findRequiredViewAsType(source, R.id.tv_material_title, "field 'tvMaterialTitle'", TextView.class);
    target.clMaterialShowTitle = Utils.findRequiredViewAsType(source, R.id.cl_material_show_title, "field 'clMaterialShowTitle'", ConstraintLayout.class);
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
    // tpDiscuss and flContainer are typed as this app's own view classes, so the layout must
    // declare those classes, or subclasses of them, at these ids.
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
    // No type is requested, so any View at view_container is accepted and assigned as a plain
    // View.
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
    target.ivDiscussSplit = Utils.findRequiredViewAsType(source, R.id.iv_discuss_split, "field 'ivDiscussSplit'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_switch_material, "field 'ivSwitchMaterial' and method 'onViewClicked'");
    target.ivSwitchMaterial = Utils.castView(view, R.id.iv_switch_material, "field 'ivSwitchMaterial'", ImageView.class);
    ivSwitchMaterialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * The anonymous listeners hold the constructor's final target parameter, not this.target, so
   * nulling the field alone would not stop taps. Each listener is therefore detached below, so a
   * click after unbind cannot call into the activity.
   */
  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the rest of the method can still reach
    // the activity.
    MaterialShowActivityV6 target = this.target;
    // Unbinding twice is treated as an error; the second call finds target already null and throws
    // before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.ivSwitchMaterial = null;

    // No null checks are needed on the holders: a constructed object has all thirteen set, because
    // the constructor would have thrown first. After the first unbind, the guard above throws
    // before this point is reached.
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
    ivMaterialToolView = null;
    // Last holder; once it is cleared, the object keeps no reference to any view or to the
    // activity.
    ivSwitchMaterialView.setOnClickListener(null);
    ivSwitchMaterialView = null;
  }
}
