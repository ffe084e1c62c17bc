/*
 * Loading dialog: the login module's ProDialog, reused unchanged in this package.
 */
package com.zenreren.useraccount.userinfosetting.view;

import android.content.Context;

/**
 * 加载中对话框
 */
public class ProDialog extends com.zenreren.base.authentication.view.ProDialog {
    public ProDialog(Context context) {
        super(context);
    }
}
