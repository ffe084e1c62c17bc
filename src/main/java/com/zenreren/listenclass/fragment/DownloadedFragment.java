/*
 * Lists finished downloads from the download database in a swipeable list. Tapping a row opens its
 * file, and entries are deleted either one at a time through a right-side swipe menu or in bulk
 * through an edit bar. EventBus messages drive the edit mode: an edit message shows the bar and
 * puts the adapter into selection mode, edit-complete resets the selection and hides the bar, and
 * a downloaded-success message re-queries the database. Every deletion removes both the database
 * row and the file, then re-queries, so the shown list follows the database. The fragment stays on
 * the bus from onCreate to onDestroy, so messages can arrive while no view exists.
 */
package com.zenreren.listenclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.db.DBController;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.DownloadedAdapter;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.util.FileUtils;
import com.zenreren.listenclass.util.OpenFileUtils;
import com.socks.library.KLog;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

public class DownloadedFragment extends Fragment {

    /**
     * Starts as an empty list so updateEditState can read its size. Each refresh replaces it with
     * a fresh query result, which is then handed to the adapter through updateData to keep the two
     * in step.
     */
    private List<DownloadEntry> mdownloadEntryList = new ArrayList<>();
    private String filepath;
    private GifImageView mImageView;
    private DownloadedAdapter mDownloadedAdapter;
    Unbinder unbinder;
    @BindView(R.id.rv_downloaded)
    SwipeRecyclerView rvdownloaded;
    @BindView(R.id.tv_downloaded_select_all)
    TextView tvDownloadedSelectAll;
    @BindView(R.id.tv_downloaded_select_delete)
    TextView tvDownloadedSelectDelete;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.cl_downloaded)
    ConstraintLayout clDownloaded;

    /**
     * Whether select-all is on. The select-all button toggles it, and edit-complete resets it to
     * false together with the adapter and the button label.
     */
    private boolean misSelectAll = false;

    /**
     * The arguments bundle is empty, and nothing is read back from it.
     */
    public static DownloadedFragment newInstance() {
        Bundle args = new Bundle();
        DownloadedFragment fragment = new DownloadedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(filepath);
        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);
        unbinder = ButterKnife.bind(this, view);
        initSwipeMenu();
        // Queried each time the view is built, so returning to this tab shows the current database
        // rows rather than a list handed over earlier through setFileList.
        mdownloadEntryList = DBController.getInstance(getContext()).querydownloaded();
        mDownloadedAdapter = new DownloadedAdapter(mdownloadEntryList);
        rvdownloaded.setLayoutManager(new LinearLayoutManager(getContext()));
        rvdownloaded.setAdapter(mDownloadedAdapter);
        mDownloadedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The file opens only while the edit bar is hidden; in edit mode a tap does
                // nothing here.
                if (clDownloaded.getVisibility() == View.GONE) {
                    // The position indexes the field's current list, which is the same list last
                    // given to the adapter.
                    String filepath = mdownloadEntryList.get(position).downloadpath;
                    OpenFileUtils.openFile(getActivity(), new File(filepath));
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        // Runs after ButterKnife has bound the views, because it changes the visibility of tvEmpty
        // and clDownloaded.
        updateEditState();


        return view;
    }

    private void initSwipeMenu() {
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Every row gets the same single item on its right side: 80 dp wide, full row
                // height, with white text on the delete colour.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext()).setText("删除")
                        .setTextColor(getContext().getResources().getColor(R.color.white))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(SizeUtils.dp2px(80f))
                        .setBackgroundColor(getContext().getResources().getColor(R.color.delete_downloading));

                // 各种文字和图标属性设置
                rightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
            }
        };
        rvdownloaded.setSwipeMenuCreator(mSwipeMenuCreator);
        rvdownloaded.setOnItemMenuClickListener(mItemMenuClickListener);
    }

    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // The path and Id are read from the current list before the re-query replaces it. The
            // list is then rebuilt from the database instead of being changed in place.
            FileUtils.deleteFile(mdownloadEntryList.get(position).downloadpath);
            DBController.getInstance(getContext()).deleteByUrl(mdownloadEntryList.get(position).Id);
            mdownloadEntryList = DBController.getInstance(getContext()).querydownloaded();
            mDownloadedAdapter.updateData(mdownloadEntryList);
            mDownloadedAdapter.notifyDataSetChanged();
            KLog.i(position);
            // Only the empty text is switched on here; no show or hide message is posted on this
            // path.
            if (mdownloadEntryList.size() == 0) {
                tvEmpty.setVisibility(View.VISIBLE);

            }
        }


    };

    @Subscribe
    public void receiveMessage(MessageEvent messageEvent) {
        // The bus registration outlasts the view. Once onDestroyView has run, getView returns
        // null, so messages are dropped instead of reaching views that ButterKnife has unbound.
        if (getView() == null) {
            return;
        }
        // Message types are matched as plain strings.
        if (messageEvent.getMsgType().equals("MSG_DOWNLOADED_EDIT")) {
            clDownloaded.setVisibility(View.VISIBLE);
            mDownloadedAdapter.setEditState(true);
            mDownloadedAdapter.notifyDataSetChanged();
        } else if (messageEvent.getMsgType().equals("MSG_DOWNLOADED_EDIT_COMPLETE")) {
            // The flag, the adapter and the label are reset together, so the next edit session
            // starts with nothing selected and the label shows "全选".
            misSelectAll = false;
            mDownloadedAdapter.setSelectAll(false);
            tvDownloadedSelectAll.setText("全选");
            clDownloaded.setVisibility(View.GONE);
            mDownloadedAdapter.setEditState(false);
            mDownloadedAdapter.notifyDataSetChanged();
        } else if (messageEvent.getMsgType().equals("MSG_DOWNLOADED_SUCCESS")) {
            // Posted by the downloading tab's watcher when an entry reaches done, so a new row is
            // expected and the empty text is hidden before the re-query.
            tvEmpty.setVisibility(View.GONE);
            mdownloadEntryList = DBController.getInstance(getContext()).querydownloaded();
            ArrayList<DownloadEntry> newList = (ArrayList<DownloadEntry>) mdownloadEntryList;
            mDownloadedAdapter.updateData(newList);
            mDownloadedAdapter.notifyDataSetChanged();

            // Tells the host to show the edit control now that a finished download has been added.
            EventBus.getDefault().post(new MessageEvent("MSG_SHOW_DOWNLOAD_EDIT", null));


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. The getView check in receiveMessage covers the time
        // when the fragment exists but its view does not.
        EventBus.getDefault().register(this);

    }

    /**
     * Replaces the field only. The adapter is not told, and onCreateView overwrites the field with
     * a database query.
     */
    public void setFileList(List<DownloadEntry> fileList) {
        this.mdownloadEntryList = fileList;
    }

    public List<DownloadEntry> getdownloadEntryList() {
        return mdownloadEntryList;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.i();
        EventBus.getDefault().unregister(this);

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
        // Re-checks emptiness each time the tab becomes visible, so the host's edit control
        // follows this tab's contents.
        if (!hidden) {
            updateEditState();
        }
    }

    private void updateEditState() {
        // Example: with zero entries the edit bar is hidden, the empty text is shown and a hide
        // message is posted. With three entries the empty text is hidden and a show message is
        // posted, and the edit bar is left as it was.
        if (mdownloadEntryList.size() == 0) {

            clDownloaded.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new MessageEvent("MSG_HIDE_DOWNLOAD_EDIT", null));

        } else {
            tvEmpty.setVisibility(View.GONE);
            EventBus.getDefault().post(new MessageEvent("MSG_SHOW_DOWNLOAD_EDIT", null));

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings. After this, getView returns null and receiveMessage
        // returns early.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_downloaded_select_all, R.id.tv_downloaded_select_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_downloaded_select_all:
                // Flips the flag, the label ("全选" / "取消全选") and the adapter's select-all state
                // together. Setting the same adapter again makes every row bind afresh with the
                // new selection.
                if (misSelectAll) {
                    misSelectAll = false;
                    tvDownloadedSelectAll.setText("全选");
                    mDownloadedAdapter.setSelectAll(false);
                    rvdownloaded.setAdapter(mDownloadedAdapter);
                } else {
                    misSelectAll = true;
                    tvDownloadedSelectAll.setText("取消全选");
                    mDownloadedAdapter.setSelectAll(true);
                    rvdownloaded.setAdapter(mDownloadedAdapter);
                }
                break;
            case R.id.tv_downloaded_select_delete:
                deleteFile();
                break;
        }
    }


    /**
     * An empty selection shows a toast and stops. Otherwise each selected entry loses its database
     * row and then its file. The selection is cleared before the re-query, and updateEditState
     * then posts hide or show depending on what remains.
     */
    private void deleteFile() {
        List<DownloadEntry> deletelist = mDownloadedAdapter.getSelectedList();
        if (deletelist.size() == 0) {
            ToastUtils.showShort("请选择要删除的文件！");
            return;
        }
        for (int i = 0; i < deletelist.size(); i++) {
            DBController.getInstance(getContext()).deleteByUrl(deletelist.get(i).Id);
            FileUtils.deleteFile(deletelist.get(i).downloadpath);
        }
        mDownloadedAdapter.clearSelectList();
        mdownloadEntryList = DBController.getInstance(getContext()).querydownloaded();
        ArrayList<DownloadEntry> newList = (ArrayList<DownloadEntry>) mdownloadEntryList;
        mDownloadedAdapter.updateData(newList);
        mDownloadedAdapter.notifyDataSetChanged();
        updateEditState();

        if (mdownloadEntryList.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteDialog() {
    }
}
