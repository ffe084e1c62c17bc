package com.zenreren.listenclass.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenreren.download.DownloadEntry;
import com.zenreren.download.notify.DataChanger;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.fragment.DownloadedFragment;
import com.zenreren.listenclass.fragment.DownloadingFragment;
import com.zenreren.listenclass.view.DownloadFragmentIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * 我的下载: tab 0 lists the finished downloads, tab 1 the files being downloaded. Extra "data"
 * (List<DownloadEntry>) gives the files for tab 1 and opens on it; without it tab 1 shows the
 * unfinished downloads of this run.
 */
public class FileDownloadActivity extends BaseActivity implements DownloadFragmentIndicator.OnDownloadIndicateListener {

    private DownloadedFragment mDownloadedFragment;
    private DownloadingFragment mDownloadingFragment;
    private TextView tvDownloadEdit;
    private int mCurTab;
    private boolean misEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);
        EventBus.getDefault().register(this);
        tvDownloadEdit = findViewById(R.id.tv_download_edit);
        findViewById(R.id.tv_download_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDownloadEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEdit(!misEdit);
            }
        });

        List<DownloadEntry> fileList = (List<DownloadEntry>) getIntent().getSerializableExtra("data");
        mCurTab = fileList == null ? 0 : 1;
        if (fileList == null) {
            fileList = DataChanger.getInstance(this).queryAllRecoverableEntries();
        }
        mDownloadedFragment = DownloadedFragment.newInstance();
        mDownloadingFragment = DownloadingFragment.newInstance();
        mDownloadingFragment.setFileList(fileList, this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_download_container, mDownloadedFragment, "DownloadedFragment")
                .add(R.id.fl_download_container, mDownloadingFragment, "DownloadingFragment")
                .hide(mCurTab == 0 ? mDownloadingFragment : mDownloadedFragment)
                .commit();

        DownloadFragmentIndicator indicator = findViewById(R.id.download_indicator);
        indicator.setOnDownloadIndicateListener(this);
        indicator.setIndicator(mCurTab);
        tvDownloadEdit.setVisibility(View.GONE);
    }

    @Override
    public void onIndicate(View view, int which) {
        if (which == mCurTab) {
            return;
        }
        mCurTab = which;
        Fragment show = which == 0 ? mDownloadedFragment : mDownloadingFragment;
        Fragment hide = which == 0 ? mDownloadingFragment : mDownloadedFragment;
        if (which == 1) {
            setEdit(false);
            tvDownloadEdit.setVisibility(View.GONE);
        }
        getSupportFragmentManager().beginTransaction().hide(hide).show(show).commit();
    }

    private void setEdit(boolean edit) {
        if (misEdit == edit) {
            return;
        }
        misEdit = edit;
        tvDownloadEdit.setText(edit ? R.string.download_edit_complete : R.string.download_edit);
        EventBus.getDefault().post(new MessageEvent(edit ? MessageEvent.MSG_DOWNLOADED_EDIT
                : MessageEvent.MSG_DOWNLOADED_EDIT_COMPLETE, null));
    }

    @Subscribe
    public void receiveMessage(MessageEvent messageEvent) {
        if (MessageEvent.MSG_SHOW_DOWNLOAD_EDIT.equals(messageEvent.getMsgType())) {
            if (mCurTab == 0) {
                tvDownloadEdit.setVisibility(View.VISIBLE);
            }
        } else if (MessageEvent.MSG_HIDE_DOWNLOAD_EDIT.equals(messageEvent.getMsgType())) {
            setEdit(false);
            tvDownloadEdit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
