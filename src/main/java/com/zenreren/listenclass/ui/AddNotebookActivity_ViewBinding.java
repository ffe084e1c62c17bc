/*
 * Binds the return view in an AddNotebookActivity window to onViewClicked and clears that listener
 * on unbind.
 */
package com.zenreren.listenclass.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.listenclass.R;

public class AddNotebookActivity_ViewBinding implements Unbinder {
    private AddNotebookActivity target;

    private View view7f0804c1;

    public AddNotebookActivity_ViewBinding(AddNotebookActivity target) {
        // Uses the decor view as the root, so the lookup searches the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public AddNotebookActivity_ViewBinding(final AddNotebookActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the text names the method in that
        // error.
        view = Utils.findRequiredView(source, R.id.tv_return, "method 'onViewClicked'");
        view7f0804c1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f0804c1.setOnClickListener(null);
        view7f0804c1 = null;
    }
}
