/*
 * Collects the account for password recovery, checks it locally and asks the server for that
 * account's security questions. A valid account leads to a GetSecQue request. On success, the
 * returned questions replace the contents of the host activity's shared question map, which the
 * answer step reads, and the flow moves on with goToAnswer. Errors are reported as toasts, and the
 * progress dialog is closed when the task finishes.
 */
package com.zenreren.base.authentication.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.activities.FindPwdActivity;
import com.zenreren.base.authentication.base.BaseTask;
import com.zenreren.base.authentication.base.FileManager;
import com.zenreren.base.authentication.utils.KeyBordUtil;
import com.zenreren.base.authentication.utils.LoginNetUtil;
import com.zenreren.base.authentication.utils.StringUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写账号获取密保问题Fragment
 *
 */
public class FindGetQueFragment extends Fragment implements View.OnClickListener{

	private FindPwdActivity activity;
	private EditText etAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be FindPwdActivity, otherwise this cast throws.
		activity =(FindPwdActivity)getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.authentication_fragment_find_que, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		etAccount = (EditText) view.findViewById(R.id.et_authentication__dialog_Account);
		view.findViewById(R.id.btnNext).setOnClickListener(this);
		// The title-bar button mirrors btnNext after hiding the soft keyboard.
		activity.setRightText("下一步", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyBordUtil.hintKeyBoard(FindGetQueFragment.this.getActivity());
				devifyAccount();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		devifyAccount();
	}

	/**
	 * 验证账号信息符合格式，提交服务器取回密保问题
	 */
	private void devifyAccount() {
		// Checks run in order, first for empty and then for the account pattern, so an empty field
		// gets the empty-account toast rather than the pattern one.
		String account = etAccount.getText().toString().trim();
		if(TextUtils.isEmpty(account)){
			activity.toast("账号不能为空!");
		}else if(!StringUtil.checkUserAccount(account)){
			activity.toast(R.string.authentication_login_input_account_pattern);
		}else{
			//提交服务器取回密保问题
			activity.showDialog();
			getQue(account);
		}
	}
	
	/**
	 * 根据账号到服务器取回密保问题
	 * @param account 用户账号
	 */
	private void getQue(final String account) {
		final LoginNetUtil tool = new LoginNetUtil();
		String address = FileManager.getInstence().getAddress();
		// Without a configured server address no request is made, and the dialog opened by
		// devifyAccount is closed before returning.
		if(TextUtils.isEmpty(address)){
			activity.closeDialog();
			activity.toast(R.string.authentication_serverset_server_not_set);
			return;
		}
		activity.showDialog();
		String url = address + "UserMgr/Login/API/Login.ashx"
				+ tool.changeParams(
						"GetSecQue",
						new String[]{account});
		new BaseTask(tool, activity, url) {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					int errorCode = jsonObject.getInt("error");
					if(errorCode==0){
						JSONArray jsonarray = jsonObject.getJSONArray("data");
						Map<String, String> queMap = activity.getQueMap();
						// Cleared first so questions from an earlier lookup do not mix with this
						// account's; if an ID repeats in the array, the last text for it is kept.
						queMap.clear();
						for(int i=0;i<jsonarray.length();i++){
							JSONObject jsb = jsonarray.getJSONObject(i);
							queMap.put(jsb.getString("ID"), StringUtil.decode(jsb.getString("Que")));
						}
						// An account with no questions cannot use this recovery path, so the flow
						// stops here with a toast.
						if(queMap.size()>0){
							activity.goToAnswer(account);
						}else{
							activity.toast(R.string.authentication_login_find_cant_use);
						}
						return;
					}else if(errorCode == -1){
						activity.toast(R.string.authentication_login_find_canot_use_type);
						return;
					}
				} catch (JSONException e) {
					Log.e("FindGetQueFragment", e.getCause()+e.getMessage());
				}
				activity.toast(R.string.authentication_login_find_get_safeque_failed);
			};
			
			@Override
			protected void onPostExecute(org.json.JSONObject result) {
				super.onPostExecute(result);
				activity.closeDialog();
			}
		}.execute();
	}
	
}
