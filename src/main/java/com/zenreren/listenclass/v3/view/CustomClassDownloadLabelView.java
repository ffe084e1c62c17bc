/*
 * Shows a titled list of download entries in a RecyclerView and keeps each row in step with
 * download progress. init inflates the shared label layout and sets the fixed title. initData then
 * builds the adapter, wires the click handler and registers a DataWatcher with the DownloadManager
 * singleton. The watcher swaps a changed entry into mdownloadEntryList at the index found by
 * indexOf and asks the adapter to redraw only that row. The registration is removed on detach and
 * added back on attach, but only once initData has created the adapter.
 */
package com.zenreren.listenclass.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadStatus;
import com.zenreren.download.notify.DataWatcher;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.util.OpenFileUtils;
import com.zenreren.listenclass.v3.adapter.DownloadingCollegeAdapter;
import com.socks.library.KLog;

import java.io.File;
import java.util.List;

public class CustomClassDownloadLabelView extends FrameLayout {

    private Context mContext;
    private RecyclerView recyclerView;

    /**
     * The list that the adapter was built with, or that it last received through updateList. Both
     * the click handler and the watcher index into it, so its positions must match the adapter's
     * rows.
     */
    private List<DownloadEntry> mdownloadEntryList;

    private TextView tvLabelName;

    private DownloadingCollegeAdapter downloadingAdapter;

    public CustomClassDownloadLabelView(@NonNull Context context) {
        super(context);
    }

    public CustomClassDownloadLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Of the three constructors, only this one calls init, so only views made with it have
        // recyclerView and tvLabelName for initData and updateTitle to use.
        init(context);
    }

    public CustomClassDownloadLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    private void init(Context context) {
        mContext = context;
        // The layout is inflated with no parent and then added with addView, so its root's XML
        // layout attributes are not applied and the root gets FrameLayout's default params.
        View view = View.inflate(context, R.layout.custom_class_label_view, null);

        recyclerView = view.findViewById(R.id.rv_class_item);
        tvLabelName = view.findViewById(R.id.tv_class_label_name);
        tvLabelName.setText("共享资料");
        addView(view);
    }


    /**
     * Call this before updateList, which uses the adapter created here. Each call also registers
     * dataWatcher with DownloadManager, replacing any earlier registration.
     */
    public void initData(List<DownloadEntry> entryList, Context context) {
        mdownloadEntryList = entryList;
        mContext = context;

        downloadingAdapter = new DownloadingCollegeAdapter(entryList, context);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Right after the adapter is set, change animations are switched off on the item animator,
        // so that the frequent notifyItemChanged calls from the watcher rebind rows without a
        // cross-fade.
        recyclerView.setAdapter(downloadingAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        DownloadManager.getInstance(getContext()).removeObserver(dataWatcher);
        DownloadManager.getInstance(getContext()).addObserver(dataWatcher);

        downloadingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Only an entry whose status is done opens a file. A tap on a row with any other
                // status does nothing.
                if(mdownloadEntryList.get(position).status== DownloadStatus.done){
                    // The entry is looked up in mdownloadEntryList rather than in the adapter, so
                    // the two must hold the same order.
                    File file=new File(mdownloadEntryList.get(position).downloadpath);
                    OpenFileUtils.openFile(mContext,file);
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });

    }

    public void updateList(List<DownloadEntry> dataList) {
        // The watcher and the click handler read this field, so from here on they search the new
        // list.
        mdownloadEntryList = dataList;
        downloadingAdapter.updateData(dataList);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // KLog.i() with no arguments logs on every measure pass. onLayout and onDraw below log the
        // same way.
        KLog.i();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        KLog.i();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        KLog.i();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null adapter shows that initData has run. Before that there is no list for the
        // watcher to search, so registration waits for initData.
        if (downloadingAdapter != null) {
            DownloadManager.getInstance(getContext()).removeObserver(dataWatcher);
            DownloadManager.getInstance(getContext()).addObserver(dataWatcher);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the singleton DownloadManager from keeping a reference to
        // this view and from updating its rows while it is off screen.
        DownloadManager.getInstance(getContext()).removeObserver(dataWatcher);
        super.onDetachedFromWindow();
    }

    private DataWatcher dataWatcher = new DataWatcher() {
        @Override
        public void onDataChanged(DownloadEntry entry) {
            // The row is found through DownloadEntry's equals. An entry that is not in this list
            // gives -1 and is ignored.
            int entryPos = mdownloadEntryList.indexOf(entry);
            if (entryPos != -1) {
                // Putting the new object at the same index keeps later clicks reading its current
                // status. For example, an update that matches index 2 replaces element 2 and
                // rebinds row 2 only.
                mdownloadEntryList.remove(entryPos);
                mdownloadEntryList.add(entryPos, entry);
                downloadingAdapter.notifyItemChanged(entryPos);
            }
        }
    };

    public void updateTitle(String str) {
        tvLabelName.setText(str);
    }
}
