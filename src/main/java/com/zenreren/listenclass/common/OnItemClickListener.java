/*
 * Reports taps and long presses on a list item by its position.
 */
package com.zenreren.listenclass.common;

public interface OnItemClickListener {
    void onClick(int position);
    void onLongClick(int position);
}
