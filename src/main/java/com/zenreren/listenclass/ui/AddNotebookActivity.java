/*
 * Edits one note. With no "data" extra it creates a NotebookBean for CurrentUser.UserID and saves
 * it. With the extra it fills the editor from that bean and calls update with the bean's id. Both
 * paths stamp the current time and close the screen.
 */
package com.zenreren.listenclass.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.NotebookBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddNotebookActivity extends BaseActivity {

    private TextView tvsave;
    private EditText etinput;
    /**
     * Null means a new note is being created; otherwise it holds the bean passed as the "data"
     * extra.
     */
    private NotebookBean mnotebookBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notebook);
        ButterKnife.bind(this);
        mnotebookBean = (NotebookBean) getIntent().getSerializableExtra("data");
        init();
    }

    private void init() {
        tvsave = findViewById(R.id.tv_save);
        etinput = findViewById(R.id.et_notebook);
        if (mnotebookBean != null) {
            etinput.setText(mnotebookBean.getContent());
            // Places the cursor at the end of the existing text.
            etinput.setSelection(mnotebookBean.getContent().length());
        }
        tvsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Content is saved as typed, empty text included. The time is formatted as
                // "yyyy-MM-dd HH:mm", which is minute precision.
                if (mnotebookBean == null) {
                    NotebookBean notebookBean = new NotebookBean();
                    notebookBean.setContent(etinput.getText().toString());
                    notebookBean.setUserID(CurrentUser.UserID);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate);
                    notebookBean.setCreatetime(str);
                    notebookBean.save();
                } else {
                    mnotebookBean.setContent(etinput.getText().toString());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate);
                    // Editing overwrites the creation time with the current time, so the stored
                    // time reflects the last save.
                    mnotebookBean.setCreatetime(str);
                    mnotebookBean.update(mnotebookBean.getId());
                }
                finish();
            }
        });

    }

    /**
     * Wired to the return view by AddNotebookActivity_ViewBinding.
     */
    @OnClick(R.id.tv_return)
    public void onViewClicked() {
        finish();
    }
}
