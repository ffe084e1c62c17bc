/*
 * Walks the user through password recovery in three steps. A question fragment, an answer fragment
 * and a new-password fragment take turns in fl_authentication_content. goToAnswer and goToNewPwd
 * store what the previous step produced and swap fragments, and the getters expose those values.
 * finishByRequest ends the flow, returning the account.
 */
package com.zenreren.base.authentication.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.fragment.FindAnswerFragment;
import com.zenreren.base.authentication.fragment.FindGetQueFragment;
import com.zenreren.base.authentication.fragment.FindNewpwdFragment;
import com.zenreren.base.authentication.view.ProDialog;

import java.util.HashMap;
import java.util.Map;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_authentication_Left;
	private ProDialog proDialog;
	
	/**
	 * Created empty in init; getQueMap hands out this same instance, so any caller can read and
	 * fill it.
	 */
	private Map<String, String> queMap;
	private FindGetQueFragment queFragment;
	private FindAnswerFragment answerFragment;	
	private FindNewpwdFragment newpwdFragment;		
	private String account;
	private String que;
	private String answer;
	/**
	 * Result extra key under which finishByRequest returns the account.
	 */
	public static final String FLAG="flag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must come first because it sets the layout that contains fl_authentication_content.
		init();
		queFragment = new FindGetQueFragment();
		answerFragment = new FindAnswerFragment();
		newpwdFragment = new FindNewpwdFragment();
		
		// All three fragments are created up front, but only the question fragment is added at
		// start.
		getFragmentManager().beginTransaction()
		.add(R.id.fl_authentication_content, queFragment).commit();		
	}
	
	private void init() {
		setContentView(R.layout.authentication_activity_authentication_findpwd);
		setCenterTitle(R.string.authentication_login_find);
		// Replaces the close listener BaseActivity put on the left icon; onClick still finishes
		// for that id.
		setLeftEvent(this);
		findViewById(R.id.linearlayout_authentication).setOnClickListener(this);
		queMap = new HashMap<String, String>();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_authentication_Left) {
			finish();
		} else if (id == R.id.linearlayout_authentication) {
			hideKeyboard();
		}
	}
	
	/**
	 * Unlike showProcessDialog, this calls show even when the dialog is already showing.
	 */
	public void showDialog(){
		if (proDialog == null) {
			proDialog = ProDialog.show(this);
		}else {
			proDialog.show();
		}
	}
	
	public void closeDialog(){
		if (proDialog != null) {
			proDialog.cancel();
		}
	}
    
    public Map<String, String> getQueMap() {
        return queMap;
    }
    
    public String getAccount() {
    	return account;
    }
    
    public String getQue() {
    	return que;
    }
    
    public String getAnswer() {
    	return answer;
    }
    
	public void finishByRequest(){
		Intent intent = new Intent();
		// The account is null if goToAnswer was never called.
		intent.putExtra(FLAG, account);
		setResult(RESULT_CANCELED,intent);
		finish();
	}

	public void goToAnswer(String account) {
		this.account = account;
		// The account is stored before the swap so the answer step can read it through getAccount;
		// removal and addition are two separate commits.
		getFragmentManager().beginTransaction().remove(queFragment).commit();
		getFragmentManager().beginTransaction().add(R.id.fl_authentication_content, answerFragment).commit();
	}
	
	public void goToNewPwd(String que, String answer) {
		this.que = que;
		this.answer = answer;
		// Question and answer are stored before the new-password fragment is added, for reading
		// through getQue and getAnswer.
		getFragmentManager().beginTransaction().remove(answerFragment).commit();
		getFragmentManager().beginTransaction().add(R.id.fl_authentication_content, newpwdFragment).commit();
	}
}
