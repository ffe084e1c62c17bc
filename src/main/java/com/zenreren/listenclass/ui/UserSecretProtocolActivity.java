/*
 * Shows either the terms of service or the privacy policy in a scrollable text view. The choice
 * comes from the int extra "data". readContent picks the matching asset file and sets the screen
 * title. It then reads the whole file as UTF-8 text, and onCreate puts that text into the view.
 */
package com.zenreren.listenclass.ui;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenreren.listenclass.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * @描述 使用、隐私协议
 */
public class UserSecretProtocolActivity extends BaseActivity {


    @BindView(R.id.tv_about_return)
    TextView tvAboutReturn;
    @BindView(R.id.tv_about_title)
    TextView tvAboutTitle;
    @BindView(R.id.tv_protocol_content)
    TextView tvProtocolContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_secret_protocol);
        ButterKnife.bind(this);

        tvProtocolContent.setMovementMethod(ScrollingMovementMethod.getInstance());//设置可以滑动

        // If the extra is missing, the value is 0, so the terms of service are shown.
        int intExtra = getIntent().getIntExtra("data", 0);
        String content = readContent(intExtra);
        tvProtocolContent.setText(content);
    }


    @OnClick(R.id.tv_about_return)
    public void onViewClicked() {
        finish();
    }

    /**
     * 根据传过来的标志来读取相应的内容
     */
    private String readContent(int position) {
        InputStream is = null;
        InputStreamReader read = null;
        // Only 0 selects the terms of service. Any other value, such as 1 or -1, selects the
        // privacy policy. The title is set here as part of the same choice.
        if (position == 0) {
            tvAboutTitle.setText("用户服务协议");
            try {
                is = getAssets().open("terms_of_service.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            tvAboutTitle.setText("隐私保护协议");
            try {
                is = getAssets().open("privacy_policy.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The asset bytes are decoded as UTF-8.
            read = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(read);
        // readLine strips each line ending, and the loop adds "\n" back after every line. The
        // lines "a" and "b" give "a\nb\n", so the result always ends with a newline when the file
        // is non-empty.
        StringBuffer stringBuffer = new StringBuffer("");
        String str;
        try {
            while ((str = bufferedReader.readLine()) != null) {
                stringBuffer.append(str);
                stringBuffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the InputStreamReader and the asset
                // stream beneath it.
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }


}
