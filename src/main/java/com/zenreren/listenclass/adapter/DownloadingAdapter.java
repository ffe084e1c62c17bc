/*
 * Shows download entries with a type icon, name, received/total size, a progress bar and an
 * operate button. Taps on the button become DownloadManager commands chosen from the entry's
 * current status. setBtntext picks the button icon from that same status, so the icon matches what
 * a tap will do. After every tap the optional DownloadCallback is told; a row only changes when it
 * is bound again with new entry state.
 */
package com.zenreren.listenclass.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadStatus;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.util.OpenFileUtils;
import com.socks.library.KLog;

import java.io.File;
import java.util.List;

public class DownloadingAdapter extends BaseRecyclerAdapter<DownloadEntry> {

    /**
     * Set once in the constructor; used for DownloadManager.getInstance and for opening finished
     * files.
     */
    private Context mContext;
    private TextView slide;


    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    private DownloadCallback downloadCallback;

    /**
     * Fired after each operate-button tap, whatever the status was; a null callback is skipped.
     */
    public interface DownloadCallback {
        void clickCallback();
    }


    public DownloadingAdapter(List<DownloadEntry> list, Context context) {
        super(R.layout.item_downloading, list);
        mContext = context;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final DownloadEntry item, int position) {
        super.convert(holder, item, position);


        TextView tvResName = holder.getView(R.id.id_downloading_res_name);
        TextView tvReceivedProgressNum = holder.getView(R.id.id_downloading_received_progress_num);
        ProgressBar pbDownloadProgress = holder.getView(R.id.id_downloading_download_progress_bar);
        ImageView ivOperateBtn = holder.getView(R.id.id_downloading_operate_btn);
        ImageView ivItem = holder.getView(R.id.id_downloading_res_type_img);

        ivItem.setImageResource(getResIcon(item.fileType));
        tvResName.setText(item.name);
        // A finished entry shows its total on both sides of the slash and a full bar, so
        // currentLength and percent are not read for it.
        if (item.status == DownloadStatus.done) {

            tvReceivedProgressNum.setCompoundDrawablesWithIntrinsicBounds(tvReceivedProgressNum.getResources().getDrawable(R.drawable.ic_dl_complete), null, null, null);
            // Converts 10 dp to pixels for the gap between the completion icon and the text.
            tvReceivedProgressNum.setCompoundDrawablePadding(SizeUtils.dp2px(10));
            tvReceivedProgressNum.setText(Formatter.formatFileSize(tvResName.getContext(), item.totalLength) + "/" + Formatter.formatFileSize(tvResName.getContext(), item.totalLength));
            pbDownloadProgress.setProgress(100);

        } else {

            // Cleared explicitly because a recycled row may still carry the completion icon of a
            // finished entry.
            tvReceivedProgressNum.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvReceivedProgressNum.setText(Formatter.formatFileSize(tvResName.getContext(), item.currentLength) + "/" + Formatter.formatFileSize(tvResName.getContext(), item.totalLength));
            // percent goes to the bar unchanged, on the same scale as the 100 used for finished
            // entries.
            pbDownloadProgress.setProgress(item.percent);
        }


        // The listener reads item.status when tapped, not when bound, so the action follows the
        // entry's status at that moment even if the row was not redrawn.
        ivOperateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (item.status == DownloadStatus.idle) {
                    DownloadManager.getInstance(mContext).add(item);
                } else if (item.status == DownloadStatus.downloading) {
                    DownloadManager.getInstance(mContext).pause(item);
                } else if (item.status == DownloadStatus.pause) {
                    DownloadManager.getInstance(mContext).resume(item);
                } else if (item.status == DownloadStatus.waiting) {
                    DownloadManager.getInstance(mContext).pause(item);
                } else if (item.status == DownloadStatus.done) {
                    // 打开已下载的文件
                    OpenFileUtils.openFile(mContext, new File(item.downloadpath));
                }

                if (downloadCallback != null) {
                    downloadCallback.clickCallback();
                }

            }
        });


        setBtntext(item, ivOperateBtn);


    }

    private void setBtntext(DownloadEntry downloadEntry, ImageView ivopreate) {

        KLog.i(downloadEntry.status);

        // Made visible first because a recycled row may have been hidden while showing a finished
        // entry. A status that matches none of the branches below keeps whatever icon the row had.
        ivopreate.setVisibility(View.VISIBLE);

        if (downloadEntry.status == DownloadStatus.idle) {
            ivopreate.setImageResource(R.drawable.download_start);
        } else if (downloadEntry.status == DownloadStatus.downloading) {
            ivopreate.setImageResource(R.drawable.download_pause);
        } else if (downloadEntry.status == DownloadStatus.pause) {
            ivopreate.setImageResource(R.drawable.download_start);
        } else if (downloadEntry.status == DownloadStatus.waiting) {
            ivopreate.setImageResource(R.drawable.download_waiting);
        } else if (downloadEntry.status == DownloadStatus.done) {
            ivopreate.setImageResource(R.drawable.download_file_open_to);
            // For finished entries the button is hidden; the completion icon beside the size text
            // marks the state instead.
            ivopreate.setVisibility(View.GONE);
        }


    }


    /**
     * Converts dp to pixels by screen density, rounding to the nearest pixel: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Uses the same codes as the downloaded list plus 8 for html; unknown codes fall back to a
     * generic other icon rather than the word icon.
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

        } else if (restype == 8) {
            return R.drawable.ic_res_html;

        }

        return R.drawable.ic_res_other;
    }


}
