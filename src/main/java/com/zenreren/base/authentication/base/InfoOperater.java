/*
 * Loads the saved login of the current app and reports whether it holds a usable session. The file
 * name comes either from the "authenFlag" meta-data entry of the app's own package or from the
 * string passed in. getUserInfo points FileManager at that name, reads the file, and returns true
 * only when both Token and UserID are non-empty.
 */
package com.zenreren.base.authentication.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

/**
 * 类描述：用户登录信息获取类
 */
public class InfoOperater {
    private final String AUTHEN_FLAG = "authenFlag";
    private Context context ;
    private String authenFlag ;

    public InfoOperater(Context context){
        this.context = context ;
        try {
			// If the package lookup fails, the exception is swallowed and authenFlag stays null,
			// so getUserInfo returns false.
			initAppInfo();
		} catch (PackageManager.NameNotFoundException e) {}
    }

    public  InfoOperater(String flag){
        authenFlag = flag ;
    }

    private void initAppInfo() throws PackageManager.NameNotFoundException {
		ApplicationInfo appInfo = context.getPackageManager()
				.getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);

		authenFlag = appInfo.metaData.getString(AUTHEN_FLAG) ;
	}

	/**
     * 获取当前用户的登录文件信息
    */
    public boolean getUserInfo(){
        if(TextUtils.isEmpty(authenFlag)){
            return false ;
        }
        if (context != null) {
            // Only the Context constructor sets the shared storage path. With the String
            // constructor, Constant.AUTHEN_PATH keeps whatever value it already had.
            Constant.AUTHEN_PATH = context.getExternalFilesDir(null) + File.separator + "zenreren" + File.separator + ".authen" + File.separator ;
        }

        FileManager manager = FileManager.getInstence() ;
        manager.setFileName(authenFlag);
        // A result of 0 triggers one extra read attempt; -1 and 1 do not.
        if(manager.read() == 0) {
			manager.read() ;
		}
        if (TextUtils.isEmpty(CurrentUser.Token) || TextUtils.isEmpty(CurrentUser.UserID)){
            return false ;
        }
        return true ;
    }

}
