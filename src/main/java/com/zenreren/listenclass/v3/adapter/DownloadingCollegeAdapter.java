/*
 * Shows download entries with a type icon, a name, size progress and a circular progress bar. A
 * tap on that bar becomes a DownloadManager action chosen by the entry's status: idle starts it,
 * downloading or waiting pauses it, paused resumes it, and done opens the downloaded file. After
 * each tap an optional callback lets the host react. On each bind the bar's visual state is set to
 * match the same status.
 */
package com.zenreren.listenclass.v3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadStatus;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.BaseRecyclerAdapter;
import com.zenreren.listenclass.adapter.BaseRecyclerHolder;
import com.zenreren.listenclass.util.OpenFileUtils;
import com.zenreren.listenclass.v3.view.CircleProgressBar;

import java.io.File;
import java.util.List;

public class DownloadingCollegeAdapter extends BaseRecyclerAdapter<DownloadEntry> {

    String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/" + AppUtils.getAppPackageName() + "/files/";
    /**
     * Used for DownloadManager and for opening finished files; view formatting uses the views' own
     * context.
     */
    private Context mContext;
    /**
     * Optional; while it is null, taps only act on the download.
     */
    private DownloadCallback downloadCallback;

    public DownloadingCollegeAdapter(List<DownloadEntry> items, Context context) {
        super(R.layout.item_downloading_college, items);
        this.mContext = context;
    }


    /**
     * Fired after every tap on the progress bar, whatever the status, once the matching download
     * action has been requested.
     */
    public interface DownloadCallback {
        void clickCallback();
    }

    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, final DownloadEntry item, int position) {
        super.convert(helper, item, position);
        TextView name = (TextView) helper.getView(R.id.id_downloading_res_name);
        TextView progress = (TextView) helper.getView(R.id.id_downloading_received_progress_num);
        ImageView operateBtn = (ImageView) helper.getView(R.id.id_downloading_operate_btn);
        ImageView resTypeImg = (ImageView) helper.getView(R.id.id_downloading_res_type_img);
        CircleProgressBar mProgressBar = (CircleProgressBar) helper.getView(R.id.cp_progress);
        resTypeImg.setImageResource(getResIcon(item.fileType));
        name.setText(item.name);
        // Finished entries show the total size on both sides of the slash and a full bar, so
        // currentLength and percent are not read for them.
        if (item.status == DownloadStatus.done) {
            Drawable drawable = progress.getResources().getDrawable(R.drawable.ic_dl_complete);
            //设置图片左边drawableLeft
            progress.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // A 10 dp gap between the done icon and the size text, converted to pixels.
            progress.setCompoundDrawablePadding(SizeUtils.dp2px(10));
            progress.setText(Formatter.formatFileSize(name.getContext(), item.totalLength) + "/" + Formatter.formatFileSize(name.getContext(), item.totalLength));
            mProgressBar.setProgress(100);
        } else {
            // Cleared explicitly because a recycled row may still hold the done icon.
            progress.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Shows received bytes over total bytes in readable units, while the bar uses the
            // entry's own percent field rather than a ratio computed here.
            progress.setText(Formatter.formatFileSize(name.getContext(), item.currentLength) + "/" + Formatter.formatFileSize(name.getContext(), item.totalLength));
            mProgressBar.setProgress(item.percent);
        }
        mProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is captured by the listener, so the status checked is the entry's value at
                // the time of the tap, not at bind time.
                if (item.status == DownloadStatus.idle) {
                    DownloadManager.getInstance(mContext).add(item);
                } else if (item.status == DownloadStatus.downloading) {
                    DownloadManager.getInstance(mContext).pause(item);
                } else if (item.status == DownloadStatus.pause) {
                    DownloadManager.getInstance(mContext).resume(item);
                } else if (item.status == DownloadStatus.waiting) {
                    DownloadManager.getInstance(mContext).pause(item);
                } else if (item.status == DownloadStatus.done) {
                    OpenFileUtils.openFile(mContext, new File(item.downloadpath));
                }
                if (downloadCallback != null) {

                    downloadCallback.clickCallback();

                }

            }
        });
        // Runs after the progress values are set, so the bar's status reflects the entry as bound.
        setBtntext(item, operateBtn, mProgressBar);
    }


    /**
     * Maps each status to one progress bar state: idle, paused and waiting show Pause, downloading
     * shows Loading and done shows Finish. A status outside these five leaves the bar in whatever
     * state the recycled row had.
     */
    private void setBtntext(DownloadEntry item, ImageView operateBtn, CircleProgressBar circleProgressBar) {
        operateBtn.setVisibility(View.GONE);
        if (item.status == DownloadStatus.idle) {
            operateBtn.setImageResource(R.drawable.download_pause);
            circleProgressBar.setStatus(CircleProgressBar.Status.Pause);
        } else if (item.status == DownloadStatus.downloading) {
            operateBtn.setImageResource(R.drawable.download_pause);
            circleProgressBar.setStatus(CircleProgressBar.Status.Loading);
        } else if (item.status == DownloadStatus.pause) {
            operateBtn.setImageResource(R.drawable.download_start);
            circleProgressBar.setStatus(CircleProgressBar.Status.Pause);
        } else if (item.status == DownloadStatus.waiting) {
            operateBtn.setImageResource(R.drawable.download_waiting);
            circleProgressBar.setStatus(CircleProgressBar.Status.Pause);
        } else if (item.status == DownloadStatus.done) {
            circleProgressBar.setStatus(CircleProgressBar.Status.Finish);
            operateBtn.setImageResource(R.drawable.download_file_open_to);
            operateBtn.setVisibility(View.GONE);
        }
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds dp to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5 plus 0.5,
        // which truncates to 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Codes 0 to 8 pick the word, spreadsheet, slide, PDF, text, photo, video, music and HTML
     * icons; any other value shows the generic icon.
     */
    private int getResIcon(int restype) {
        if (restype == 0)
            return R.drawable.ic_res_word;
        else if (restype == 1)
            return R.drawable.ic_res_excel;
        else if (restype == 2)
            return R.drawable.ic_res_ppt;
        else if (restype == 3)
            return R.drawable.ic_res_pdf;
        else if (restype == 4)
            return R.drawable.ic_res_txt;
        else if (restype == 5)
            return R.drawable.ic_res_photo;
        else if (restype == 6)
            return R.drawable.ic_res_video;
        else if (restype == 7)
            return R.drawable.ic_res_music;
        else if (restype == 8)
            return R.drawable.ic_res_html;
        else
            return R.drawable.ic_res_other;
    }
}
