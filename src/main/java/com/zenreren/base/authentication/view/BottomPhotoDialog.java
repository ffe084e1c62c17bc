/*
 * Shows a bottom dialog with two choices, taking a photo or picking an existing one, and reports
 * the tap to an OnClickItemListener. createView inflates the layout. onViewCreated then looks up
 * the two TextViews and attaches click handlers, each of which calls the matching callback when a
 * listener is set and then dismisses the dialog. The no-argument constructor passes null, in which
 * case a tap only closes the dialog.
 */
package com.zenreren.base.authentication.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenreren.base.authentication.R;

/**
 * 头像弹窗
 */
public class BottomPhotoDialog extends BottomDialog {

    public interface OnClickItemListener {
        //点击选择头像
        void onClickSelectPhoto();

        //点击拍照
        void onClickTakePhoto();
    }

    private OnClickItemListener onClickItemListener;
    TextView mTvTakePhoto;
    TextView mTvSelectPhoto;

    public BottomPhotoDialog(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public BottomPhotoDialog() {
        this(null);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.authentication_view_photo_list, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void __bindViews(View rootView) {
        mTvTakePhoto = rootView.findViewById(R.id.tv_take_photo);
        mTvSelectPhoto = rootView.findViewById(R.id.tv_select_photo);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Must run before the listeners below are attached, since the two TextView fields stay
        // null until these lookups fill them.
        __bindViews(rootView);
        mTvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickTakePhoto();
                }
                // Dismisses after the callback, so the listener runs while the dialog is still
                // showing, and the dialog closes even when no listener was given.
                dismiss();
            }
        });
        mTvSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickSelectPhoto();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
