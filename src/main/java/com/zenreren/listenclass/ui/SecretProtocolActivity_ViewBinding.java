/*
 * Binds SecretProtocolActivity's title, return button and web view from a layout and routes return
 * taps to onViewClicked. unbind may run once: it clears target, nulls the three fields and removes
 * the listener held in viewSource.
 */
package com.zenreren.listenclass.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;

public class SecretProtocolActivity_ViewBinding implements Unbinder {
    /**
     * Uses the window's decor view, so the whole activity layout is searched.
     */
    public SecretProtocolActivity_ViewBinding(SecretProtocolActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SecretProtocolActivity_ViewBinding(final SecretProtocolActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw IllegalStateException when the id is missing from the layout.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_about_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_about_return, "field 'tvAboutReturn' and method 'onViewClicked'");
        target.tvAboutReturn = Utils.castView(view, R.id.tv_about_return, "field 'tvAboutReturn'", TextView.class);
        viewSource = view;
        // Repeat taps posted in the same frame are dropped before onViewClicked runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    }

    @Override
    public void unbind() {
        SecretProtocolActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.tvAboutReturn = null;
        target.webview = null;

        viewSource.setOnClickListener(null);
        viewSource = null;
    }

    private SecretProtocolActivity target;

    /**
     * The return button, kept only so unbind can detach its listener.
     */
    private View viewSource;
}
