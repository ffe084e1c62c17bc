/*
 * Declares one callback that receives the name of a called JavaScript function.
 */
package com.zenreren.listenclass.download;

public interface WebViewJavaScriptFunction {
    /**
     * JS调用java方法
     * @param functionName
     */
    void onJsFunctionCalled(String functionName);
}
