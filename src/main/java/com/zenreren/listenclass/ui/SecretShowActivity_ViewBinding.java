/*
 * Binds only SecretShowActivity's tv_login view and routes its taps, debounced, to onViewClicked;
 * unbind nulls the field and removes the listener.
 */
package com.zenreren.listenclass.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;

public class SecretShowActivity_ViewBinding implements Unbinder {
    public SecretShowActivity_ViewBinding(SecretShowActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SecretShowActivity_ViewBinding(final SecretShowActivity target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException if tv_login is absent; castView throws if it is not a
        // TextView.
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
        viewSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SecretShowActivity target = this.target;
        // Bindings can be cleared once; a second call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvLogin = null;

        viewSource.setOnClickListener(null);
        viewSource = null;
    }

    private SecretShowActivity target;

    /**
     * The login view, held only to detach its listener in unbind.
     */
    private View viewSource;
}
