/*
 * Puts an 8dp gap beside each item: odd adapter positions get it on the left and even ones on the
 * right, so neighbouring items share the gap between them.
 */
package com.zenreren.listenclass.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.socks.library.KLog;

public class GroupSpaceItemDecoration extends RecyclerView.ItemDecoration {
    int delta= SizeUtils.dp2px(8);
    int padding= SizeUtils.dp2px(1);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        KLog.i(parent.getChildAdapterPosition(view)%2);
        // getChildAdapterPosition returns -1 for a view with no position; -1 % 2 is -1 in Java, so
        // neither branch sets an offset.
        if(parent.getChildAdapterPosition(view)%2==1){//奇数
            outRect.right = 0;
            outRect.left = delta;
        }else if(parent.getChildAdapterPosition(view)%2==0){//偶数
            outRect.right = delta;
        }
    }
}
