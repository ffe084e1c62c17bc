// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): the answer to an authorization.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
