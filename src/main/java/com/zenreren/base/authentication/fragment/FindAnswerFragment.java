/*
 * Lets the user pick one of the security questions held in the host FindPwdActivity's question map
 * and submit an answer for the server to check. onViewCreated copies the map's entries into list
 * and their texts into quenamelist, shows the first question and records its key in queID. Picking
 * another question from the drop-down rewrites both the label and queID. The answer is trimmed,
 * rejected if empty, and otherwise sent with the account, queID and question text in a CheckSecQA
 * request through BaseTask. Only an error code of 0 with a data.result of "true" moves on to the
 * new-password step through goToNewPwd.
 */
package com.zenreren.base.authentication.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.activities.FindPwdActivity;
import com.zenreren.base.authentication.base.BaseTask;
import com.zenreren.base.authentication.base.FileManager;
import com.zenreren.base.authentication.utils.DimensionUtils;
import com.zenreren.base.authentication.utils.KeyBordUtil;
import com.zenreren.base.authentication.utils.LoginNetUtil;
import com.zenreren.base.authentication.view.PickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写密保答案的Fragment
 *
 */
public class FindAnswerFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Host activity, cast in onCreate; every step reads the question map and account from it and
	 * reports through its toast and dialog methods.
	 */
	private FindPwdActivity activity;
	
	/**
	 * 最外层的问题框
	 */
	private RelativeLayout rlQue;
	/**
	 * 最上方的问题栏，应该是个TextView
	 */
	private TextView tvQue;
	/**
	 * 点击显示的下拉列表
	 */
	private PopupWindow mPwDropDownList;
	/**
	 * 填写密保答案的地方
	 */
	private EditText etAnswer;
	/**
	 * 当有多个问题时显示对话框的Dialog
	 */
	private AlertDialog mchoicDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if any other activity hosts this fragment.
		activity =(FindPwdActivity)getActivity();
		// Created here rather than in onViewCreated because onViewCreated fills it; it pairs
		// question keys with their display texts.
		list = new ArrayList<Map.Entry<String, String>>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.authentication_ffragment_ind_answer, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		etAnswer = (EditText) view.findViewById(R.id.etAnswer);
		tvQue = (TextView) view.findViewById(R.id.tvQue);
		rlQue = (RelativeLayout) view.findViewById(R.id.rlQue);
		ImageView ivChoiceFlag = (ImageView) view.findViewById(R.id.ivChoiceFlag);
		rlQue.setOnClickListener(this);
		view.findViewById(R.id.btnNext).setOnClickListener(this);
		
		// list.get(0) below needs at least one question; FindGetQueFragment calls goToAnswer only
		// after putting at least one entry into this map.
		set = activity.getQueMap().entrySet();
		list.addAll(set);
		Map.Entry<String, String> entry = list.get(0);
		tvQue.setText(entry.getValue());
		queID = entry.getKey();
		// With a single question there is nothing to choose, so the arrow is hidden, though the
		// box keeps its click listener.
		if(list.size()<=1) ivChoiceFlag.setVisibility(View.GONE);
		
		// Texts in the same iteration order as list; they become the rows of the drop-down.
		quenamelist = new ArrayList<String>();
		for(Map.Entry<String, String> entryy:set){
			quenamelist.add(entryy.getValue());
		}
		
		// The title bar's right button does the same as btnNext but hides the soft keyboard first.
		activity.setRightText("下一步", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyBordUtil.hintKeyBoard(getActivity());
				dealAnswerEvent();
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rlQue) {
			// Tapping the question box toggles the drop-down, so a second tap while it is open
			// closes it.
			if(mPwDropDownList != null && mPwDropDownList.isShowing()){//是否已经显示
				mPwDropDownList.dismiss();
			}else{
				showSelectQueDropDownListDialog(tvQue);
			}
		} else if (id == R.id.btnNext) {
			dealAnswerEvent();
		}
	}
	
	private StringBuffer sb;
	/**
	 * Key of the question currently shown in tvQue; verifyAnswer sends it and uses it to look up
	 * the question text.
	 */
	private String queID;
	private Set<Map.Entry<String, String>> set;
	private List<Map.Entry<String, String>> list;
	private List<String> quenamelist;
	private void showChoiceDialog(final TextView tv) {
		if (mchoicDialog == null) {
			View view = LayoutInflater.from(activity.getApplicationContext()).inflate(com.zenreren.base.authentication.R.layout.authentication_dialog_select_que, null);
			PickerView pv = (PickerView) view.findViewById(com.zenreren.base.authentication.R.id.pv_login_dialog_choosequestion);
			pv.setData(quenamelist);
			sb = new StringBuffer();
			view.findViewById(com.zenreren.base.authentication.R.id.tv_login_dialog_selectque_Sure)
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(TextUtils.isEmpty(sb.toString())){
								if(quenamelist.size()>=0){
									tv.setText(quenamelist.get(quenamelist.size() / 2));
								}else{
									tv.setText("");
								}
							}else{
								tv.setText(sb.toString());
							}
							mchoicDialog.dismiss();
						}
					});
			view.findViewById(com.zenreren.base.authentication.R.id.tv_login_dialog_selectque_cancel)
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mchoicDialog.dismiss();
						}
					});
			pv.setSelectedListener(new PickerView.OnItemSelectListener() {
				
				@Override
				public void onItemSelect(String item) {
					if(sb.length() > 0) sb.delete(0, sb.length());
					sb.append(item);
					
					for(Map.Entry<String, String> entry : list){
						if(item.equals(entry.getValue())){
							queID = entry.getKey();
						}
					}
				}
			});
			mchoicDialog = new AlertDialog.Builder(getActivity())
					.setView(view)
					.create();
		}
		mchoicDialog.show();
	}

	
	/**
	 * 若密保问题有多个则点击显示问题列表
	 */
	private void showSelectQueDropDownListDialog(final TextView tv) {
		if (quenamelist == null || quenamelist.size() < 0) {
			return;
		}
		// 加载弹出框的布局
		if (mPwDropDownList == null) {
			// The popup and its rows are built on first use and cached in mPwDropDownList, so
			// later taps reuse the same rows.
			LinearLayout linearLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(params);
			linearLayout.setBackgroundColor(Color.WHITE);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// One row per question text, each at least 40dp high, in quenamelist order.
			for (int i = 0; i < quenamelist.size(); i++) {
				final TextView textView = new TextView(getActivity());
				textView.setMinHeight(DimensionUtils.dip2px(getActivity(), 40));
				textView.setLayoutParams(params);
				textView.setText(quenamelist.get(i));
				textView.setPadding(DimensionUtils.dip2px(getActivity(), 10),0,0,10);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String queName = textView.getText().toString();
						tv.setText(textView.getText().toString());

						// Maps the chosen text back to its key; the loop has no break, so if two
						// questions share a text, the last matching entry's key wins.
						for(Map.Entry<String, String> entry : list){
							if(queName.equals(entry.getValue())){
								queID = entry.getKey();
							}
						}
						
						mPwDropDownList.dismiss();
					}
				});
				linearLayout.addView(textView);
			}
			mPwDropDownList = new PopupWindow(linearLayout,
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// 获取在屏幕中的坐标
		int[] xy = new int[2];
		// Places the popup just under the question box: with the box at screen y 300 and 120px
		// tall, the popup's top sits at y 420.
		rlQue.getLocationOnScreen(xy);
		mPwDropDownList.showAtLocation(rlQue, Gravity.TOP, 0, xy[1]
				+ rlQue.getHeight());
	}
	
	/**
	 * 处理密保答案
	 */
	private void dealAnswerEvent() {
		// Surrounding spaces are dropped, so an answer of only spaces counts as empty and is never
		// sent.
		String answer = etAnswer.getText().toString().trim();
		if(TextUtils.isEmpty(answer)){
			activity.toast(R.string.authentication_login_find_answer_cant_null);
		}else{
			verifyAnswer(answer);
		}
	}
	
	/**
	 * 验证密保的正确性
	 * @param answer 用户填写的密保答案
	 */
	private void verifyAnswer(final String answer) {
		// The progress dialog stays up until onPostExecute closes it.
		activity.showDialog();
		final LoginNetUtil tool = new LoginNetUtil();
		String address = FileManager.getInstence().getAddress();
		// The question text is looked up by queID, so it always matches the question currently
		// selected.
		final String que = activity.getQueMap().get(queID);
		String url = address + "UserMgr/Login/API/Login.ashx"
				+ tool.changeParams(
						"CheckSecQA",
						new String[]{activity.getAccount(), queID, que, answer});
		
		new BaseTask(tool, activity, url) {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// A non-zero error code or a JSON parse failure falls through to the generic
					// verify-failed toast; a zero code returns before that, after either moving on
					// or showing the wrong-answer toast.
					if(jsonObject.getInt("error")==0){
						JSONObject jsb = jsonObject.getJSONObject("data");
						if("true".equalsIgnoreCase(jsb.getString("result"))){
							// The plain question and answer are handed on for the reset request in
							// the next step.
							activity.goToNewPwd(que,answer);
						}else{
							activity.toast(R.string.authentication_login_find_answer_error);
						}
						return;
					}
				} catch (JSONException e) {
					Log.e("FindAndswerFragment", e.getCause()+e.getMessage());
				}
				activity.toast(R.string.authentication_login_find_answer_verify_failed);
			}
			
			@Override
			protected void onPostExecute(org.json.JSONObject result) {
				super.onPostExecute(result);
				// Closes the dialog opened at the start of verifyAnswer after the base class has
				// handled the result.
				activity.closeDialog();
			}
		}.execute();
	}
}
