/*
 * Callback through which a popup reports a chosen type and its data.
 */
package com.zenreren.listenclass.common;

public interface PopupCallback {
    void click(String type,String data);
}
