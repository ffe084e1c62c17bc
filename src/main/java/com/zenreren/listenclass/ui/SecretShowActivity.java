/*
 * Asks the user to accept the privacy terms before moving on to CheckLockActivity. On create it
 * shows a non-cancellable dialog whose message links two bracketed titles to protocol screens.
 * Agreeing stores a flag through SPUtils. The login button moves on only when that flag is set,
 * and otherwise shows the same dialog again.
 */
package com.zenreren.listenclass.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.zenreren.ijkvideoviewlib.tools.ToolsUtils;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.ConstDefine;
import com.socks.library.KLog;

public class SecretShowActivity extends BaseActivity {

    @BindView(R.id.tv_login)
    TextView tvLogin;
    /**
     * Built on the first show and reused afterwards, so later calls only show it again.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_show);
        ButterKnife.bind(this);
        showPrivacyServiceAlert();
    }


    private void showPrivacyServiceAlert() {
        if (alertDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.alert_privacy_agreement, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog); // 先得到构造器
            // Back presses and outside taps can't close the dialog; only the agree and disagree
            // buttons dismiss it.
            builder.setCancelable(false);
            builder.setView(view);
            alertDialog = builder.create();
            alertDialog.show();
            int widthInPx = ToolsUtils.getWidthInPx(this);
            TextView tv_message = view.findViewById(R.id.tv_message);


            String content = getString(R.string.ai_user_privacy_protect_alert_content1);

//---在textview中设置可点击文本
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(content);
//---设置事件
            int start = content.indexOf("《");
            // The first span runs from the first 《 to the first 》 and the second from the last 《
            // to the last 》. One is added because setSpan's end is exclusive, so the closing
            // bracket is included. For "Read 《A》 and 《B》" the spans are 5 to 8 and 13 to 16. The
            // text must contain both brackets.
            int end = content.indexOf("》") + 1;
            int start_2 = content.lastIndexOf("《");
            int end_2 = content.lastIndexOf("》") + 1;
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    KLog.i();
                    // Opens UserSecretProtocolActivity with data 0.
                    Intent intent = new Intent(SecretShowActivity.this, UserSecretProtocolActivity.class);
                    intent.putExtra("data", 0);
                    startActivity(intent);
                }
            };
            stringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0aa9fb")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan span_2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    KLog.i();

                    // Data 1 makes SecretProtocolActivity load the general privacy page.
                    Intent intent = new Intent(SecretShowActivity.this, SecretProtocolActivity.class);
                    intent.putExtra("data", 1);
                    startActivity(intent);
                }
            };
            stringBuilder.setSpan(span_2, start_2, end_2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0aa9fb")), start_2, end_2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
//---为TextView设置该SpannableStringBuilder
            tv_message.setText(stringBuilder);
//---并且为TextView设置MovementMethod对象
            tv_message.setMovementMethod(LinkMovementMethod.getInstance());
            view.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Only agreeing stores the flag; disagree just closes the dialog and leaves
                    // the flag unset, so the login button opens the dialog again.
                    SPUtils.getInstance().put(ConstDefine.ALERT_PROTECT_SELF, true);
                }
            });
            view.findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });
        } else {
            alertDialog.show();

        }
    }


    /**
     * @par tip : //开启保护
     ***/
    @OnClick(R.id.tv_login)
    public void onViewClicked() {
        // Reads the flag stored on agree, defaulting to false; finishing after the start keeps
        // this screen out of the back stack once the user moves on.
        if (SPUtils.getInstance().getBoolean(ConstDefine.ALERT_PROTECT_SELF, false)) {
            startActivity(new Intent(SecretShowActivity.this, CheckLockActivity.class));
            finish();
        } else {
            showPrivacyServiceAlert();

        }




    }
}
