/*
 * Binds the return, title and content text views of UserSecretProtocolActivity to the activity's
 * fields. Clicks on the return view are routed to the activity's argument-free onViewClicked. That
 * view is also kept here so that unbind can detach its listener after clearing the fields.
 */
package com.zenreren.listenclass.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;

public class UserSecretProtocolActivity_ViewBinding implements Unbinder {
    public UserSecretProtocolActivity_ViewBinding(UserSecretProtocolActivity target) {
        // Searches from the window's decor view, so all three ids must be in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public UserSecretProtocolActivity_ViewBinding(final UserSecretProtocolActivity target, View source) {
        this.target = target;

        View view;
        // If the id is absent, or the view is not a TextView, binding fails with an exception that
        // quotes this description.
        view = Utils.findRequiredView(source, R.id.tv_about_return, "field 'tvAboutReturn' and method 'onViewClicked'");
        target.tvAboutReturn = Utils.castView(view, R.id.tv_about_return, "field 'tvAboutReturn'", TextView.class);
        view2131231771 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The activity's handler takes no arguments, so the clicked view is not passed on.
                target.onViewClicked();
            }
        });
        target.tvAboutTitle = Utils.findRequiredViewAsType(source, R.id.tv_about_title, "field 'tvAboutTitle'", TextView.class);
        target.tvProtocolContent = Utils.findRequiredViewAsType(source, R.id.tv_protocol_content, "field 'tvProtocolContent'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes any second unbind throw instead of touching nulled fields.
        UserSecretProtocolActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvAboutReturn = null;
        target.tvAboutTitle = null;
        target.tvProtocolContent = null;

        // The listener is removed through the kept reference, since the activity's field is
        // already null.
        view2131231771.setOnClickListener(null);
        view2131231771 = null;
    }

    private UserSecretProtocolActivity target;

    private View view2131231771;
}
