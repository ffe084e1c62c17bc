/*
 * A message object carrying a type string and an untyped payload, used to pass notices such as
 * sign-in, TCP, Wi-Fi, download and screen-projection changes between parts of the app. Senders
 * build it with one of the constants below. Receivers compare getMsgType() with those constants
 * and cast getObject() to whatever that type carries.
 */
package com.zenreren.listenclass.common;

public class MessageEvent {
    /**
     * Each constant's value equals its own name, so receivers can match by string equality. A new
     * constant needs a value no other constant uses, or two events become indistinguishable.
     */
    public static final String SIGN_IN_OVER = "SIGN_IN_OVER";

    public static final String START_FILE_TCP = "START_FILE_TCP";

    public static final String MSG_DOWNLOADED_SUCCESS = "MSG_DOWNLOADED_SUCCESS";
    public static final String MSG_DOWNLOADED_EDIT_COMPLETE = "MSG_DOWNLOADED_EDIT_COMPLETE";
    public static final String MSG_DOWNLOADED_EDIT = "MSG_DOWNLOADED_EDIT";
    public static final String MSG_HIDE_DOWNLOAD_EDIT = "MSG_HIDE_DOWNLOAD_EDIT";
    public static final String MSG_SHOW_DOWNLOAD_EDIT = "MSG_SHOW_DOWNLOAD_EDIT";
    public static final String MSG_IMAGE_ONCLICK = "MSG_IMAGE_ONCLICK";
    public static final String MSG_VIDEO_SEEK_HIDE = "MSG_VIDEO_SEEK_HIDE";
    public static final String MSG_VIDEO_SEEK_VISIBLE = "MSG_VIDEO_SEEK_VISIBLE";
    public static final String MSG_START_SCREENBROADCAST = "MSG_START_SCREENBROADCAST";
    public static final String MSG_MATERIAL_SHARE_UPDATE = "MSG_MATERIAL_SHARE_UPDATE";
    public static final String MSG_STOP_SCREENBROADCAST = "MSG_STOP_SCREENBROADCAST";
    public static final String MSG_INIT_ZMQ = "MSG_INIT_ZMQ";
    public static final String MSG_SCREEN_PROJECTION_SEND_FAIL = "MSG_SCREEN_PROJECTION_SEND_FAIL";
    public static final String MSG_SCREEN_PROJECTION_CONNECT_FAIL = "MSG_SCREEN_PROJECTION_CONNECT_FAIL";
    public static final String MSG_SCREEN_PROJECTION_SUCCESS = "MSG_SCREEN_PROJECTION_SUCCESS";
    public static final String MSG_SCAN_RESULT = "MSG_SCAN_RESULT";
    public static final String MSG_DELETE_IMAGE = "MSG_DELETE_IMAGE";
    public static final String MSG_TEST_TENCENT = "MSG_TEST_TENCENT";
    public static final String HIDE_SHOT_ICON = "HIDE_SHOT_ICON";
    public static final String SHOW_SHOT_ICON = "SHOW_SHOT_ICON";
    public static final String UPDATE_QUESTION_COMMIT = "UPDATE_QUESTION_COMMIT";
    public static final String TCP_CONNECT_FAILED = "TCP_CONNECT_FAILED";
    public static final String TCP_CONNECT_SUCCESS = "TCP_CONNECT_SUCCESS";
    public static final String REFESH_BOD_MATERIAL = "REFESH_BOD_MATERIAL";
    public static final String TCP_GET_BASEINFO = "TCP_GET_BASEINFO";
    public static final String DISCONNECT_TCP_EXCEPTION = "DISCONNECT_TCP_EXCEPTION";
    public static final String FILE_RECEIVE = "FILE_RECEIVE";
    public static final String WIFI_DISABLED = "WIFI_DISABLED";
    public static final String WIFI_ENABLED = "WIFI_ENABLED";
    public static final String TCP_MESSAGE = "TCP_MESSAGE";
    public static final String CONNECT_TCP = "CONNECT_TCP";
    public static final String LATER_START_SIGN = "LATER_START_SIGN";
    private String msgType;
    /**
     * Its type depends on msgType and is not checked here. It may be null when a message needs no
     * data, and a wrong cast fails only at the receiver.
     */
    private Object object;

    /**
     * Both fields are stored as given, with no check on msgType.
     */
    public MessageEvent(String msgType, Object object) {
        super();
        this.msgType = msgType;
        this.object = object;
    }


    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }



    public Object getObject() {
        return object;
    }

    /**
     * The setters let an instance be retyped and reused; any receiver still holding it then sees
     * the new values.
     */
    public void setObject(Object object) {
        this.object = object;
    }
}
