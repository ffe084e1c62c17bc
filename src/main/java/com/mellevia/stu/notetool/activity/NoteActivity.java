/*
 * Shows the user's notes as a paged list with pull-to-refresh, load-more on scroll, a subject
 * filter, a highlight-only toggle and swipe or long-press deletion. onCreate reads the user's ids
 * from the intent, builds the views, may upload the current reading resource, and then loads the
 * first page. Every load goes through getNoteList, which takes the system and subject ids from the
 * static ConstrantManager, advances pageIndex, and then either fills NoteAdapter or shows the
 * empty view. Calling resetParm first turns a load into a full refresh. Other screens post
 * EventBus events to refresh the list, change the subject filter or close this screen.
 */
package com.mellevia.stu.notetool.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.mellevia.stu.notetool.R;
import com.mellevia.stu.notetool.View.LoadDialog;
import com.mellevia.stu.notetool.View.PopupWindowList;
import com.mellevia.stu.notetool.adapter.NoteAdapter;
import com.mellevia.stu.notetool.callback.ItemClickListener;
import com.mellevia.stu.notetool.callback.NegativeCallBack;
import com.mellevia.stu.notetool.callback.PositiveCallBack;
import com.mellevia.stu.notetool.model.NoteBean;
import com.mellevia.stu.notetool.model.NotifyFinishEvent;
import com.mellevia.stu.notetool.model.NotifyToRefreshNoteEvent;
import com.mellevia.stu.notetool.model.OnSubjectChoosedEvent;
import com.mellevia.stu.notetool.network.api.SafeApiManager;
import com.mellevia.stu.notetool.network.intercepter.NetworkTransformer;
import com.mellevia.stu.notetool.network.postbody.NoteInfoPostBody;
import com.mellevia.stu.notetool.network.postbody.NotePostBody;
import com.mellevia.stu.notetool.network.postbody.UpLoadNotePostBody;
import com.mellevia.stu.notetool.network.response.ApiResponse;
import com.mellevia.stu.notetool.network.response.NoteResponse;
import com.mellevia.stu.notetool.network.response.OperateNoteResponse;
import com.mellevia.stu.notetool.utils.ClipBoardUtil;
import com.mellevia.stu.notetool.utils.ConstrantManager;
import com.mellevia.stu.notetool.utils.FileManager;
import com.mellevia.stu.notetool.utils.HtmlUtil;
import com.mellevia.stu.notetool.utils.ScreenUtil;
import com.mellevia.stu.notetool.utils.TextViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.ResourceObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteActivity extends ThemeActivity implements View.OnClickListener {
    /**
     * Callback pair for the long-press popup: the popup calls onShow when its item is picked and
     * onDismiss when it closes, and the list uses onDismiss to clear the row highlight.
     */
    public interface OnDeleteWindowShow {
        public void onShow();

        public void onDismiss();
    }

    /**
     * The only message handled by mHandler, sent after a page with notes has been added to the
     * adapter.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private NoteAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Holds the notes of the latest page. The adapter is built from the initial empty list, and
     * each successful response replaces this field with the response's list.
     */
    private List<NoteBean> noteList = new ArrayList<NoteBean>();
    /**
     * Server-reported total for the current filter, compared with currentCount in loadMoreData to
     * decide whether another page exists.
     */
    private int totalCount = 0;
    private int pageSize = 10;
    /**
     * 1-based page number of the last request. resetParm sets it to 0 and getNoteList increments
     * it before building the body, so the first request asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * Running count of notes received since the last resetParm. For example, with pageSize 10 and
     * totalCount 25 it becomes 10, 20 and then 25, and at 25 no further page is requested.
     */
    private int currentCount = 0;
    /**
     * Guard so that only one load-more runs at a time. onScrolled sets it, and it is cleared after
     * a non-empty page, on error, or in loadMoreData when no request is sent.
     */
    private boolean loading = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set by resetParm and cleared by every response path. While it is true, the next non-empty
     * page replaces the adapter contents with an animation instead of being appended.
     */
    private boolean isRefreshing = false;
    /**
     * Starts as the systemId extra and is later overwritten by subject events. Only initSystemName
     * and the isSubjectSelect logic read it; requests use ConstrantManager.currentSystemid
     * instead.
     */
    private String mCurrentSysID = "";
    private String mCurrentSysName = "";
    private String mCurrentSubjectID = "";
    private String mUserId = "";
    private int mUserType;
    private String mUserName = "";
    private String mSchoolId = "";
    private String mToken = "";
    private RelativeLayout fl_search;
    private PopupWindowList mPopupWindowList;
    private LoadDialog mLoadDialog;
    /**
     * Main-thread handler used both for the DOWNLOAD_COMPLETE message and for the zero-delay posts
     * that push reset-plus-fetch to a later turn of the message loop.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case DOWNLOAD_COMPLETE:

                    // The footer holder is only present once the adapter has created a footer row,
                    // so it is checked before use. It is set to state 2 after every non-empty
                    // page, not only the last one.
                    if (mAdapter.mFooterHolder != null) {
                        Log.e("设置已加载完成", "嘻嘻");
                        mAdapter.mFooterHolder.setData(2);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);

                    break;
            }
        }
    };
    private EditText et_search;
    private String mKeyword = "";

    private LinearLayoutManager llManager;
    private ImageView iv_empty;
    private TextView tv_empty;
    private ImageView iv_filter;
    private ImageView iv_add_note;
    private ImageView iv_left_back;
    private ImageView iv_highlight_star;
    private int IsKeyPoint = -1;  //默认全部 1代表精彩笔记


    private LinearLayout ll_left_back;
    private LinearLayout ll_add_note;
    private LinearLayout ll_filter;
    private LinearLayout ll_star;

    /**
     * True when the user has narrowed the list by system or subject. It decides whether the filter
     * and star buttons stay visible on an empty or failed result, so the user can still clear the
     * filter.
     */
    private boolean isSubjectSelect = false;
    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击间隔
    /**
     * Shared by the item click and the add-note button, so a tap on either blocks the other for
     * FAST_CLICK_DELAY_TIME.
     */
    private long lastClickTime = 0;

    private WeakReference<NoteActivity> weakReference = new WeakReference<>(this);
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tablet layout is chosen when ScreenUtil reports a pad. Both layouts must provide every
        // view id looked up in initView.
        if (ScreenUtil.isPad(getApplicationContext())) {
            setContentView(R.layout.lgnotelib_activity_note_ipad);
        } else {
            setContentView(R.layout.lgnotelib_activity_note);
        }

        // The libraries are set up and the EventBus is registered before any views or requests are
        // created. The isRegistered check avoids registering the same subscriber twice.
        Utils.init(getApplication());
        FileManager.init(this, "com.mellevia.stu.notetool");
        UltimateBar.Companion.with(this)
                .applyNavigation(false)
                .create()
                .transparentBar();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setToolBar(this);
        ClipBoardUtil.init(getApplicationContext());
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra. initSystemName switches on
        // mCurrentSysID, and a switch on a null String throws, so the systemId extra is required.
        mCurrentSysID = intent.getStringExtra("systemId");
        mUserId = intent.getStringExtra("userId");
        mUserType = intent.getIntExtra("userType", 2); //默认家长
        mSchoolId = intent.getStringExtra("schoolId");
        mToken = intent.getStringExtra("token");
        mUserName = intent.getStringExtra("userName");
        // Order matters here: initSystemName must run before initView, which passes the name to
        // the adapter. initView creates mSwipeRefreshLayout and mAdapter, which initData and
        // initItemListener use.
        initSystemName();
        initView();
        //上传笔记
        if (ConstrantManager.fixSystemid != null) {
            // The upload is skipped when fixSystemid is null, "All" or "640". It runs before the
            // first list load but is not awaited.
            if (!ConstrantManager.fixSystemid.equals("All") && !ConstrantManager.fixSystemid.equals("640")) {
                upLoadNote();
            }
        }


        initData();
        initItemListener();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores -1 in the static ConstrantManager.isAlive on every return to the foreground.
        ConstrantManager.isAlive = -1;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyFinish(NotifyFinishEvent event) {
        // Only a finish sign of 1 closes the screen; any other value is ignored.
        if (event.getFinishSigin() == 1) {
            finish();
        }
    }


    /**
     * Fire-and-forget request that sends the resource currently being read, with all fields taken
     * from ConstrantManager statics. Its subscription is not added to mDisposables, and its result
     * is only logged.
     */
    public void upLoadNote() {
        UpLoadNotePostBody upLoadNotePostBody = new UpLoadNotePostBody();
        upLoadNotePostBody.setMaterialContent("");   //资源内容
        // When no material id is set, the current resource id is written back into the static
        // MaterialID. The fallback therefore persists for later uploads in the same process.
        if (ConstrantManager.MaterialID.equals("")) {
            ConstrantManager.MaterialID = ConstrantManager.currentResourceID;  //当前阅读的资源ID
        }
        upLoadNotePostBody.setMaterialID(ConstrantManager.MaterialID);
        upLoadNotePostBody.setMaterialName(ConstrantManager.MaterialName);
        upLoadNotePostBody.setMaterialTotal(ConstrantManager.MaterialTotal);
        upLoadNotePostBody.setMaterialURL("");     //资源地址
        upLoadNotePostBody.setResourceAndroidLink(ConstrantManager.ResourceAndroidLink);
        upLoadNotePostBody.setResourcePCLink(ConstrantManager.ResourcePCLink);
        upLoadNotePostBody.setResourceIOSLink(ConstrantManager.ResourceIOSLink);
        upLoadNotePostBody.setResourceID(ConstrantManager.currentResourceID);
        upLoadNotePostBody.setResourceName(ConstrantManager.currentResourceName);
        upLoadNotePostBody.setSystemType(3);

        SafeApiManager.getTestApi(3).upLoadNoteInfo(upLoadNotePostBody).compose(NetworkTransformer.commonSchedulers())
                .subscribe(new ResourceObserver<OperateNoteResponse>() {
                    @Override
                    public void onNext(OperateNoteResponse value) {
                        Log.e("aaaaaaaaa", "上传成功！");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("aaaaaaaaa", e.toString() + "");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyToRefreshEvent(NotifyToRefreshNoteEvent notifyToRefreshNoteEvent) {
        // Only a result of 1 triggers a refresh. For the "All" and D39 fixed systems, the local
        // filter state, the shared ConstrantManager selection and both icons are also reset to
        // their defaults before reloading; for other fixed systems the current filter is kept.
        if (notifyToRefreshNoteEvent.getResult() == 1) {
            //刷新整个笔记界面
            if (ConstrantManager.fixSystemid.equals("All") || ConstrantManager.fixSystemid.equals("D39") || ConstrantManager.fixSystemid.equals("d39")) {
                mCurrentSysID = "All";
                mCurrentSubjectID = "All";
                mKeyword = "";
                IsKeyPoint = -1;
                //重置ConstrantManager相关数据
                ConstrantManager.currentSystemid = "All";
                ConstrantManager.currentSystemPostion = (0);
                ConstrantManager.currentSystemName = ("全部");
                ConstrantManager.currentNoteSubjectPosition = (0);
                ConstrantManager.currnetNoteSubject = ("全部");
                ConstrantManager.currentNoteSubjectID = ("All");
                //重置相关控件
                if (null != iv_filter) {
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.notetoo_filter);
                    iv_filter.setBackground(drawable);
                }

                if (null != iv_highlight_star) {
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.notetool_highlight_star_unselet);
                    iv_highlight_star.setBackground(drawable);
                }
            }


            // Reloads from page 1 using the ConstrantManager ids, which the block above may just
            // have set to "All".
            getNoteListByRefresh();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubjectChoosedEvent(OnSubjectChoosedEvent onSubjectChoosedEvent) {
        // Events with a null or empty subject id are ignored entirely, with no reload and no icon
        // change.
        if (onSubjectChoosedEvent.getSubjectID() != null && !onSubjectChoosedEvent.getSubjectID().equals("")) {
            Log.e("aaaaaaaaaaaa", "选中的学科id:" + onSubjectChoosedEvent.getSubjectID());

            // Both branches set mCurrentSysID the same way: "All" is kept as-is and any other
            // system id is copied. The branches differ only in whether the subject id is "All" or
            // the chosen value.
            if (onSubjectChoosedEvent.getSubjectID().equals("All")) {
                if (onSubjectChoosedEvent.getSystemID().equals("All")) {
                    mCurrentSysID = "All"; //  所有系统
                } else {
                    mCurrentSysID = onSubjectChoosedEvent.getSystemID();
                }

                mCurrentSubjectID = "All"; //所有学科
                // The reload reads ConstrantManager.currentSystemid and currentNoteSubjectID
                // rather than the fields set here, so the event's ids reach the request only if
                // those statics already hold them.
                getNoteListByRefresh();
            } else {

                if (onSubjectChoosedEvent.getSystemID().equals("All")) { //保证全部系统里也能搜索
                    mCurrentSysID = "All"; //  所有系统
                } else {
                    mCurrentSysID = onSubjectChoosedEvent.getSystemID();
                }

                mCurrentSubjectID = onSubjectChoosedEvent.getSubjectID();
                getNoteListByRefresh();
            }

            // Example: system "620" with subject "All" counts as selected here. The D39 rule below
            // then overrides this so that only the subject decides, which makes the same event
            // unselected for a D39 fixed system.
            if ((mCurrentSysID.equals("All")) && (mCurrentSubjectID.equals("All"))) {  //全部系统下的全部学科,且如果不是专属学科定制学科，则为未选择状态
                isSubjectSelect = false;
            } else {
                isSubjectSelect = true;
            }
            if (ConstrantManager.fixSystemid.equals("D39") || ConstrantManager.fixSystemid.equals("d39")) {  //如果是D39专属定制学科
                if (mCurrentSubjectID.equals("All")) {
                    isSubjectSelect = false;
                } else {
                    isSubjectSelect = true;
                }
            }

            Log.e("aaaaaaaaaaa当前选中状态", isSubjectSelect + " ");
            if (isSubjectSelect) {
                if (null != iv_filter) {
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.notetool_filter_selected);
                    iv_filter.setBackground(drawable);
                }
            } else {
                if (null != iv_filter) {
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.notetoo_filter);
                    iv_filter.setBackground(drawable);
                }
            }
        }
    }

    /**
     * Shows the refresh spinner immediately, then resets paging on a later loop turn and fetches
     * page 1 with the current keyword and filter ids.
     */
    public void getNoteListByRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetParm();
                getNoteList(ConstrantManager.currentSystemid, ConstrantManager.currentNoteSubjectID, mKeyword);
            }
        }, 0);

    }

    /**
     * Both toggles change IsKeyPoint, which is sent with the request, and then reload from page 1.
     * onClick swaps the star icon around these calls.
     */
    public void setKeyPoint() {
        IsKeyPoint = 1;
        getNoteListByRefresh();
    }

    public void cancelKeyPoint() {
        IsKeyPoint = -1;
        getNoteListByRefresh();
    }


    /**
     * Maps the systemId extra to the display name given to the adapter. Ids not listed leave
     * mCurrentSysName as "".
     */
    private void initSystemName() {
        switch (mCurrentSysID) {
            case "510": //课后作业系统
                mCurrentSysName = "课后作业系统";
                break;
            case "620":  //自由学习系统
                mCurrentSysName = "自由学习系统";
                break;
            case "630":  //课前预习系统
                mCurrentSysName = "课前预习系统";
                break;
            case "S21": //小管家系统
                mCurrentSysName = "小管家系统";
                break;
            case "B10": //课堂系统
                mCurrentSysName = "课堂系统";
                break;
        }
    }

    /**
     * Loads one page. pageIndex is incremented first, so callers must call resetParm beforehand to
     * start again at page 1. For load-more, the counter keeps increasing from the last page.
     */
    private void getNoteList(String sysId, String subjectId, String keyword) {
        pageIndex += 1;
        NoteInfoPostBody noteInfoPostBody = new NoteInfoPostBody();
        // BackUpOne is "All" only when the fixed system is "All"; otherwise it is sent empty.
        if (!ConstrantManager.fixSystemid.equals("All")) {
            noteInfoPostBody.setBackUpOne("");
        } else {
            noteInfoPostBody.setBackUpOne("All");
        }
        noteInfoPostBody.setBackUpTwo("");
        noteInfoPostBody.setSecretKey("");
        noteInfoPostBody.setEndTime("");
        noteInfoPostBody.setStartTime("");
        noteInfoPostBody.setIsKeyPoint(IsKeyPoint);
        noteInfoPostBody.setKeycon(keyword);
        noteInfoPostBody.setPage(pageIndex);
        noteInfoPostBody.setSize(pageSize);
        // The system id "000" in ConstrantManager is sent to the server as "All"; any other value
        // is sent as the sysId argument.
        if (ConstrantManager.currentSystemid.equals("000")) {
            noteInfoPostBody.setSysID("All");
        } else {
            noteInfoPostBody.setSysID(sysId);
        }
        // User id and type come from ConstrantManager, not from the intent values stored in
        // onCreate.
        noteInfoPostBody.setUserID(ConstrantManager.childUserID);
        noteInfoPostBody.setUserType(ConstrantManager.userType);
        noteInfoPostBody.setNoteID("");  //获取笔记列表时笔记ID为""

        // Every branch below sends empty resource and material ids together with the given subject
        // id.
        if ("d39".equals(ConstrantManager.fixSystemid) || "D39".equals(ConstrantManager.fixSystemid)) {
            noteInfoPostBody.setResourceID("");
            noteInfoPostBody.setMaterialID("");
            noteInfoPostBody.setSubjectID(subjectId);
        } else {
            if (ConstrantManager.fixSystemid.equals("All")) {
                noteInfoPostBody.setMaterialID("");
                noteInfoPostBody.setResourceID("");
                noteInfoPostBody.setSubjectID(subjectId);
            } else {
                noteInfoPostBody.setResourceID("");
                noteInfoPostBody.setMaterialID("");
                noteInfoPostBody.setSubjectID(subjectId);

            }
        }
        // The subscription is added to mDisposables so that onDestroy can cancel a list request
        // still in flight.
        mDisposables.add(SafeApiManager.getTestApi(3).getNoteList(noteInfoPostBody).compose(NetworkTransformer.commonSchedulers())
                .subscribeWith(new ResourceObserver<ApiResponse<NoteResponse>>() {
                    @Override
                    public void onNext(ApiResponse<NoteResponse> value) {
                        // totalCount is updated from each page, so the load-more check in
                        // loadMoreData always uses the latest server total.
                        totalCount = value.Result.TotalCount;
                        noteList.clear();
                        noteList = value.Result.NoteList;
                        List<NoteBean> newData = noteList;


                        // Each note is marked normal, and any image src values found in its HTML
                        // content are stored as its image URLs. Notes without images keep their
                        // existing image list.
                        for (int i = 0; i < newData.size(); i++) {
                            NoteBean noteBean = newData.get(i);
                            noteBean.setNormal(true);
                            if (noteBean.isNormal()) {
                                ArrayList<String> imageSrcList = HtmlUtil.getImageSrcFromText(noteBean.getNoteContent());
                                if (imageSrcList != null && imageSrcList.size() > 0) {
                                    noteBean.setImageUrls(imageSrcList);
                                }
                            }

                        }


                        Log.e("最终拿到的数据", newData.size() + "");
                        // A page with notes updates the visible controls, adds to currentCount,
                        // and either replaces the adapter contents (after a refresh) or appends to
                        // them (load-more).
                        if (!(noteList == null) && noteList.size() > 0) {
                            // The filter button is shown only for the "All" and D39 fixed systems,
                            // the same rule initView applies at startup.
                            if (ConstrantManager.fixSystemid.equals("All") || ConstrantManager.fixSystemid.equals("D39") || ConstrantManager.fixSystemid.equals("d39")) {
                                ll_filter.setVisibility(View.VISIBLE);
                            } else {
                                ll_filter.setVisibility(View.GONE);
                            }
                            ll_star.setVisibility(View.VISIBLE);
                            currentCount += noteList.size();
                            iv_empty.setVisibility(View.INVISIBLE);
                            tv_empty.setVisibility(View.INVISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // After a resetParm-based load the old rows are removed and the
                            // fall-down layout animation is scheduled. Load-more pages are
                            // appended without it.
                            if (isRefreshing == true) {
                                mAdapter.removeAllItemFromDataList();

                                LayoutAnimationController controller =
                                        AnimationUtils.loadLayoutAnimation(mRecyclerView.getContext(), R.anim.layout_animation_fall_down);
                                mRecyclerView.setLayoutAnimation(controller);
                                mAdapter.addAll(newData);
                                mRecyclerView.scheduleLayoutAnimation();
                            } else {
                                mAdapter.addAll(newData);
                            }
                            isRefreshing = false;
                            // This clears the load-more guard set in onScrolled. Apart from this,
                            // onError and loadMoreData clear it, the latter when no pages remain
                            // or there is no network.
                            loading = false;
                            // Sent through the handler, so the footer update and spinner stop run
                            // after this callback returns.
                            Message message = new Message();
                            message.what = DOWNLOAD_COMPLETE;
                            mHandler.sendMessage(message);
                        } else {
                            // An empty page shows the empty view. The star and, for "All"/D39, the
                            // filter stay visible when a subject filter or highlight-only mode is
                            // active, so the user can undo the filter that produced no results.
                            if (isSubjectSelect || IsKeyPoint == 1) {
                                ll_star.setVisibility(View.VISIBLE); //如果处于学科筛选转态下，显示精彩笔记
                                if (ConstrantManager.fixSystemid.equals("All") || ConstrantManager.fixSystemid.equals("D39") || ConstrantManager.fixSystemid.equals("d39")) {
                                    ll_filter.setVisibility(View.VISIBLE);
                                } else {
                                    ll_filter.setVisibility(View.GONE);
                                }
                            } else {
                                ll_star.setVisibility(View.GONE);
                                ll_filter.setVisibility(View.GONE);
                            }
                            iv_empty.setVisibility(View.VISIBLE);
                            tv_empty.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                            isRefreshing = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load clears the load-more guard, stops the spinner and shows
                        // the empty view, using the same button-visibility rule as an empty page.
                        loading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        iv_empty.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        isRefreshing = false;
                        if (isSubjectSelect || IsKeyPoint == 1) {
                            ll_star.setVisibility(View.VISIBLE); //如果处于学科筛选转态下，显示精彩笔记(有学科选中或者精彩笔记处于选中状态)
                            if (ConstrantManager.fixSystemid.equals("All") || ConstrantManager.fixSystemid.equals("D39") || ConstrantManager.fixSystemid.equals("d39")) {
                                ll_filter.setVisibility(View.VISIBLE);
                            } else {
                                ll_filter.setVisibility(View.GONE);
                            }
                        } else {
                            ll_star.setVisibility(View.GONE);
                            ll_filter.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Stops the spinner and clears isRefreshing when the stream ends. The
                        // empty-page and error paths already do this themselves.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                }));

    }


    //单条笔记删除
    private void deleteNote(NoteBean noteBean, int positon) {
        // Builds the delete request from the note's own system, subject, resource and material
        // fields plus the user and school ids from ConstrantManager, and sends it through the
        // addNote endpoint.
        NotePostBody notePostBody = new NotePostBody();
        notePostBody.setSystemID(noteBean.getSystemID());
        notePostBody.setSystemName(noteBean.getSystemName());
        notePostBody.setUserID(ConstrantManager.childUserID);
        notePostBody.setUserName(ConstrantManager.currentUserName);
        notePostBody.setNoteContent(noteBean.getNoteContent());
        notePostBody.setNoteTitle(noteBean.getNoteTitle());
        notePostBody.setOperateFlag(3);  //删除标志
        notePostBody.setSubjectID(noteBean.getSubjectID());
        notePostBody.setSubjectName(noteBean.getSubjectName());
        notePostBody.setSchoolID(ConstrantManager.childSchoolID);
        notePostBody.setResourceName(noteBean.getResourceName());
        notePostBody.setResourceID(noteBean.getResourceID());
        notePostBody.setMaterialID(noteBean.getMaterialID());
        notePostBody.setMaterialIndex(noteBean.getMaterialIndex());
        notePostBody.setIsKeyPoint(noteBean.getIsKeyPoint());
        notePostBody.setNoteID(noteBean.getNoteID());
        SafeApiManager.getTestApi(3).addNote(notePostBody).compose(NetworkTransformer.commonSchedulers())
                .subscribe(new ResourceObserver<OperateNoteResponse>() {
                    @Override
                    public void onNext(OperateNoteResponse operateNoteResponse) {
                        // Success is judged only by the last two characters of ErrorCode being
                        // "00". For example, a code ending in "00" counts as deleted, and any
                        // other ending shows the failure toast.
                        if (operateNoteResponse.ErrorCode.substring(operateNoteResponse.ErrorCode.length() - 2, operateNoteResponse.ErrorCode.length()).equals("00")) {
                            TextViewUtils.showToast(NoteActivity.this, 2, "删除成功！");
                            if (mLoadDialog != null) {
                                mLoadDialog.dismiss();
                            }
                            if (mAdapter != null) {
                                // The size is checked before removal: when the adapter holds
                                // exactly one note, that last row is removed without the move
                                // animation and the empty view is shown, using the same
                                // button-visibility rule as an empty page.
                                if ((mAdapter.getNoteList() != null) && (mAdapter.getNoteList().size() == 1)) { //删除成功处
                                    mAdapter.removeItemWithoutMove(positon);  //删除最后一条后显示空界面
                                    iv_empty.setVisibility(View.VISIBLE);
                                    tv_empty.setVisibility(View.VISIBLE);
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    isRefreshing = false;
                                    if (isSubjectSelect || IsKeyPoint == 1) {
                                        ll_star.setVisibility(View.VISIBLE); //如果处于学科筛选转态下，显示精彩笔记
                                        if (ConstrantManager.fixSystemid.equals("All") || ConstrantManager.fixSystemid.equals("D39") || ConstrantManager.fixSystemid.equals("d39")) {
                                            ll_filter.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_filter.setVisibility(View.GONE);
                                        }
                                    } else {
                                        ll_star.setVisibility(View.GONE);
                                        ll_filter.setVisibility(View.GONE);
                                    }

                                } else {
                                    // With more notes left, the row is removed normally and the
                                    // list stays visible.
                                    mAdapter.removeItem(positon);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    iv_empty.setVisibility(View.GONE);
                                    tv_empty.setVisibility(View.GONE);
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    isRefreshing = false;
                                }

                            }
                        } else {
                            if (mLoadDialog != null) {
                                mLoadDialog.dismiss();
                            }
                            TextViewUtils.showToast(NoteActivity.this, 0, "删除失败！");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog cannot be cancelled, so every failure path has to
                        // dismiss it.
                        if (mLoadDialog != null) {
                            mLoadDialog.dismiss();
                        }
                        TextViewUtils.showToast(NoteActivity.this, 0, "删除失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void initView() {
        // The deletion progress dialog is built once and cannot be cancelled by the user. Each
        // deleteNote outcome dismisses it.
        if (mLoadDialog == null) {
            mLoadDialog = new LoadDialog.Builder(NoteActivity.this)
                    .setMsg("删除中..")
                    .setCancelable(false)
                    .build();
        }

        iv_filter = (ImageView) findViewById(R.id.iv_filter);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_star = findViewById(R.id.ll_star);
        ll_filter = findViewById(R.id.ll_filter);
        ll_add_note = findViewById(R.id.ll_add_note);
        ll_left_back = findViewById(R.id.ll_left_back);
        ll_left_back.setOnClickListener(this);
        ll_add_note.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_filter.setOnClickListener(this);
        ll_filter.setOnClickListener(this);
        ll_star.setOnClickListener(this);

        // The filter controls are hidden unless the fixed system is "All", "D39" or "d39".
        // INVISIBLE keeps their layout space.
        if (!ConstrantManager.fixSystemid.equals("All") && (!ConstrantManager.fixSystemid.equals("D39")) && (!ConstrantManager.fixSystemid.equals("d39"))) {
            iv_filter.setVisibility(View.INVISIBLE);
            ll_filter.setVisibility(View.INVISIBLE);
        } else {
            iv_filter.setVisibility(View.VISIBLE);
            ll_filter.setVisibility(View.VISIBLE);
        }
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.bottomMargin = 10;
        // The empty-state image is pushed down to 30% of the screen height; for example, 2000 px
        // gives a 600 px top margin.
        linearParams.topMargin = ((int) (ScreenUtil.getScreenHeight(getApplicationContext()) * 0.3));
        linearParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iv_empty.setLayoutParams(linearParams);
        // On tablets the larger empty image and an 18 sp message are used.
        if (ScreenUtil.isPad(getApplicationContext())) { //如果是平板
            iv_empty.setImageResource(R.mipmap.notetool_empty_img_ipad);
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams(180, 180);
            linearParams1.bottomMargin = 10;
            linearParams1.topMargin = ((int) (ScreenUtil.getScreenHeight(getApplicationContext()) * 0.3));
            linearParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tv_empty.setTextSize(18);
        }
        iv_highlight_star = (ImageView) findViewById(R.id.iv_highlight_star);
        iv_highlight_star.setOnClickListener(this);
        iv_add_note = (ImageView) findViewById(R.id.iv_add_note);
        fl_search = (RelativeLayout) findViewById(R.id.fl_search);
        fl_search.setOnClickListener(this);
        Log.e("当前选中状态", IsKeyPoint + "");

        // IsKeyPoint is still -1 at this point during onCreate, so this sets the star icon to
        // match the default state.
        if (IsKeyPoint == 1) {
            iv_highlight_star.setBackgroundResource(R.mipmap.notetool_highlight_star);
        } else {
            iv_highlight_star.setBackgroundResource(R.mipmap.notetool_highlight_star_unselet);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        llManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(llManager);


        // The adapter starts with the empty noteList. Rows arrive later through addAll in the
        // getNoteList callback.
        mAdapter = new NoteAdapter(NoteActivity.this, noteList);
        mAdapter.setmCurrentSysName(mCurrentSysName);
        mAdapter.setOnDelListener(new NoteAdapter.onSwipeListener() {
            @Override
            public void onDel(final int pos) {
                Log.e("aaaaaaaaaa", "删除的位置是" + pos + "");
                // The position is checked against the adapter's list before showing the dialog, so
                // a stale swipe position cannot reach deleteNote.
                if ((pos >= 0) && (pos < (mAdapter.noteList.size()))) {
                    TextViewUtils.showDialog(NoteActivity.this, "您确定要删除该条笔记吗？", new PositiveCallBack() {
                        @Override
                        public void positiveCallBack(AlertDialog dialog) {
                            if (mLoadDialog != null) {
                                mLoadDialog.show();
                            }
                            // The note at pos is read when the user confirms. deleteNote keeps pos
                            // so that the same row can be removed after the server replies.
                            deleteNote(mAdapter.noteList.get(pos), pos);
                            dialog.dismiss();
                        }
                    }, new NegativeCallBack() {
                        @Override
                        public void negativeCallBack(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });


                }
            }

            @Override
            public void onTop(int position) {
            }
        });
        mRecyclerView.setAdapter(mAdapter);




        /*监听onScroll事件*/
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide image loading is paused while the list moves and resumed once scrolling
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(NoteActivity.this).resumeRequests(); // 恢复Glide
                } else {
                    Glide.with(NoteActivity.this).pauseRequests(); // 禁止Glide

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only forward scrolls can start a load-more, and only when the last item is in
                // view. For example, 6 visible children starting at position 4 with 10 items gives
                // 6 + 4 >= 10, so the next page is requested.
                if (dy > 0) { //向上滑动 dy>0
                    int childCount = llManager.getChildCount();  //当前页显示出的子项数目----屏幕最多显示的子项的个数
                    int totalItemCount = llManager.getItemCount();  //当前全部的子项数目
                    int firstVisibleItem = llManager.findFirstVisibleItemPosition();  //屏幕中最上面子项的角标
                    // Setting loading before the call blocks repeated triggers from later scroll
                    // events until the page returns or loadMoreData clears it.
                    if (!loading && (childCount + firstVisibleItem) >= totalItemCount) {
                        loading = true;
                        loadMoreData();
                    }

                }

            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshlayout);
        // Pull-to-refresh reloads page 1 with an empty keyword and the current ConstrantManager
        // filter ids. The request is posted with zero delay.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetParm();
                        getNoteList(ConstrantManager.currentSystemid, ConstrantManager.currentNoteSubjectID, "");
                    }
                }, 0);
            }
        });

    }

    /**
     * The footer is set to state 1 before a request is sent, to state 3 when there is no network,
     * and to state 2 when currentCount has reached totalCount. In the two cases that send no
     * request, loading is cleared here.
     */
    private void loadMoreData() {
        if (currentCount < totalCount) {
            mAdapter.mFooterHolder.setData(1);
            if (NetworkUtils.isConnected()) {
                // Load-more always passes an empty keyword, whereas getNoteListByRefresh passes
                // mKeyword.
                getNoteList(ConstrantManager.currentSystemid, ConstrantManager.currentNoteSubjectID, "");
            } else {
                loading = false;
                mAdapter.mFooterHolder.setData(3);
            }
        } else {
            loading = false;
            mAdapter.mFooterHolder.setData(2);
        }
    }


    /**
     * Starts the first load from onCreate. It depends on initView having created
     * mSwipeRefreshLayout and mAdapter.
     */
    public void initData() {
        mSwipeRefreshLayout.setRefreshing(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetParm();
                getNoteList(ConstrantManager.currentSystemid, ConstrantManager.currentNoteSubjectID, "");
            }
        }, 0);
    }

    private void initItemListener() {
        mAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Taps less than FAST_CLICK_DELAY_TIME apart are ignored. For example, taps at
                // 5000 ms and 5600 ms are 600 ms apart, so the second one does nothing.
                if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                Intent intent = new Intent(NoteActivity.this, EditNoteActivity.class);
                // The note at the clicked position is passed to the editor as the "NoteBean"
                // extra.
                intent.putExtra("NoteBean", mAdapter.noteList.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position, View view) {
                if (mAdapter != null) {
                    mAdapter.setSelectedItemBg(position);
                }
                showPopWindows(view, new OnDeleteWindowShow() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        if (mAdapter != null) {
                            mAdapter.resetSelectedState();
                        }
                    }
                });
            }
        });

    }

    /**
     * Puts paging back to page 0 with nothing counted and marks the next response as a refresh. It
     * must run before getNoteList for a full reload.
     */
    private void resetParm() {
        pageSize = 10;
        pageIndex = 0;
        totalCount = 0;
        currentCount = 0;
        isRefreshing = true;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The filter icon and its container both open the subject picker, the search field and its
        // frame both open search, and the star and its container both toggle highlight-only mode.
        if (id == R.id.ll_left_back) {
            finish();
        } else if (id == R.id.iv_filter) {
            startActivity(new Intent(NoteActivity.this, NoteSubjectActivity.class));
        } else if (id == R.id.et_search) {
            startActivity(new Intent(NoteActivity.this, SearchNoteActivity
                    .class));
        } else if (id == R.id.iv_highlight_star) {
            // The icon is switched before or after the toggle call. Each toggle only posts the
            // reload, so in both orders the icon change happens before any reload runs.
            if (IsKeyPoint != 1) {
                iv_highlight_star.setBackgroundResource(R.mipmap.notetool_highlight_star);
                setKeyPoint();
            } else {
                cancelKeyPoint();
                iv_highlight_star.setBackgroundResource(R.mipmap.notetool_highlight_star_unselet);
            }
        } else if (id == R.id.ll_add_note) {
            // Uses the same debounce and lastClickTime as the item click, so a note tap and an
            // add-note tap within one second cancel each other.
            if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            startActivity(new Intent(NoteActivity.this, AddNoteActivity.class));
        } else if (id == R.id.fl_search) {
            startActivity(new Intent(NoteActivity.this, SearchNoteActivity.class));
        } else if (id == R.id.ll_filter) {
            startActivity(new Intent(NoteActivity.this, NoteSubjectActivity.class));
        } else if (id == R.id.ll_star) {
            if (IsKeyPoint != 1) {
                iv_highlight_star.setBackgroundResource(R.mipmap.notetool_highlight_star);
                setKeyPoint();
            } else {
                cancelKeyPoint();
                iv_highlight_star.setBackgroundResource(R.mipmap.notetool_highlight_star_unselet);
            }
        }
    }


    /**
     * Shows a one-item popup anchored at the pressed row. The PopupWindowList is created on first
     * use and reused afterwards, with its anchor, data and listeners replaced on each call.
     */
    private void showPopWindows(View view, OnDeleteWindowShow callback) {

        List<String> itemData = new ArrayList<>();
        itemData.add("删除");
        if (mPopupWindowList == null) {
            mPopupWindowList = new PopupWindowList(view.getContext());
        }
        mPopupWindowList.setAnchorView(view);
        mPopupWindowList.setItemData(itemData);
        mPopupWindowList.setModal(true);
        mPopupWindowList.show();
        // The dismiss listener passes through to callback.onDismiss, which the item long-press
        // uses to clear the row highlight.
        mPopupWindowList.setOnDissmisListener(new PopupWindowList.OnDissmis() {
            @Override
            public void onDesimiss() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        mPopupWindowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.e("aaaaaaaaaaaaaa", "click position=" + position);
                // Picking an item calls callback.onShow and then hides the popup.
                if (callback != null) {
                    callback.onShow();
                }
                mPopupWindowList.hide();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the composite cancels list requests still in flight. Upload and delete
        // observers are not in it, so they are not cancelled here. Unregistering stops EventBus
        // from delivering to this finished activity.
        mDisposables.dispose();
        EventBus.getDefault().unregister(this);
    }
}
