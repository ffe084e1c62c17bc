/*
 * Process-wide hub for session callbacks. Any number of TokenListener objects can be registered,
 * and invalid(type) notifies each of them. InfoListener, LoginBack and ExitBack each have a single
 * slot, where setting a new one replaces the old one. All state lives in the single lazily created
 * instance.
 */
package com.zenreren.base.authentication.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：当前登录用户信息变化监听，分别设置用户登录信息失效监听和初始化成功后的监听
 */

public class TokenManager {
    private static TokenManager manager ;
    /**
     * Keeps duplicates: a listener added twice is notified twice, and each remove drops only one
     * copy.
     */
    private List<TokenListener> list = new ArrayList<TokenListener>();
    private InfoListener infoListener ;
    private LoginBack loginBack ;
    private ExitBack exitBack ;

    private TokenManager(){
    }
    
    public static TokenManager getInstance(){
        if(manager == null ){
            manager = new TokenManager();
        }
        return manager ;
    }
    
    /**
     * 注册登录信息监听，当token失效时，各个登录界面应该重新登录
     */
    public void addTokenListener(TokenListener listener){
        if(listener != null){
            list.add(listener);
        }
    }
    
    /**
     * 移除登录信息监听，当用户已经登录之后，无需再监听token。
    */
    public void removeTokenListener(TokenListener listener){
        if(listener != null){
            list.remove(listener) ;
        }
    }   
    
    /**
     * 通知所有已注册的监听者token已失效
     */
    public void invalid(int type){
        // A listener must not add or remove listeners from inside tokenInvalid. The for-each over
        // the ArrayList would then throw ConcurrentModificationException.
        for (TokenListener listener: list) {
            listener.tokenInvalid(type);
        }
    }
    
    /**
     * 注册用户信息监听
    */
    public void setInfoListener(InfoListener infoListener){
        this.infoListener = infoListener ;
    }
    
    /**
     * 当登录信息发生变化后首先触发该方法
     */
    public void infoRefresh(){
        // With no listener set, or after setting null, this call does nothing.
        if(infoListener != null){
        	infoListener.infoRefresh();
        }
    }
    
    
    public void setLoginBack(LoginBack loginBack){
        this.loginBack = loginBack ;
    }
    
    public LoginBack getLoginBack(){
        return loginBack ;
    }
    
    public ExitBack getExitBack() {
		return exitBack;
	}

	public void setExitBack(ExitBack exitBack) {
		this.exitBack = exitBack;
	}
    
   
    
}
