/*
 * Lists finished downloads with name, formatted size and a file-type icon, and in edit mode shows
 * a checkbox on each row for multi-selection. The selection lives in downloadEntryList, filled by
 * the checkbox listeners and read through getSelectedList. setEditState, setSelectAll and
 * clearSelectList change the flags or the list, and the new flags only take effect on rows as they
 * are bound again.
 */
package com.zenreren.listenclass.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.download.DownloadEntry;
import com.zenreren.listenclass.R;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class DownloadedAdapter extends BaseRecyclerAdapter<DownloadEntry> {



    private Context mContext;
    /**
     * Entries currently checked. contains and remove compare with DownloadEntry.equals, and a
     * check event adds the entry even if it is already listed.
     */
    private List<DownloadEntry> downloadEntryList = new ArrayList<>();

    /**
     * While true, every row that gets bound is checked, and through its listener that adds the
     * entry to the selection.
     */
    private boolean misSelectAll = false;

    private boolean misedit;


    /**
     * 列表适配器
     *
     * @param list 列表数据
     */
    public DownloadedAdapter(List<DownloadEntry> list) {

        super(R.layout.item_downloaded, list);


    }

    @Override
    protected void convert(BaseRecyclerHolder holder, DownloadEntry item, int position) {

        super.convert(holder, item, position);

        TextView tvResName = holder.getView(R.id.tv_downloaded_res_name);
        TextView tvResSize = holder.getView(R.id.tv_downloaded_res_size);
        CheckBox cbblAll = holder.getView(R.id.cb_downloaded);
        ImageView ivFileType = holder.getView(R.id.iv_downloaded_file_type);


        tvResName.setText(item.name);
        tvResSize.setText(Formatter.formatFileSize(tvResName.getContext(), item.totalLength));
        ivFileType.setImageResource(getResIcon(item.fileType));

        // Cleared first because the view is recycled: the setChecked calls below must not fire the
        // previous row's listener and change another entry's selection.
        cbblAll.setOnCheckedChangeListener(null);
        if (misedit) {
            KLog.i(cbblAll + " name " + item.name);
            // In edit mode the box mirrors whether this entry is already selected, so checks stay
            // on the right rows while scrolling.
            cbblAll.setChecked(downloadEntryList.contains(item));
            cbblAll.setVisibility(View.VISIBLE);
        } else {

            cbblAll.setChecked(false);
            cbblAll.setVisibility(View.GONE);
        }
        cbblAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KLog.i(buttonView + " name " + item.name);
                if (isChecked) {
                    downloadEntryList.add(item);
                } else {

                    downloadEntryList.remove(item);

                }

            }
        });


        // Runs after the listener is attached, so select-all both ticks the box and adds the entry
        // to downloadEntryList; only rows that are actually bound get added.
        if (misSelectAll == true) {
            cbblAll.setChecked(true);
        }


    }


    public void setEditState(boolean isedit) {

        this.misedit = isedit;

        // Entering edit mode starts from an empty selection; leaving it keeps the list as it was.
        if (isedit) {
            downloadEntryList.clear();

        }
    }

    public void clearSelectList() {

        downloadEntryList.clear();
    }


    public void setSelectAll(boolean isSelectAll) {
        this.misSelectAll = isSelectAll;
        // Turning select-all off empties the selection; turning it on adds nothing until rows are
        // bound.
        if (!isSelectAll) {
            downloadEntryList.clear();
        }
    }

    /**
     * Returns the live list, not a copy, so later checks and clears show through to the caller.
     */
    public List<DownloadEntry> getSelectedList() {
        return downloadEntryList;
    }

    /**
     * Maps file type codes 0 to 7 to icons; any other code falls back to the word icon.
     */
    private int getResIcon(int restype) {
        if (restype == 0) {
            return R.drawable.ic_res_word;
        } else if (restype == 1) {
            return R.drawable.ic_res_excel;
        } else if (restype == 2) {
            return R.drawable.ic_res_ppt;
        } else if (restype == 3) {
            return R.drawable.ic_res_pdf;
        } else if (restype == 4) {
            return R.drawable.ic_res_txt;
        } else if (restype == 5) {
            return R.drawable.ic_res_photo;
        } else if (restype == 6) {
            return R.drawable.ic_res_video;
        } else if (restype == 7) {
            return R.drawable.ic_res_music;

        }

        return R.drawable.ic_res_word;
    }


}
