/*
 * Opens a whiteboard screen around a drawing view. init loads it with the name "whiteboard", and
 * three text buttons either close the screen or switch the view between pen and eraser mode.
 */
package com.zenreren.listenclass.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.view.TPView;

/**
 * @描述 白板
 */
public class WhiteboardActivity extends BaseActivity {

    @BindView(R.id.tv_whiteboard_return)
    TextView tvWhiteboardReturn;
    @BindView(R.id.tp_whiteboard)
    TPView tpWhiteboard;
    @BindView(R.id.tv_whiteboard_pen)
    TextView tvWhiteboardPen;
    @BindView(R.id.tv_whiteboard_erase)
    TextView tvWhiteboardErase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whiteboard);
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        // This name is the only input passed to initBitmap.
        String FileName = "whiteboard";
        tpWhiteboard.initBitmap(FileName);
    }

    @OnClick({R.id.tv_whiteboard_return, R.id.tv_whiteboard_pen, R.id.tv_whiteboard_erase})
    public void onViewClicked(View view) {
        // One handler serves all three buttons and branches on the clicked view's id. Any other id
        // is ignored.
        switch (view.getId()) {
            case R.id.tv_whiteboard_return:
                // 返回键
                finish();
                break;
            case R.id.tv_whiteboard_pen:
                // 画笔
                tpWhiteboard.setModel(TPView.EDIT_MODE_PEN);
                break;
            case R.id.tv_whiteboard_erase:
                // 橡皮擦
                tpWhiteboard.setModel(TPView.EDIT_MODE_ERASER);
                break;
            default:
                break;
        }
    }
}
