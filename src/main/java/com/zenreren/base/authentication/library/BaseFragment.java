/*
 * Base fragment for the authentication module. onCreateView inflates the subclass's layout without
 * attaching it, and onViewCreated calls init(view) before initData, so views are found before any
 * data loads. Helpers are provided for one shared progress dialog, hiding the keyboard and long
 * toasts.
 */
package com.zenreren.base.authentication.library;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenreren.base.authentication.utils.ToastUtil;
import com.zenreren.base.authentication.view.ProDialog;

/**
 * 认证模块Fragment基类: 由 getContentId 给出布局, init 查找控件, initData 加载数据
 */
public abstract class BaseFragment extends Fragment {
    /**
     * One dialog is reused for the fragment's lifetime.
     */
    private ProDialog mProDialog;

    protected abstract int getContentId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        initData();
    }

    protected void init(View view) {
    }

    protected void initData() {
    }

    protected void showProcessDialog() {
        // The first call creates the dialog through ProDialog.show. Later calls only re-show it if
        // it is hidden, so repeated calls do not stack dialogs.
        if (mProDialog == null) {
            mProDialog = ProDialog.show(getContext());
        } else if (!mProDialog.isShowing()) {
            mProDialog.show();
        }
    }

    protected void dismissProcessDialog() {
        // The null check makes dismissing safe to call before any dialog has been shown.
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.cancel();
        }
    }

    protected void hideKeyboard() {
        // getActivity() is null once the fragment is detached, and with no focused view there is
        // no window token to hide the keyboard from.
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void toast(int stringId) {
        ToastUtil.show(getContext(), stringId, Toast.LENGTH_LONG);
    }
}
