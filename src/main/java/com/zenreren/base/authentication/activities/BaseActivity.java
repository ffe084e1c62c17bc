/*
 * Gives every screen a shared frame and common helpers. onCreate installs a base layout and then
 * registers the activity with ActivityManageUtils. Subclass calls to setContentView do not replace
 * that layout. They append the inflated view into its root_layout, after an inflated toolbar when
 * isAddToolbar returns true. The toolbar helpers look up views by id inside toolbar, so they
 * depend on one of the toolbar init methods having run first. A stored preference decides whether
 * a full-window tinted overlay is added to the decor view.
 */
package com.zenreren.base.authentication.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.library.ActivityManageUtils;
import com.zenreren.base.authentication.utils.StatusBarUtil;
import com.zenreren.base.authentication.utils.ToastUtil;
import com.zenreren.base.authentication.view.ProDialog;

public class BaseActivity extends AppCompatActivity {
	public static final String TAG="login";
	protected Toolbar toolbar;
	private ProDialog mProDialog;
	/**
	 * Pixel height resolved from the theme's actionBarSize by the toolbar init methods; it stays 0
	 * until one runs or if the attribute does not resolve.
	 */
	public int mActionBarHei;
	private InputMethodManager inputManager;
	private LinearLayout rootLayout;
	// 定义底部布局和遮罩布局
	private FrameLayout frameLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls super directly because this class's setContentView overloads look for root_layout,
		// which only exists once this base layout is installed.
		super.setContentView(R.layout.authentication_activity_authentication_base);//父activity中设置总布局
		addActivity();

		// Read once per creation; a later change to the preference takes effect only on the next
		// onCreate or through a direct call to openHealthEye or closeHealthEye.
		if(getSharedPreferences("sp_eye_health", Activity.MODE_PRIVATE).getBoolean("key_eye_protect", false)){
			openHealthEye();
		}else{
			closeHealthEye();
		}

	}

	/**
	 * 健康保护
	 */
	public void openHealthEye(){
		// 获得根节点
		ViewGroup vg = (ViewGroup) getWindow().getDecorView();
		// 添加底部布局和遮罩布局
		frameLayout = new FrameLayout(getApplicationContext());
		// 以左上角为坐标原点，添加底部布局
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Added to the decor view after the content, so the tint lies over the toolbar and content
		// alike; each call adds another overlay and rebinds the field to the newest one.
		vg.addView(frameLayout, lp);

		getData();
	}

	/**
	 * 关闭健康保护
	 */
	public void closeHealthEye(){
		// 获得根节点
		ViewGroup vg = (ViewGroup) getWindow().getDecorView();
		// 移除遮罩布局
		vg.removeView(frameLayout);
	}
	/**
	 * 设置护眼遮罩的颜色
	 */
	public void getData() {
		// With a = 0.25 this gives alpha 45, red 152 (200 − 47.5 truncated), green 137 and blue
		// 45; the values are fixed and not read from any setting.
		float a = 20f / 80f;
		int alpha = (int) (180f * a);
		int red = (int) (200f - 190f * a);
		int green = (int) (180f - 170f * a);
		int blue = (int) (60f - 60f * a);
		int color = Color.argb(alpha, red, green, blue);
		frameLayout.setBackgroundColor(color);
	}

	/**
	 * 初始化toolbar
	 */
	protected void initToolBar(int layoutID) {
		// Clears views inflated by an earlier call so repeated calls do not stack layouts inside
		// the same toolbar.
		if (toolbar != null) {
			try {
				toolbar.removeAllViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Searches the whole activity hierarchy, so the current layout must contain a view with id
		// toolbar.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		TypedValue tv = new TypedValue();
		// If the theme lacks actionBarSize, the previous mActionBarHei value (0 initially) is
		// used.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			mActionBarHei = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mActionBarHei + getStatusBarHeight());
		toolbar.setLayoutParams(params);
		if (toolbar != null) {
			View view = View.inflate(this, layoutID, null);
			toolbar.addView(view);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}

	/**
	 * status bar height
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform dimension by name; when the id is not found the method returns 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		// Inflated with a null parent, so the layout's own root layout_ attributes are dropped;
		// setContentView(View) supplies match_parent params instead.
		setContentView(View.inflate(this,layoutResID,null));
	}

	protected void initContentView(int layoutResID) {
		// Replaces the whole base layout, so root_layout and the automatic toolbar are gone; any
		// toolbar helper then needs a toolbar view inside the given layout.
		super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		// When root_layout is absent, for example after initContentView, the view is not attached
		// at all.
		rootLayout =(LinearLayout) findViewById(R.id.root_layout);
		if(rootLayout==null){
			return;
		}
		// The toolbar is added before the content so it comes first in rootLayout; subclasses opt
		// out by overriding isAddToolbar.
		if (isAddToolbar()) {
			//设置沉浸栏
			StatusBarUtil.setTransparentForWindow(this);
			View toolbarLayout = View.inflate(this, R.layout.authentication_include_toolbar, null);
			rootLayout.addView(toolbarLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			initToolbar(toolbarLayout);
		} else {
			rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			StatusBarUtil.setTransparentForWindow(this);
		}
	}

	/**
	 * Finds toolbar only inside the inflated toolbar layout and gives it action bar plus status
	 * bar height. It inserts the standard action bar layout at action bar height only, makes it
	 * the support action bar with the title hidden, and wires the left icon.
	 */
	protected void initToolbar(View toolbarLayout) {
		toolbar = (Toolbar) toolbarLayout.findViewById(R.id.toolbar);
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			mActionBarHei = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mActionBarHei+getStatusBarHeight());
		toolbar.setLayoutParams(params);
		if (toolbar != null) {
			View view = View.inflate(this, R.layout.authentication_actionbar_authentication_baseactivity, null);
			view.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mActionBarHei));
			toolbar.addView(view);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			//设置左边按钮点击监听，点击关闭当前activity，可根据需求改动
			initLeftEvent();
		}
	}

	/**
	 * 初始化左边按钮监听，点击关闭当前activity，可根据需求对逻辑进行修改
	 */
	private void initLeftEvent() {
		// The default left-icon action closes the activity; setLeftEvent can later replace this
		// listener.
		if (toolbar != null) {
			ImageView img = (ImageView) toolbar.findViewById(R.id.iv_authentication_Left);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 设置toolbar左边的文字点击监听
	 */
	public void setLeftTextListener(View.OnClickListener listener) {
		// Swaps the left icon for the tv_base_exit text; INVISIBLE keeps the icon's space in the
		// layout.
		if (toolbar != null) {
			TextView text = (TextView) toolbar.findViewById(R.id.tv_base_exit);
			text.setVisibility(View.VISIBLE);
			final ImageView img = (ImageView) toolbar.findViewById(R.id.iv_authentication_Left);
			img.setVisibility(View.INVISIBLE);
			text.setOnClickListener(listener);
		}
	}

	/**
	 * 设置toolbar左边的文字和左边的文字点击监听
	 *
	 * @param leftText leftText
	 */
	public void setLeftTextListener(String leftText, View.OnClickListener listener) {
		if (toolbar != null) {
			TextView text = (TextView) toolbar.findViewById(R.id.tv_base_exit);
			text.setVisibility(View.VISIBLE);
			text.setText(leftText);
			final ImageView img = (ImageView) toolbar.findViewById(R.id.iv_authentication_Left);
			img.setVisibility(View.INVISIBLE);
			text.setOnClickListener(listener);
		}
	}

	/**
	 * Same steps as initToolbar(View), but it searches the whole activity and leaves the left icon
	 * without a listener.
	 */
	protected void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			mActionBarHei = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mActionBarHei+getStatusBarHeight());
		toolbar.setLayoutParams(params);
		if (toolbar != null) {
			View view = View.inflate(this, R.layout.authentication_actionbar_authentication_baseactivity, null);
			view.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mActionBarHei));
			toolbar.addView(view);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}


	/**
	 * 设置左边按钮的监听
	 *
	 * @param listener
	 */
	public void setLeftEvent(View.OnClickListener listener) {
		// Needs toolbar set by an init method; it also makes the icon visible again, undoing
		// setLeftTextListener.
		final View img = toolbar.findViewById(R.id.iv_authentication_Left);
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener(listener);
	}

	/**
	 * 设置标题文字
	 * @param titleId
	 */
	public void setCenterTitle(@StringRes int titleId) {
		// Like setLeftEvent, this expects toolbar to be set already.
		TextView titleView = (TextView) toolbar.findViewById(R.id.tv_authentication_Title);
		titleView.setText(titleId);
	}

	/**
	 * 设置标题文字
	 */
	public void setCenterTitle(String title) {
		TextView titleView = (TextView) toolbar.findViewById(R.id.tv_authentication_Title);
		titleView.setText(title);
	}
	
	/**
	 * 设置toolbar右边的文字和监听
	 *
	 * @param rightText rightText
	 */
	public void setRightText(String rightText, View.OnClickListener listener) {
		if (toolbar != null) {
			TextView right = (TextView) toolbar.findViewById(R.id.tv_authentication_right);
			right.setVisibility(View.VISIBLE);
			right.setText(rightText);
			right.setOnClickListener(listener);
		}
	}

	/**
	 * toast using string resource
	 *
	 * @param stringId
	 */
	public void toast(int stringId){
		ToastUtil.show(getApplicationContext(), stringId, Toast.LENGTH_LONG);
	}

	/**
	 * toast using String
	 *
	 * @param msg
	 */
	public void toast(String msg) {
		ToastUtil.show(getApplicationContext(), msg, Toast.LENGTH_LONG);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		// The manager is fetched once and cached in the field.
		if (inputManager == null) {
			inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		// Skipped when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. Hiding goes
		// through the focused view's window token, so nothing happens without focus.
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown forcibly.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 判断当前设备是手机还是平板
	 *
	 * @param context
	 * @return 平板返回 True，手机返回 False
	 */
	public boolean isTabletDevice(Context context) {
		// Keeps only the screen size bits, so LARGE and XLARGE screens return true and SMALL or
		// NORMAL return false.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 获取屏幕宽度px.
	 */
	public int getScreenWidth() {
		WindowManager wm = (WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * 获取屏幕高度px.
	 */
	public int getScreenHeight() {
		WindowManager wm = (WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	/**
	 * Read during setContentView, so an override must not depend on fields that subclasses set
	 * afterwards.
	 */
	protected boolean isAddToolbar() {
		return true;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Counterpart of the registration done in onCreate.
		finishActivity();
	}

	/**
	 * One dialog instance is reused; it is shown again only when it is not already showing.
	 */
	protected void showProcessDialog() {
		if (mProDialog == null) {
			mProDialog = ProDialog.show(this);
		} else if (!mProDialog.isShowing()) {
			mProDialog.show();
		}
	}

	protected void dismissProcessDialog() {
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.cancel();
		}
	}

	/**
	 * 添加Activity
	 */
	public void addActivity() {
		// Called from onCreate for every subclass instance.
		ActivityManageUtils.getInstance().addActivity(this);
	}

	/**
	 * 移除Activity
	 */
	public void finishActivity() {
		ActivityManageUtils.getInstance().finishActivity(this);
	}

	/**
	 * 清空所有Activity
	 */
	public void removeALLActivity() {
		ActivityManageUtils.getInstance().finishAllActivity();
	}
	/**
	 * Returns the activity itself, usable where a Context is needed, for example inside anonymous
	 * listeners.
	 */
	public Context getContext(){
		return this;
	}
}
