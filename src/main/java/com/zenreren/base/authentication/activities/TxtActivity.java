/*
 * Shows a text file from the app's assets in a text view under a toolbar whose back button closes
 * the screen. The title comes from the "title" extra and the asset path from the "ptah" extra,
 * with a missing path becoming an empty string. inti opens that asset and getString reads it into
 * one string.
 */
package com.zenreren.base.authentication.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.base.authentication.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class TxtActivity extends BaseActivity {

    TextView textview;
    String title;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textview = new TextView(this);
        setContentView(R.layout.authentication_activity_txt_activity);
        textview = (TextView) findViewById(R.id.tv_authentication_activity_txt_activty);

        ImageView ivLeft = toolbar.findViewById(R.id.iv_authentication_Left);
        ivLeft.setImageResource(R.drawable.authentication_back);
        setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = this.getIntent().getStringExtra("title");
        setCenterTitle(title);

        path = this.getIntent().getStringExtra("ptah");
        if (path == null) {
            path = "";
        }
        inti();
    }

    /**
     * If opening or reading fails, the error is printed and the text view keeps the text from its
     * layout.
     */
    private void inti() {
        getIntent().getFlags();
        try {
            InputStream is = getAssets().open(path);
            textview.setText(getString(is));
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream as GBK text, one line per row.
     */
    public static String getString(InputStream is) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer("");
        String str = "";
        try {
            // Every line gets a newline appended, the last one included, so the lines a and b give
            // "a\nb\n".
            while ((str = br.readLine()) != null) {
                sb.append(str).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
