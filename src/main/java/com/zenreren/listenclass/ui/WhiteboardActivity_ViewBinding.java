/*
 * Binds the four views of WhiteboardActivity, the return, pen and erase text views plus the
 * tpWhiteboard view, to the activity's fields. The three text views forward clicks, with the
 * clicked view, to the shared onViewClicked. Those three views are kept in this object so that
 * unbind can detach their listeners after clearing the fields. A second unbind call throws.
 */
package com.zenreren.listenclass.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.view.TPView;

public class WhiteboardActivity_ViewBinding implements Unbinder {
    public WhiteboardActivity_ViewBinding(WhiteboardActivity target) {
        // Uses the window's decor view as the search root for every id below.
        this(target, target.getWindow().getDecorView());
    }

    public WhiteboardActivity_ViewBinding(final WhiteboardActivity target, View source) {
        this.target = target;

        View view;
        // Binding fails with an exception that quotes this description if the view is missing or
        // is not a TextView.
        view = Utils.findRequiredView(source, R.id.tv_whiteboard_return, "field 'tvWhiteboardReturn' and method 'onViewClicked'");
        target.tvWhiteboardReturn = Utils.castView(view, R.id.tv_whiteboard_return, "field 'tvWhiteboardReturn'", TextView.class);
        view2131231995 = view;
        // Passing p0 on lets onViewClicked tell the three buttons apart by id. The debouncing
        // listener drops a rapid repeat click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The drawing view is cast to TPView and gets no listener, so no separate reference to it
        // is kept.
        target.tpWhiteboard = Utils.findRequiredViewAsType(source, R.id.tp_whiteboard, "field 'tpWhiteboard'", TPView.class);
        view = Utils.findRequiredView(source, R.id.tv_whiteboard_pen, "field 'tvWhiteboardPen' and method 'onViewClicked'");
        target.tvWhiteboardPen = Utils.castView(view, R.id.tv_whiteboard_pen, "field 'tvWhiteboardPen'", TextView.class);
        view2131231997 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_whiteboard_erase, "field 'tvWhiteboardErase' and method 'onViewClicked'");
        target.tvWhiteboardErase = Utils.castView(view, R.id.tv_whiteboard_erase, "field 'tvWhiteboardErase'", TextView.class);
        view2131231996 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets target be nulled first, which turns a repeated unbind into an
        // IllegalStateException.
        WhiteboardActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvWhiteboardReturn = null;
        target.tpWhiteboard = null;
        target.tvWhiteboardPen = null;
        target.tvWhiteboardErase = null;

        // Each listener is detached through the view reference held here, because the activity's
        // fields were nulled just above.
        view2131231995.setOnClickListener(null);
        view2131231995 = null;
        view2131231997.setOnClickListener(null);
        view2131231997 = null;
        view2131231996.setOnClickListener(null);
        view2131231996 = null;
    }

    private WhiteboardActivity target;

    /**
     * Each of these three fields holds one of the clickable views until unbind removes its
     * listener.
     */
    private View view2131231995;

    private View view2131231997;

    private View view2131231996;
}
