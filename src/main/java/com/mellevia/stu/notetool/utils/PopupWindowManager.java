/*
 * Shows a pop-up menu of delete actions anchored to a given view, and declares two callback
 * interfaces for pop-up windows. showPopMenu inflates the delete menu resource, logs the title of
 * whichever item is tapped and then shows the menu, keeping no reference to it afterwards.
 */
package com.mellevia.stu.notetool.utils;

import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.PopupMenu;

import com.mellevia.stu.notetool.R;
import com.mellevia.stu.notetool.adapter.NoteSubjectAdapter;

/**
 * 类说明: PopupWindow弹窗管理类
 */
public class PopupWindowManager {
    private static PopupWindow popClass;
    public PopupWindowManager(){
    }

    public static void showPopMenu(final Context context, View view, int position){
        PopupMenu popupMenu= new PopupMenu(context, view);// view 为需要显示这个弹出菜单的控件
        popupMenu.getMenuInflater().inflate(R.menu.lgnotelib_item_delete_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Log.v("点击了：",menuItem.getTitle()+"");// 这里可以处理点击事件
                // Returning false reports the tap as not consumed, so the item gets no handling
                // here beyond the log line.
                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });

        popupMenu.show();
    }

    //选择图片（拍照/打开相册）点击事件例接口
    public interface ImageEventListener {
        /**
         * Each callback is handed the PopupWindow it came from, so the implementer can close it.
         */
        void onCameraClick(PopupWindow popupWindow);

        void onAlbumClick(PopupWindow popupWindow);

        void onCancelClick(PopupWindow popupWindow);

    }

    //弹窗布局中点击事件接口
    public interface PopClassEventListener{
        void onItemSelected(NoteSubjectAdapter classView, PopupWindow popupWindow, int currentImage);
        void onPopClassDismiss(View rl_fullscreen);
    }
}
