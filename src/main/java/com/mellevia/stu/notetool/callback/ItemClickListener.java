/*
 * Callback for a row tap or long press, given the row position and view.
 */
package com.mellevia.stu.notetool.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(int position, View view);

    void onItemLongClick(int position, View view);
}
