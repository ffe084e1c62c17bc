/*
 * Shows in-progress downloads in a swipeable list and keeps it in step with the download manager
 * through a DataWatcher that is added in onCreate and removed in onDestroy. The host supplies the
 * list through setFileList, and the adapter is built on that field. Change events swap the
 * matching entry in place. A finished entry is dropped and announced on EventBus so the downloaded
 * tab can re-query. A swipe delete cancels the download and removes its database row and file. The
 * single toolbar button either starts or pauses everything. Its label is recomputed from entry
 * statuses at view creation, one second after an adapter click, and on each completion.
 */
package com.zenreren.listenclass.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadStatus;
import com.zenreren.download.db.DBController;
import com.zenreren.download.notify.DataWatcher;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.DownloadingAdapter;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.util.FileUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.socks.library.KLog;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

public class DownloadingFragment extends Fragment {

    /**
     * Must be set through setFileList before the view is built; the adapter is created on it and
     * initDownloadText reads its size.
     */
    private List<DownloadEntry> mdownloadEntryList;
    private String filepath;
    private GifImageView mImageView;
    private DownloadingAdapter mDownloadingAdapter;
    Unbinder unbinder;
    @BindView(R.id.rv_downloading)
    SwipeRecyclerView rvDownloading;
    @BindView(R.id.tv_downloading_count)
    TextView tvDownloadingCount;
    @BindView(R.id.tv_downloading_pause)
    TextView tvDownloadingPause;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    private int mInitMode;


    public static DownloadingFragment newInstance() {
        Bundle args = new Bundle();
        DownloadingFragment fragment = new DownloadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i();
        View view = inflater.inflate(R.layout.fragment_downloading, container, false);
        unbinder = ButterKnife.bind(this, view);
        initSwipeMenu();
        mDownloadingAdapter = new DownloadingAdapter(mdownloadEntryList, getContext());
        rvDownloading.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDownloading.setAdapter(mDownloadingAdapter);
        ((SimpleItemAnimator) rvDownloading.getItemAnimator()).setSupportsChangeAnimations(false);
        // Hidden only when entries exist; otherwise the empty text keeps the visibility set by the
        // layout.
        if (mdownloadEntryList != null && mdownloadEntryList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        }
        // After a row click, the button label is refreshed one second later so the manager has
        // time to change the entry's status. The null check skips the refresh if the views have
        // been unbound in the meantime.
        mDownloadingAdapter.setDownloadCallback(new DownloadingAdapter.DownloadCallback() {
            @Override
            public void clickCallback() {
                tvEmpty.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvDownloadingPause != null) {
                            initDownloadText();
                        }
                    }
                }, 1000);

            }
        });
        initDownloadText();
        return view;
    }

    private void initSwipeMenu() {
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext()).setText("删除")
                        .setTextColor(getContext().getResources().getColor(R.color.white))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(dip2px(getContext(), 80))
                        .setBackgroundColor(getContext().getResources().getColor(R.color.delete_downloading));

                // 各种文字和图标属性设置
                rightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。

            }
        };
        rvDownloading.setSwipeMenuCreator(mSwipeMenuCreator);
        rvDownloading.setOnItemMenuClickListener(mItemMenuClickListener);
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel: 80 dp at density 2.75 gives
     * 80*2.75+0.5 = 220.5, which truncates to 220.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * The download is cancelled first, then its DB row and its partial file (the service writes straight to downloadpath) are removed.
     * Unlike the downloaded tab, the entry is removed from the list in place rather than
     * re-queried.
     */
    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            KLog.i(position);
            // The position is read three times before remove(position), which shifts every later
            // entry up by one.
            DownloadManager.getInstance(getContext()).cancel(mdownloadEntryList.get(position));
            DBController.getInstance(getContext()).deleteByUrl(mdownloadEntryList.get(position).Id);
            FileUtils.deleteFile(mdownloadEntryList.get(position).downloadpath);
            mdownloadEntryList.remove(position);
            // The list was changed in place, and it is handed to the adapter again before the full
            // redraw.
            mDownloadingAdapter.updateData(mdownloadEntryList);
            mDownloadingAdapter.notifyDataSetChanged();
            if (mdownloadEntryList.size() == 0) {
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Entries are matched with indexOf, so DownloadEntry's equals decides which row an event
     * updates. Events for entries not in this list are ignored.
     */
    private DataWatcher dataWatcher = new DataWatcher() {
        @Override
        public void onDataChanged(DownloadEntry downloadEntry) {
            int i = mdownloadEntryList.indexOf(downloadEntry);
            if (i != -1) {
                // Removing and then re-inserting at the same index swaps in the event's object
                // while keeping the row position. For example, a progress event for the entry at 2
                // leaves it at 2 and redraws only row 2.
                mdownloadEntryList.remove(i);
                if (downloadEntry.status != DownloadStatus.done) {
                    mdownloadEntryList.add(i, downloadEntry);
                    mDownloadingAdapter.notifyItemChanged(i);
                } else if (downloadEntry.status == DownloadStatus.done) {
                    // The entry at i is already gone; this removes one more equal entry if the
                    // list holds one, and does nothing otherwise.
                    mdownloadEntryList.remove(downloadEntry);
                    // Lets the downloaded tab re-query its list and show the new file.
                    EventBus.getDefault().post(new MessageEvent("MSG_DOWNLOADED_SUCCESS", null));
                    // The watcher lives from onCreate to onDestroy, longer than the view, so the
                    // bound views may be null when an event arrives.
                    if (mdownloadEntryList.size() == 0 && tvEmpty != null) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                    mDownloadingAdapter.notifyDataSetChanged();
                    if (tvDownloadingPause != null) {
                        initDownloadText();
                    }
                }
                KLog.i(downloadEntry.status);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so the list keeps updating while the view is
        // destroyed.
        DownloadManager.getInstance(getContext()).addObserver(dataWatcher);

    }

    /**
     * Keeps the caller's list rather than a copy. An entry whose name and totalLength match a
     * downloaded record is marked done and takes that record's path, and a later match overwrites
     * an earlier one. A null list is stored without matching.
     */
    public void setFileList(List<DownloadEntry> downloadEntryList, Context context) {
        this.mdownloadEntryList = downloadEntryList;
        if (downloadEntryList != null) {
            // Uses the passed context, since the fragment may not be attached yet when the host
            // calls this.
            List<DownloadEntry> downloadedlist = DBController.getInstance(context).querydownloaded();
            for (int i = 0; i < mdownloadEntryList.size(); i++) {
                for (int j = 0; j < downloadedlist.size(); j++) {
                    // Example: an entry named "a.mp3" with totalLength 1000 matches a downloaded
                    // row with the same name and length, and takes its done status and path.
                    if (mdownloadEntryList.get(i).name.equals(downloadedlist.get(j).name) && mdownloadEntryList.get(i).totalLength == downloadedlist.get(j).totalLength) {
                        mdownloadEntryList.get(i).status = DownloadStatus.done;
                        mdownloadEntryList.get(i).downloadpath = downloadedlist.get(j).downloadpath;

                    }
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance(getActivity().getApplicationContext()).removeObserver(dataWatcher);
        KLog.i();
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.i();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.i(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.tv_downloading_pause})
    public void onViewClicked() {
        // The label decides the action. Since initDownloadText sets it to "全部暂停" whenever any
        // entry is downloading, a click then pauses; otherwise it starts every entry.
        if (tvDownloadingPause.getText().equals("全部下载")) {
            downloadAll();
            tvDownloadingPause.setText("全部暂停");
        } else {
            pauseAll();
            tvDownloadingPause.setText("全部下载");
        }


    }

    /**
     * Calls the manager-wide pause once for each entry in the list; with an empty list nothing is
     * called.
     */
    private void pauseAll() {
        for (int i = 0; i < mdownloadEntryList.size(); i++) {
            DownloadManager.getInstance(getContext()).pauseAll();

        }

    }

    private void initDownloadText() {
        // Stops at the first downloading entry and shows "全部暂停". If none is found, including when
        // the list is empty, it shows "全部下载".
        for (int i = 0; i < mdownloadEntryList.size(); i++) {
            KLog.i(mdownloadEntryList.get(i).status);
            if (mdownloadEntryList.get(i).status == DownloadStatus.downloading) {
                tvDownloadingPause.setText("全部暂停");
                return;
            }
        }
        tvDownloadingPause.setText("全部下载");
    }

    /**
     * Entries are queued at once; the service takes them in order on the main thread.
     */
    private void downloadAll() {
        // Adds every entry whatever its status, including entries that setFileList marked done.
        for (int i = 0; i < mdownloadEntryList.size(); i++) {
            DownloadManager.getInstance(getContext()).add(mdownloadEntryList.get(i));
        }
    }

    private void showDeleteDialog() {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("清理缓存")
                .setMessage("确定要清除缓存吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }
}
