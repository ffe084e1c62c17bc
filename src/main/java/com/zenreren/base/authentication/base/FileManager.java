/*
 * Persists the logged-in user's session to a file as JSON and restores it into memory. read()
 * fills this singleton's fields and the static fields of CurrentUser from two groups, authenInfo
 * and basicInfo. write() rebuilds the same two groups from those fields. The file is reached
 * through a FileUtil that exists only after setFileName, so a file name must be set before read or
 * write can do anything: until then read returns 0 and write returns false. The read field holds
 * the last outcome, and getInstence re-reads on every call until it is 1.
 */
package com.zenreren.base.authentication.base;

import android.text.TextUtils;
import android.util.Log;

import com.zenreren.base.authentication.utils.FileUtil;
import com.zenreren.base.authentication.utils.LogUtil;

import org.json.JSONObject;

public class FileManager {
	/**
	 * Keys for the authenInfo group. read() and write() must use the same constant for each value,
	 * or a saved value is never found again.
	 */
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String ORIGIN_PASSWORD = "originpassword";
	public static final String NAME_THIRD = "name";
	public static final String SET_INFO = "setInfo";
	public static final String OPENID = "openId";
	public static final String DEVICEID = "deviceId";

	/**
	 * TOKEN and USER_ID are stored in the authenInfo group; the other keys here are stored in
	 * basicInfo.
	 */
	public static final String TOKEN = "token";
	public static final String USER_ID = "UserID";
	public static final String USER_NAME = "UserName";
	public static final String GENDER = "Gender";
	public static final String GRADE_ID = "GradeID";
	public static final String GRADE_NAME = "GradeName";
	public static final String GlobalGrade = "GlobalGrade" ;
	public static final String GROUP_ID = "GroupID";
	public static final String GROUP_NAME = "GroupName";
	public static final String SUBJECT_IDS = "SubjectIDs";
	public static final String SUBJECT_NAMES = "SubjectNames";
	public static final String USER_TYPE = "UserType";
	public static final String USER_CLASS = "UserClass";
	public static final String PHOTOPATH = "PhotoPath";
	public static final String PRE_LOGIN_TIME = "PreLoginTime";
	public static final String PRE_LOGIN_IP = "PreLoginIP";
	public static final String LOCKERSTATE = "LockerState";
	public static final String LOGIN_INFO = "LoginInfo";

	/**
	 * SHORT_NAME is stored in authenInfo; the rest belong to basicInfo. COUNTRY_ID and
	 * COUNTRY_NAME hold the keys "CountyID" and "CountyName", which read() also uses as literal
	 * strings.
	 */
	public static final String SHORT_NAME  = "ShortName" ;
	public static final String SIGN = "Sign" ;
	public static final String SCHOOL_ID = "SchoolID" ;
	public static final String CITY_ID = "CityID" ;
	public static final String CITY_NAME = "CityName";
	public static final String COUNTRY_ID = "CountyID" ;
	public static final String COUNTRY_NAME = "CountyName" ;
	public static final String SCHOOL_URL = "SchoolUrl" ;
	public static final String UPDATE_TIME = "UpdateTime" ;
	public static final String COLLEGE_ID = "CollegeID" ;
	public static final String COLLEGE_NAME = "CollegeName" ;
	public static final String StudyLevel = "StudyLevel" ;
	public static final String SCHOOL_NAME = "SchoolName" ;
	
	/**
	 * Lazily created single instance shared by every caller of getInstence.
	 */
	private static FileManager fileManager;
	/**
	 * Stays null until setFileName is called; read() and write() check for null and return 0 or
	 * false.
	 */
	private FileUtil fileUtil;
	/**
	 * 保存的用户登录信息
	 */
	private String account = "";

	private String password = "";
	// 此处存放了用户登录密码(原密码)
	private String originPwd = "";

	private String loginThird = "";

	private String setInfo = "";

	private String openId = "";

	private String deviceId = "";
	/**
	 * 读取信息的状态，1读入成功，0还未读入，-1读入失败，表示第一次运行
	 */
	private int read = 0;
	private String fileName = "";
	private final String AUTHRN_INFO = "authenInfo";
	private final String BASIC_INFO = "basicInfo";
	/**
	 * Held only in memory: neither read() nor write() stores it in the file, and clearMemory does
	 * not reset it.
	 */
	private String address;// 初始配置中，需要保存服务器地址。
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getReadState() {
		return read;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
	// 设置和获取服务器地址
	public String  getAddress(){
		return address;
	}
	
	public void setAddress(String address){
		this.address = address;
	}

	public String getLoginThird() {
		return loginThird;
	}

	public void setLoginThird(String loginThird) {
		this.loginThird = loginThird;
	}

	public String getSetInfo() {
		return setInfo;
	}

	public void setSetInfo(String setInfo) {
		this.setInfo = setInfo;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
		// Each call replaces the FileUtil. The fields already in memory are kept until the next
		// successful read() overwrites them.
		fileUtil = new FileUtil(this.fileName);
	}

	/**
	 * The first call builds the instance. Every call then retries read() while the state is not 1,
	 * so once a file name is set, a later call can load data that an earlier call could not.
	 */
	public static FileManager getInstence() {
		if (fileManager == null) {
			fileManager = new FileManager();
		}
		fileManager.judjeReadState();
		return fileManager;
	}

	private FileManager() {
		// fileUtil is still null here, so read() returns 0 at once.
		read = read();
	}

	/**
	 * 判断读取信息状态，若未读入数据则继续读入
	 * 
	 */
	private void judjeReadState() {
		// The result is ignored, because read() stores it in the field itself, except when
		// fileUtil is null, where the field keeps its old value.
		if (read != 1) {
			read();
		}
	}

	/**
	 * 读取原有存储的用户信息，包括用户在初始化配置中所填写的初始服务器地址。在该对象内容为空后，应该弹出初始配置输入地址信息界面
	 * @return 表示读取的结果，其值为-1,0或1，0表示没有初始数据，比如地址、用户名密码等信息，1表示可以正确读取 到这些数据。
	 */
	public int read() {
		// Returns without touching the read field.
		if (fileUtil == null) {
			return 0;
		}
		JSONObject object;
		try {
			object = fileUtil.readAuthenFile();
			// A null result is treated as "no data yet" (0). An object with no keys at all is
			// treated as -1.
			if (object == null) {
				read = 0;
				return read;
			}
			if (object.length() == 0) {
				read = -1;
				return read;
			}
			// getJSONObject and getString throw on a missing key. The exception jumps to the catch
			// below, and fields assigned before the failing key keep their new values. Every key
			// read this way, up to LoginInfo, is therefore required.
			JSONObject jsonObject = object.getJSONObject(AUTHRN_INFO);
			account = jsonObject.getString(ACCOUNT);
			password = jsonObject.getString(PASSWORD);
			originPwd = jsonObject.getString(ORIGIN_PASSWORD) ;
			loginThird = jsonObject.getString(NAME_THIRD);
			setInfo = jsonObject.getString(SET_INFO);
			openId = jsonObject.getString(OPENID);
			// CurrentUser fields are static, so these values are shared by the whole process, not
			// held by this instance.
			CurrentUser.UserID = jsonObject.getString(USER_ID);
			CurrentUser.ShortName = jsonObject.getString(SHORT_NAME);
			CurrentUser.Token = jsonObject.getString(TOKEN);
			
			deviceId = jsonObject.getString(DEVICEID);
			
			// The same variable now points at the basicInfo group.
			jsonObject = object.getJSONObject(BASIC_INFO);
			CurrentUser.UserName = jsonObject.getString(USER_NAME);
			CurrentUser.Gender = jsonObject.getString(GENDER);
			CurrentUser.GradeID = jsonObject.getString(GRADE_ID);
			CurrentUser.GradeName = jsonObject.getString(GRADE_NAME);
			CurrentUser.GroupID = jsonObject.getString(GROUP_ID);
			CurrentUser.GroupName = jsonObject.getString(GROUP_NAME);
			CurrentUser.SubjectIDs = jsonObject.getString(SUBJECT_IDS);
			CurrentUser.SubjectNames = jsonObject.getString(SUBJECT_NAMES);
			// getInt throws if the stored value cannot be read as a number, which sends control to
			// the catch.
			CurrentUser.UserType = jsonObject.getInt(USER_TYPE);
			CurrentUser.UserClass = jsonObject.getInt(USER_CLASS);
			CurrentUser.PhotoPath = jsonObject.getString(PHOTOPATH);
			CurrentUser.PreLoginTime = jsonObject.getString(PRE_LOGIN_TIME);
            CurrentUser.Sign = jsonObject.getString(SIGN) ;
            CurrentUser.SchoolID = jsonObject.getString(SCHOOL_ID) ;
            CurrentUser.UpdateTime = jsonObject.getString(UPDATE_TIME) ;
			CurrentUser.LoginInfo = jsonObject.getString(LOGIN_INFO);

			// Accepts either "PreLoginIP" or "PreLoginIp". If neither key is present,
			// CurrentUser.PreLoginIP keeps its previous value. write() always saves it under
			// "PreLoginIP".
			if(!jsonObject.isNull("PreLoginIP")){
				CurrentUser.PreLoginIP = jsonObject.getString("PreLoginIP");
			}else if(!jsonObject.isNull("PreLoginIp")){
				CurrentUser.PreLoginIP = jsonObject.getString("PreLoginIp");
			}
			// From here on the keys are optional: isNull is true for a missing key as well as for
			// a JSON null, and either case sets the field to "".
			if(!jsonObject.isNull("CityID")){
				CurrentUser.CityID = jsonObject.getString("CityID");
			}else{
				CurrentUser.CityID = "";
			}
			if(!jsonObject.isNull("CityName")){
				CurrentUser.CityName = jsonObject.getString("CityName");
			}else{
				CurrentUser.CityName = "";
			}
			if(!jsonObject.isNull("CountyID")){
				CurrentUser.CountyID = jsonObject.getString("CountyID");
			}else{
				CurrentUser.CountyID = "";
			}
			if(!jsonObject.isNull("CountyName")){
				CurrentUser.CountyName = jsonObject.getString("CountyName");
			}else{
				CurrentUser.CountyName = "";
			}
			if(!jsonObject.isNull("SchoolUrl")){
				CurrentUser.SchoolUrl = jsonObject.getString("SchoolUrl");
				// Ensures a trailing slash: "abc" becomes "abc/", "abc/" stays the same, and an
				// empty string stays empty.
				if(!TextUtils.isEmpty(CurrentUser.SchoolUrl) && !CurrentUser.SchoolUrl.endsWith("/")){
					CurrentUser.SchoolUrl = CurrentUser.SchoolUrl + "/";
				}
			}else{
				CurrentUser.SchoolUrl = "";
			}
			if(!jsonObject.isNull(StudyLevel)){
				CurrentUser.StudyLevel = jsonObject.getString(StudyLevel);
			}else{
				Log.e("FileManager","cause by:");
				CurrentUser.StudyLevel = "";
			}
			if(!jsonObject.isNull(SCHOOL_NAME)){
				CurrentUser.SchoolName = jsonObject.getString(SCHOOL_NAME);
			}else{
				LogUtil.e("未获取到SchoolName信息，将其置为空");
				CurrentUser.SchoolName = "";
			}
			//共有信息GlobalGrade中的静态变量值
			if(!jsonObject.isNull(GlobalGrade)){
				CurrentUser.GlobalGrade = jsonObject.getString(GlobalGrade);
			}else{
				LogUtil.e("未获取到GlobalGrade信息，将其置为空");
				CurrentUser.GlobalGrade = "";
			}
			// Reached only after every required key in both groups has been parsed.
			read = 1;
		} catch (Exception e) {
			System.out.println("-------read--Exception-------");
			e.printStackTrace();
			// On any failure the file is reset. If the reset reports failure, read keeps whatever
			// value it had before this call.
			if (fileUtil.resetFile()) {
				read = 0;
			}
		}

		return read;
	}
	
	public String getOriginPwd() {
		return originPwd;
	}
	
	public void setOriginPwd(String pwd) {
		originPwd = pwd;
	}

	/**
	 * 在登录成功之后，将结构后信息转化为json格式字符串写入文件。
	 * @return 表示写入的结果，返回true表示写入成功，返回false表示写入失败
	 */
	public boolean write() {
		// Builds the same two groups that read() expects, so a file written here can be read back.
		JSONObject object = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			data.put(ACCOUNT, account);
			data.put(PASSWORD, password);
			data.put(ORIGIN_PASSWORD, originPwd);
			// UserID, ShortName and Token go into authenInfo, matching where read() looks for
			// them.
			data.put(USER_ID, CurrentUser.UserID);
			data.put(SHORT_NAME, CurrentUser.ShortName);
			data.put(TOKEN, CurrentUser.Token);
			data.put(NAME_THIRD, loginThird);
			data.put(SET_INFO, setInfo);
			data.put(OPENID, openId);
			data.put(DEVICEID, deviceId);

			JSONObject basic = new JSONObject();
			basic.put(USER_NAME, CurrentUser.UserName);
			basic.put(GENDER, CurrentUser.Gender);
			basic.put(GRADE_ID, CurrentUser.GradeID);
			basic.put(GRADE_NAME, CurrentUser.GradeName);
			basic.put(GlobalGrade, CurrentUser.GlobalGrade);
			basic.put(GROUP_ID, CurrentUser.GroupID);
			basic.put(GROUP_NAME, CurrentUser.GroupName);

			basic.put(SUBJECT_IDS, CurrentUser.SubjectIDs);
			basic.put(SUBJECT_NAMES, CurrentUser.SubjectNames);
			basic.put(USER_TYPE, CurrentUser.UserType);
			basic.put(USER_CLASS, CurrentUser.UserClass);
			basic.put(PHOTOPATH, CurrentUser.PhotoPath);
			basic.put(PRE_LOGIN_TIME, CurrentUser.PreLoginTime);
			basic.put(PRE_LOGIN_IP, CurrentUser.PreLoginIP);

			basic.put(SIGN , CurrentUser.Sign) ;
			basic.put(SCHOOL_ID , CurrentUser.SchoolID) ;
			basic.put(SCHOOL_NAME , CurrentUser.SchoolName) ;
			basic.put(UPDATE_TIME , CurrentUser.UpdateTime) ;
			basic.put(LOGIN_INFO , CurrentUser.LoginInfo) ;
			basic.put(StudyLevel,CurrentUser.StudyLevel);
			basic.put(CITY_ID,CurrentUser.CityID);
			basic.put(CITY_NAME,CurrentUser.CityName);
			basic.put(COUNTRY_ID,CurrentUser.CountyID);
			basic.put(COUNTRY_NAME,CurrentUser.CountyName);
			basic.put(SCHOOL_URL,CurrentUser.SchoolUrl);

			object.put(AUTHRN_INFO, data);
			object.put(BASIC_INFO, basic);
			// The JSON is built before this check, but nothing is written when no file name has
			// been set.
			if (fileUtil == null) {
				return false;
			}
			// The result of the file write becomes the method's result. A thrown exception falls
			// through to return false.
			return fileUtil.writeAuthenFile(object.toString());
		} catch (Exception e) {
			System.out.println("-------write--Exception-------");
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 退出注销时写入文件，写入空值
	 */
	public boolean writeExit() {
		// Blanks memory first, so the file is overwritten with empty values. account is not
		// cleared by clearMemory, so it is still saved after logout.
		clearMemory();
		return write();
	}
	/**
	 * 删除并重建文件保存信息
	 */
	public boolean resetFile() {
		if (fileUtil != null) {
			return fileUtil.resetFile();
		}
		return false;
	}

	/**
	 * 清空内存数据
	 */
	public void clearMemory() {
		// account and address are left as they are. UserType and UserClass are ints, so they are
		// reset to -1 instead of "".
		password = "";
		originPwd = "";
		loginThird = "";
		setInfo = "";
		openId = "";

		CurrentUser.Token = "";
		deviceId = "";
		CurrentUser.UserID = "";
		CurrentUser.UserName = "";
		CurrentUser.Gender = "";
		CurrentUser.GradeID = "";
		CurrentUser.GradeName = "";
		CurrentUser.GroupID = "";
		CurrentUser.GroupName = "";
		CurrentUser.SubjectIDs = "";
		CurrentUser.SubjectNames = "";
		CurrentUser.UserType = -1;
		CurrentUser.UserClass = -1;
		CurrentUser.PhotoPath = "";
		CurrentUser.PreLoginTime = "";
		CurrentUser.PreLoginIP = "";
		CurrentUser.ShortName = "" ;
		CurrentUser.Sign = "" ;
		CurrentUser.SchoolID = "" ;
		CurrentUser.SchoolName = "";
		CurrentUser.UpdateTime = "" ;
		CurrentUser.LoginInfo = "" ;
		CurrentUser.GlobalGrade = "";
		CurrentUser.StudyLevel = "";
		CurrentUser.CityID = "";
		CurrentUser.CityName = "";
		CurrentUser.CountyID = "";
		CurrentUser.CountyName = "";
		CurrentUser.SchoolUrl = "";

	}
	
}
