// Stand-in for zbar QR 1.4's scan screen (cn.bertsir.zbar): a camera is a device, so the code it would read is typed here instead.
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bertsir.zbar.Qr.ScanResult;

public class QRActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrConfig config = QrManager.getInstance().getConfig();
        setRequestedOrientation(config.screenOrientation);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (config.showTitle) {
            TextView title = new TextView(this);
            title.setText(config.titleText);
            title.setTextColor(config.titleTextColor);
            title.setBackgroundColor(config.titleBackgroundColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setPadding(padding, padding, padding, padding);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final EditText code = new EditText(this);
        // The description text becomes the hint of the input box here, and a fixed placeholder is
        // used when it is hidden or empty; the library instead shows it as a caption under the
        // scan frame.
        code.setHint(config.showDes && !TextUtils.isEmpty(config.desText) ? config.desText : "二维码内容");
        root.addView(code, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(this);
        ok.setText("确定");
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setPadding(0, 0, 0, padding);
        setContentView(root);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = code.getText().toString().trim();
                if (content.isEmpty()) {
                    return;
                }
                QrManager.OnScanResultCallback callback = QrManager.getInstance().getResultCallback();
                if (callback != null) {
                    callback.onScanSuccess(new ScanResult(content));
                }
                finish();
            }
        });
    }
}
