/*
 * Two-tab selector, for finished and in-progress downloads, built entirely in code. The view holds
 * three horizontal children weighted 1:8:1, and the middle one carries two equal-width buttons. A
 * click on a button reports its index to the listener and then restyles the buttons through
 * setIndicator. mCurIndicator tracks which button currently wears the selected drawable and white
 * text.
 */
package com.zenreren.listenclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenreren.listenclass.R;

public class DownloadFragmentIndicator extends LinearLayout implements
        android.view.View.OnClickListener {

	private View[] mIndicators;
	private Context mContext;
	private LinearLayout mLayout;
	/**
	 * Index 0 starts as the selected tab. createIndicator hard-codes the matching look for index
	 * 0.
	 */
	private int mDefaultIndicator=0;
	/**
	 * Held per instance. Each new indicator sets its own to 0 in init.
	 */
	private int mCurIndicator;

	private static final int COLOR_SELECT = R.color.white;
	private static final int COLOR_UNSELECT = R.color.base_color;

	private int[] mIconIdUnselect = new int[] {
			R.drawable.shape_downlaoded_n,
			R.drawable.shape_downlaoding_n};

	// 标签文字
	private int[] mText = new int[] {R.string.download_over,R.string.downloading};
	private OnDownloadIndicateListener mOnIndicateListener;

	private static String TAG = "***********DownloadFragmentIndicator************";

	public DownloadFragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private DownloadFragmentIndicator(Context context) {
		super(context);
		init(context);
	}

	public DownloadFragmentIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private View createIndicator(int imageResId, int stringResId, int textColor, int idx) {
		Button btn = new Button(mContext);
		btn.setTag(idx);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);

		// The background depends on the index alone. Index 0 gets the selected "finished" drawable
		// and index 1 the unselected "downloading" one. This matches mCurIndicator starting at 0.
		if (idx == 0){
			btn.setBackgroundResource(R.drawable.shape_downlaoded_f);
		}else {
			btn.setBackgroundResource(R.drawable.shape_downlaoding_n);
		}

		btn.setLayoutParams(params);
		btn.setText(stringResId);
		btn.setTextColor(mContext.getResources().getColor(textColor));
		btn.setOnClickListener(this);
		btn.setGravity(Gravity.CENTER);
		return btn;
	}

	private LinearLayout setLayout() {
		LinearLayout left = new LinearLayout(mContext);
		left.setOrientation(LinearLayout.HORIZONTAL);
		// The two spacers take weight 1 each and the middle takes 8, so the buttons share the
		// central 80% of the width.
		left.setLayoutParams(new LayoutParams(0,LayoutParams.MATCH_PARENT,1f));
		LinearLayout mid = new LinearLayout(mContext);
		mid.setOrientation(LinearLayout.HORIZONTAL);
		mid.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,8f));
		LinearLayout right = new LinearLayout(mContext);
		right.setOrientation(LinearLayout.HORIZONTAL);
		right.setLayoutParams(new LayoutParams(0,LayoutParams.MATCH_PARENT,1f));

		this.addView(left);
		this.addView(mid);
		this.addView(right);

		// The middle container is returned so init can add both buttons to it.
		return mid;
	}

	private void init(Context context) {
		mContext = context;
		// Must equal the index that createIndicator styles as selected. Otherwise setIndicator
		// would restyle the wrong button.
		mCurIndicator = mDefaultIndicator;
		this.setOrientation(LinearLayout.HORIZONTAL);
		mLayout = setLayout();

		mIndicators = new View[2];
		mIndicators[0] = createIndicator(mIconIdUnselect[0], mText[0], COLOR_SELECT, 0);
		mIndicators[1] = createIndicator(mIconIdUnselect[1], mText[1], COLOR_UNSELECT, 1);
		mLayout.addView(mIndicators[0]);
		mLayout.addView(mIndicators[1]);
	}

	// 设置状态
	public void setIndicator(int which) {
		// Choosing the current tab again is a no-op. Only 0 and 1 are valid, and other values
		// index past mIndicators.
		if (which == mCurIndicator)
			return;

		// Selecting 0 resets tab 1 to its unselected drawable and tab 0 to its selected one. The
		// else branch does the mirror image. In both branches the old button gets base_color text
		// and the new one white. findViewWithTag matches the button itself, because its tag is the
		// boxed index.
		if(which==0){
			Button oldbutton = (Button) mIndicators[mCurIndicator].findViewWithTag(mCurIndicator);
			oldbutton.setBackgroundResource(R.drawable.shape_downlaoding_n);
			oldbutton.setTextColor(mContext.getResources().getColor(R.color.base_color));
			Button button = (Button) mIndicators[which].findViewWithTag(which);
			button.setBackgroundResource(R.drawable.shape_downlaoded_f);
			button.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			Button oldbutton = (Button) mIndicators[mCurIndicator].findViewWithTag(mCurIndicator);
			oldbutton.setBackgroundResource(R.drawable.shape_downlaoded_n);
			oldbutton.setTextColor(mContext.getResources().getColor(R.color.base_color));
			Button button = (Button) mIndicators[which].findViewWithTag(which);
			button.setBackgroundResource(R.drawable.shape_downlaoding_f);
			button.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		mCurIndicator = which;
	}

	public void setOnDownloadIndicateListener(OnDownloadIndicateListener onIndicateListener) {
		mOnIndicateListener = onIndicateListener;
	}

	@Override
	public void onClick(View v) {
		System.out.println("--------onclick DownloadFragmentIndicator "+mOnIndicateListener);
		// Without a listener, a click does nothing, not even a visual change.
		if (mOnIndicateListener != null) {
			// The tag is the Integer index that createIndicator set. The listener hears the choice
			// before the buttons are restyled.
			int curTabID = (Integer) v.getTag();
			mOnIndicateListener.onIndicate(v, curTabID);
			setIndicator(curTabID);
		}
	}

	public interface OnDownloadIndicateListener {
		public void onIndicate(View view, int which);
	}
}
