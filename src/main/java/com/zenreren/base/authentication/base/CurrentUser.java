/*
 * Holds the logged-in user's details as public static fields, filled once when the class loads.
 * Each field's initializer calls a private getter. The getter calls
 * FileManager.getInstence().read() while its gate field is empty, then returns the field's current
 * value. The getters are called only from these initializers, so later changes are made by
 * assigning the public fields directly.
 */
package com.zenreren.base.authentication.base;

import android.text.TextUtils;

public class CurrentUser {

    /**
     * Static initializers run in textual order, so Token is still null here and getToken always
     * calls read(); each later field is then assigned whatever value it holds after its own getter
     * returns.
     */
    public static String Token = getToken();
    public static String UserID = getUserID();
    public static String UserName = getUserName();
    public static String Gender = getGender();
    public static String GradeID = getGradeID();
    public static String GradeName = getGradeName();
    public static String GlobalGrade = getGlobalGrade();
    public static String GroupID = getGroupID();
    public static String GroupName = getGroupName();
    public static String SubjectIDs = getSubjectIDs();
    public static String SubjectNames = getSubjectNames();
    /**
     * int fields start at 0, so UserType and UserClass stay 0 unless read() sets them.
     */
    public static int UserType = getUserType();
    public static int UserClass = getUserClass();
    public static String PhotoPath = getPhotoPath();
    public static String PreLoginTime = getPreLoginTime();
    public static String PreLoginIP = getPreLoginIP();
    public static String ShortName = getShortName();
    public static String Sign = getSign();
    public static String SchoolID = getSchoolID();
    public static String SchoolName = getSchoolName();
    public static String UpdateTime = getUpdateTime();
    public static String LoginInfo = getLoginInfo();
    public static String StudyLevel = getStudyLevel();
    public static String DeviceId = getDeviceId();

    public static String CityID = getCityID();
    public static String CityName = getCityName();
    public static String CountyID = getCountyID();
    public static String CountyName = getCountyName();

    public static String SchoolUrl = getSchoolUrl();

    /**
     * Like every getter here except getSchoolName, it calls read() only while Token is empty; if
     * read() leaves Token empty, each getter reads again, 29 calls in all during class loading.
     */
    private static String getToken() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return Token;
    }

    private static String getUserID() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return UserID;
    }

    private static String getUserName() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return UserName;
    }

    private static String getGender() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return Gender;
    }

    private static String getGradeID() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return GradeID;
    }

    private static String getGradeName() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return GradeName;
    }

    private static String getGlobalGrade() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return GlobalGrade;
    }

    private static String getGroupID() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return GroupID;
    }

    private static String getGroupName() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return GroupName;
    }

    private static String getSubjectIDs() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return SubjectIDs;
    }

    private static String getSubjectNames() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return SubjectNames;
    }

    private static int getUserType() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return UserType;
    }

    private static int getUserClass() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return UserClass;
    }


    private static String getPhotoPath() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return PhotoPath;
    }

    private static String getPreLoginTime() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return PreLoginTime;
    }

    private static String getPreLoginIP() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return PreLoginIP;
    }

    private static String getShortName() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return ShortName;
    }

    private static String getSign() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return Sign;
    }

    private static String getSchoolID() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return SchoolID;
    }

    private static String getSchoolName() {
        // Gated on SchoolName rather than Token, so read() runs again whenever the school name is
        // still empty, even when a token is present.
        if (TextUtils.isEmpty(SchoolName))
            FileManager.getInstence().read();
        return SchoolName;
    }

    private static String getUpdateTime() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return UpdateTime;
    }

    private static String getLoginInfo() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return LoginInfo;
    }

    private static String getStudyLevel() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return StudyLevel;
    }

    private static String getDeviceId() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return DeviceId;
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private CurrentUser() {
    }

    private static String getCityID() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return CityID;
    }

    private static String getCityName() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return CityName;
    }

    private static String getCountyID() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return CountyID;
    }

    private static String getCountyName() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return CountyName;
    }

    private static String getSchoolUrl() {
        if (TextUtils.isEmpty(Token))
            FileManager.getInstence().read();
        return SchoolUrl;
    }


    /**
     * Reads the field's current value, so later direct assignments count; UserType 2 gives true,
     * while 0 or 3 gives false.
     */
    public static boolean isSchooolUser() {
        return UserType == 1 || UserType == 2;
    }
}
