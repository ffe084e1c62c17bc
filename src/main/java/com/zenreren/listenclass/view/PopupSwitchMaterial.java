/*
 * Shows a list of materials in a popup that slides down from above, and reports the chosen item to
 * the caller. The constructor stores the list and callback, then sets the layout. onViewCreated
 * builds the adapter from the stored list. A row click highlights that row, passes the item's file
 * URL and name to PopupCallback, and closes the popup. updateList and updateFocus work only after
 * onViewCreated has created the adapter.
 */
package com.zenreren.listenclass.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.MaterialAdapter;
import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.common.PopupCallback;
import com.socks.library.KLog;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class PopupSwitchMaterial extends BasePopupWindow {

    private RecyclerView mRecyclerView;
    private List<MaterialBean> materialBeanList;
    private MaterialAdapter materialAdapter;
    private PopupCallback mPopupCallback;

    public PopupSwitchMaterial(Context context, List<MaterialBean> data, PopupCallback popupCallback) {
        super(context);
        // onViewCreated builds the adapter from this field, so the list has to be stored before
        // the content view is created.
        this.materialBeanList = data;
        mPopupCallback = popupCallback;
        setContentView(R.layout.popu_material_list);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        materialAdapter = new MaterialAdapter(materialBeanList);
        RecyclerView mRecyclerView = contentView.findViewById(R.id.rv_material);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(materialAdapter);
        // Positions come from the adapter and are looked up in materialBeanList, so the adapter
        // and this field must hold the same list.
        materialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int postion) {
                KLog.i(postion);
                materialAdapter.updateFocus(postion);
                // The file URL and file name are read from the bean at the clicked position; the
                // popup then closes itself.
                mPopupCallback.click(materialBeanList.get(postion).getFileUrl(),materialBeanList.get(postion).getFileName());
                dismiss();
            }

            @Override
            public void onLongClick(int postion) {

            }
        });
    }

    /**
     * Updates both the field and the adapter, so later clicks look up the new list. Calling this
     * before onViewCreated has run would hit a null adapter.
     */
    public void updateList(List<MaterialBean> data) {
        materialBeanList = data;
        materialAdapter.updateData(data);
    }

    /**
     * Only moves the adapter's highlight; unlike a click, it does not call the callback or close
     * the popup.
     */
    public void updateFocus(int cur) {
        materialAdapter.updateFocus(cur);
    }


    @Override
    protected Animation onCreateShowAnimation() {
        // Starts one full popup height above (Y -1 relative to self) and slides down to its place
        // over 250 ms at constant speed.
        TranslateAnimation showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                ,Animation.RELATIVE_TO_SELF,-1f, Animation.RELATIVE_TO_SELF,0.f
        );
        showAnimation.setInterpolator(new LinearInterpolator());
        showAnimation.setDuration(250);
        return showAnimation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Mirrors the show animation: slides from its place up by its own height in 250 ms.
        TranslateAnimation dismissAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                ,Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,-1.0f
        );
        dismissAnimation.setInterpolator(new LinearInterpolator());
        dismissAnimation.setDuration(250);
        return dismissAnimation;
    }
}
