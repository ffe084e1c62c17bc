/*
 * Guards authentication screens. When LGInitConstans reports the app is not initialised, the
 * activity finishes at once. Otherwise it registers with LGActivityTack and unregisters in
 * onDestroy.
 */
package com.zenreren.base.authentication.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zenreren.base.authentication.utils.LGActivityTack;
import com.zenreren.base.authentication.utils.LGInitConstans;

public class BaseAuthenticationActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!LGInitConstans.isAppInit()){
			finish();
			// Returning here skips registration for an activity that is already finishing.
			return;
		}
		//添加当前Activity到Activity管理栈，方便后面统一管理Activity和退出应用的判断。
		addActivity();
	}

	/**
	 * 添加当前Activity到Activity管理栈，方便后面统一管理Activity和退出应用。
	 */
	private void addActivity() {
		LGActivityTack.getInstanse().addActivity(this);
	}

	/**
	 * 从Activity管理栈中移除
	 */
	private void removeActivity() {
		LGActivityTack.getInstanse().removeActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity();
	}
}
