/*
 * Butter Knife view binding for AboutActivity. It fills the tvAboutReturn, tvVersion and
 * tvSecretPotorol fields and sends clicks on the return view to onViewClicked. unbind sets those
 * fields to null, removes the listener, and throws if called twice.
 */
package com.zenreren.listenclass.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Binds against the window's decor view, so the content view must already be set, or the
     * required lookups throw.
     */
    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_about_return, "field 'tvAboutReturn' and method 'onViewClicked'");
        target.tvAboutReturn = Utils.castView(view, R.id.tv_about_return, "field 'tvAboutReturn'", TextView.class);
        // Stored so unbind can detach the listener once target's field has been cleared.
        viewSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.tvSecretPotorol = Utils.findRequiredViewAsType(source, R.id.tv_secret_potorol, "field 'tvSecretPotorol'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvAboutReturn = null;
        target.tvVersion = null;
        target.tvSecretPotorol = null;

        viewSource.setOnClickListener(null);
        viewSource = null;
    }

    private AboutActivity target;

    private View viewSource;
}
