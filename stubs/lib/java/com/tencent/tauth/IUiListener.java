// Stand-in for the QQ connect SDK (com.tencent.tauth): the answer to a login or an API call.
package com.tencent.tauth;

public interface IUiListener {

    /** The response, an org.json.JSONObject. */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
