/*
 * Final recovery step: reads a new password and its confirmation, validates them and sends a
 * ResetPwd request. The password is MD5-hashed before sending. The question and answer kept by the
 * host activity from the previous step are each passed through EncryptUtil.EncryptCode and joined
 * with a comma. Only an error code of 0 with data.result "true" shows the success toast and ends
 * the flow through finishByRequest.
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
import com.zenreren.base.authentication.utils.EncryptUtil;
import com.zenreren.base.authentication.utils.KeyBordUtil;
import com.zenreren.base.authentication.utils.LoginNetUtil;
import com.zenreren.base.authentication.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写找回密码的新密码的Fragment
 *
 */
public class FindNewpwdFragment extends Fragment implements View.OnClickListener{
	
	private FindPwdActivity activity;
	
	private EditText etNewPwd;
	private EditText etConfirmPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity =(FindPwdActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.authentication_ragment_find_newpwd, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		etNewPwd = (EditText) view.findViewById(R.id.etNewPwd);
		etConfirmPwd = (EditText) view.findViewById(R.id.etConfirmPwd);
		view.findViewById(R.id.btnFinish).setOnClickListener(this);
		// The title-bar button mirrors btnFinish but also hides the soft keyboard.
		activity.setRightText("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBordUtil.hintKeyBoard(getActivity());
				vertifyNewPadssword();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		vertifyNewPadssword();
	}
	
	/**
	 * 验证用户输入的新密码格式是否正确
	 */
	private void vertifyNewPadssword() {
		// Both fields are trimmed before comparison, so "abc1 " and "abc1" count as equal.
		String newpwd = etNewPwd.getText().toString().trim();
		String confirmpwd = etConfirmPwd.getText().toString().trim();
		if(TextUtils.isEmpty(newpwd)){
			activity.toast("新密码不能为空!");
		}else if(TextUtils.isEmpty(confirmpwd)){
			activity.toast("确认密码不能为空！");
		}else if(!StringUtil.checkPassword(newpwd)){
			activity.toast(R.string.authentication_login_input_password_pattern);
		}else if(newpwd.equals(confirmpwd)){
			//提交新密码修改密码
			resetPwd(EncryptUtil.MD5(newpwd));
		}else{
			activity.toast(R.string.authentication_login_input_password_not_equals);
		}
	}

	/**
	 * 提交到服务器请求重置密码
	 */
	private void resetPwd(final String newpwd) {
		activity.showDialog();
		final LoginNetUtil tool = new LoginNetUtil();
		String address = FileManager.getInstence().getAddress();
		// Question and answer are encrypted separately with the same key string and sent as one
		// comma-joined parameter.
		String answer = EncryptUtil.EncryptCode("UserMgr_Login", activity.getQue());
		answer = answer + "," + EncryptUtil.EncryptCode("UserMgr_Login", activity.getAnswer());
		// Parameters go in this order: account, hashed password, device IP from the tool, then the
		// encrypted question-answer pair.
		String url = address + "UserMgr/Login/API/Login.ashx"
				+ tool.changeParams(
						"ResetPwd",
						new String[]{activity.getAccount(),newpwd,tool.getIPAddress(),answer});
		
		new BaseTask(tool, activity, url) {
			
			@Override
			public void onSuccess(JSONObject o) {
				try {
					// A zero error with a result other than "true", a non-zero error and a JSON
					// parse failure all end at the reset-failed toast.
					if(o.getInt("error")==0){
						JSONObject jsb = o.getJSONObject("data");
						if("true".equalsIgnoreCase(jsb.getString("result"))){
							activity.toast(R.string.authentication_login_find_resetpwd_success);
							activity.finishByRequest();
							return;
						}
					}
				} catch (JSONException e) {
					Log.e("FindNewpwFragment", e.getCause()+e.getMessage());
				}
				activity.toast(R.string.authentication_login_find_resetpwd_failed);
			};
			
			@Override
			protected void onPostExecute(org.json.JSONObject result) {
				super.onPostExecute(result);
				// Closes the dialog opened at the start of resetPwd after the base class has
				// handled the result.
				activity.closeDialog();
			}
		}.execute();
	}
	
}
