/*
 * A thin wrapper over a single ListPopupWindow created in the constructor. Callers set the anchor,
 * string items, modality and listeners, then call show; hide dismisses the popup. Each method
 * forwards straight to the platform popup.
 */
package com.mellevia.stu.notetool.View;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.List;

/**
 * 锚定在某个视图上的列表弹窗
 */
public class PopupWindowList {
    /**
     * A callback with no arguments, adapted to the platform dismiss listener in
     * setOnDissmisListener.
     */
    public interface OnDissmis {
        void onDesimiss();
    }

    private final Context mContext;
    private final ListPopupWindow mPopup;

    public PopupWindowList(Context context) {
        mContext = context;
        mPopup = new ListPopupWindow(context);
    }

    public void setAnchorView(View anchor) {
        mPopup.setAnchorView(anchor);
    }

    /**
     * Each call installs a new ArrayAdapter over the given list and draws each string with the
     * built-in one-line item layout.
     */
    public void setItemData(List<String> items) {
        mPopup.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, items));
    }

    public void setModal(boolean modal) {
        mPopup.setModal(modal);
    }

    /**
     * The popup is placed relative to the anchor, so setAnchorView should be called before show.
     */
    public void show() {
        mPopup.show();
    }

    public void hide() {
        mPopup.dismiss();
    }

    public void setOnDissmisListener(OnDissmis listener) {
        mPopup.setOnDismissListener(listener::onDesimiss);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mPopup.setOnItemClickListener(listener);
    }
}
