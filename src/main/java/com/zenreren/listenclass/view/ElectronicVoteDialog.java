/*
 * Full-screen, non-cancelable vote dialog. A participant chooses accept, oppose or waive and
 * submits over the shared TCP connection. initVote resets it for a new topic and arms the radio
 * listener, which maps the checked button to mvoteType 0–2. Commit sends
 * "PS_ElectronicVote|userId|type" and then locks the controls. setVoted shows an earlier
 * submission, and setVoteStop locks the dialog when voting ends. Only the themed constructor
 * builds the views, so the other constructors leave every field null.
 */
package com.zenreren.listenclass.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.TipUtils;
import com.socks.library.KLog;

/**
 * 电子表决
 */
public class ElectronicVoteDialog extends Dialog {
    private TextView tvtitle, tvcommit, tvcontent;
    private RadioGroup radioGroup;
    private Context mcontext;
    private String muserID;
    /**
     * -1 means nothing has been chosen yet, and commit refuses to send.
     */
    private int mvoteType = -1;

    public ElectronicVoteDialog(Context context) {
        super(context);
    }

    /**
     * This is the only constructor that calls init. The public methods need the views it creates.
     */
    public ElectronicVoteDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mcontext = context;
        init();
    }

    protected ElectronicVoteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        // Back and outside touches cannot close the dialog; it must be dismissed by code.
        setCancelable(false);
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_vote, null, false);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setWindowAnimations(R.style.whiteboardDilaog);
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);

        tvtitle = (TextView) view.findViewById(R.id.tv_dialog_vote_title);
        tvcommit = (TextView) view.findViewById(R.id.tv_commit);
        tvcontent = (TextView) view.findViewById(R.id.et_dialog_vote);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_dialog_vote);
        // Lets long topic text scroll inside its TextView.
        tvcontent.setMovementMethod(ScrollingMovementMethod.getInstance());

        tvcommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KLog.i(mvoteType);
                // With no choice made, a toast is shown and nothing is sent.
                if (mvoteType == -1) {
                    TipUtils.showToast(getContext(), 1, "请做出选择!");
                } else {
                    tvcommit.setText("已提交");
                    setRadioGroupState(radioGroup, false);
                    tvcommit.setEnabled(false);
                    // For user "u1" choosing accept, the message is "PS_ElectronicVote|u1|0". The
                    // button and radios are disabled first, so a second tap cannot submit again.
                    TcpUtil.getInstance().sendMessage(String.format("%s|%s|%d" ,"PS_ElectronicVote", muserID, mvoteType));
                }
            }
        });
    }

    public void setVoteStop(String content) {
        // content must not be null, or equals throws. An empty string hides the content view.
        if (content.equals("")) {
            tvcontent.setVisibility(View.GONE);
            tvtitle.setText("请对当前讨论话题做出选择");
        } else {
            tvcontent.setVisibility(View.VISIBLE);
            tvcontent.setText(content);
            tvtitle.setText("请对当前讨论话题做出选择");
        }
        // Locks the radios and commit without changing the selection or the commit text.
        setRadioGroupState(radioGroup, false);
        tvcommit.setEnabled(false);
    }

    public void setVoted(String content, String choice) {
        tvcommit.setEnabled(false);
        tvcommit.setText("已提交");
        if (content.equals("")) {
            tvcontent.setVisibility(View.GONE);
            tvtitle.setText("请对当前话题做出选择");
        } else {
            tvcontent.setVisibility(View.VISIBLE);
            tvcontent.setText(content);
            tvtitle.setText("表决内容");
        }
        // choice is the child index in the radio group, so "0" checks the first child. Non-numeric
        // text throws NumberFormatException, and an index with no child yields null and then a
        // NullPointerException.
        int intValue = Integer.valueOf(choice);
        RadioButton radioButton= (RadioButton) radioGroup.getChildAt(intValue);
        radioButton.setChecked(true);
        setRadioGroupState(radioGroup, false);
    }

    public void initVote(String content, String userid) {
        muserID = userid;
        mvoteType = -1;
        tvcommit.setText("提交");
        // The listener is detached so that clearing the old selection fires no callback. It is
        // reattached at the end, ready for the new vote.
        radioGroup.setOnCheckedChangeListener(null);
        clearRaddioCheck();
        setRadioGroupState(radioGroup, true);
        tvcommit.setEnabled(true);
        if (content.equals("")) {
            tvcontent.setVisibility(View.GONE);
            tvtitle.setText("请对当前话题做出选择");
        } else {
            tvcontent.setVisibility(View.VISIBLE);
            tvcontent.setText(content);
            tvtitle.setText("表决内容");
        }
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void clearRaddioCheck() {
        radioGroup.clearCheck();
    }

    /**
     * Enables or disables each direct child of the group. The group's own enabled state stays the
     * same.
     */
    private void setRadioGroupState(RadioGroup testRadioGroup, boolean state) {
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(state);
        }
    }

    /**
     * Maps button ids to vote codes: accept 0, oppose 1, waive 2. Any other id, such as the -1
     * that clearCheck reports, leaves mvoteType unchanged.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int Checkid) {
            KLog.i(Checkid);
            switch (Checkid) {
                case R.id.rb_accept:
                    mvoteType = 0;
                    break;
                case R.id.rb_oppose:
                    mvoteType = 1;
                    break;
                case R.id.rb_waiver:
                    mvoteType = 2;
                    break;
                default:
                    break;
            }

            KLog.i(mvoteType);
        }
    };
}
