/*
 * Shows the about screen with the app version name and a privacy line holding two tappable ranges.
 * Each range opens a protocol activity with a different "data" extra. The spans are laid over the
 * TextView's existing layout text.
 */
package com.zenreren.listenclass.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.zenreren.listenclass.R;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_about_return)
    TextView tvAboutReturn;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_secret_potorol)
    TextView tvSecretPotorol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding has to follow setContentView so the views exist. secretPotorol reads
        // tvSecretPotorol, so it must run after the bind.
        ButterKnife.bind(this);
        secretPotorol();
        tvVersion.setText("智慧课堂学生端 V" + AppUtils.getAppVersionName());
    }




    @OnClick(R.id.tv_about_return)
    public void onViewClicked() {
        finish();
    }

    private void secretPotorol() {
        String content = getString(R.string.ai_user_privacy_protect_alert_content);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The spans use the TextView's current layout text, so offsets 0–6 and 11–17 only line up
        // with that string. setSpan throws IndexOutOfBoundsException if the text is shorter than
        // 17 characters.
        SpannableString spannableString = new SpannableString(tvSecretPotorol.getText().toString());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent openSecretPotorol_intent = new Intent(AboutActivity.this, UserSecretProtocolActivity.class);
                openSecretPotorol_intent.putExtra("data", 0);
                startActivity(openSecretPotorol_intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in #0aa9fb with an underline and no shadow, replacing the default
                // link look.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0aa9fb"));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };

        // Characters 0 to 5 (end exclusive) open UserSecretProtocolActivity with data 0.
        spannableString.setSpan(clickableSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent openSecretPotorol_intent = new Intent(AboutActivity.this, SecretProtocolActivity.class);
                openSecretPotorol_intent.putExtra("data", 1);
                startActivity(openSecretPotorol_intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0aa9fb"));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };

        // Characters 11 to 16 open SecretProtocolActivity with data 1.
        spannableString.setSpan(clickableSpan2, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        tvSecretPotorol.setText(spannableStringBuilder);
        // Without LinkMovementMethod, taps never reach the ClickableSpan onClick handlers.
        tvSecretPotorol.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
