/*
 * Shows one class vote: it loads the vote by the "voteID" extra, lists its options in a two-column
 * grid and lets the student vote by tapping an option or, for free votes, by typing an answer in a
 * popup. Each load (pull-to-refresh, a successful vote, a "PT_EndVote" TCP event or the countdown
 * running out) goes through getVoteData. That either marks the vote closed or fetches the server
 * time, and both paths end in initData. initData redraws the title, counts and sorted options and
 * drives a once-per-second Handler countdown held in mEndTime. After a vote is accepted, the
 * choice is also announced over TCP.
 */
package com.zenreren.listenclass.v3.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.manage.RxUrlManager;
import com.allen.library.observer.CommonObserver;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.GroupSpaceItemDecoration;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.ui.BaseActivity;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.v3.adapter.VoteAdapter;
import com.zenreren.listenclass.v3.bean.VoteInfoBean;
import com.zenreren.listenclass.v3.common.ApiServiceV3;
import com.zenreren.listenclass.v3.common.ResultV3;
import com.zenreren.listenclass.v3.view.PopupFreeVote;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

/**
 * 投票
 */
public class VoteActivity extends BaseActivity {
    private ImageView mIvReturn;
    private TextView mTvVoteOverTip;
    private TextView mTvVoteOverTime;

    private ConstraintLayout mClFreeVote;
    private TextView mTvFreeVoteTitle;
    private TextView mTvVoteCommit;


    private ConstraintLayout mClOptionVoteRoot;
    private ConstraintLayout mClOptionVoteTitle;
    private TextView mTvOptionVoteTitle;
    private TextView mTvVoteOptionCount;
    private TextView mTvTotalVoteCount;
    private RecyclerView mRvOptionVote;
    private SmartRefreshLayout refreshLayout;


    private VoteAdapter mVoteAdapter;
    /**
     * Shared with mVoteAdapter. getVoteData clears and refills it in place, and collectionVote
     * sorts it in place, so the adapter and the click positions both index this same list.
     */
    private List<VoteInfoBean.VoteOptionBean> mVoteOptionBeanList = new ArrayList<>();

    /**
     * Null until the first successful getVoteData. The click listeners and the commit path read
     * it, so they assume a vote has already loaded.
     */
    private VoteInfoBean mVoteInfoBean;

    /**
     * Read from the launching Intent's "voteID" extra, which VoteListActivity fills with the
     * tapped vote's id.
     */
    private String mVoteID;

    //投票类型定义
    private final int VOTE_TYPE_SELECT = 1;//选择题投票
    private final int VOTE_TYPE_FREE = 2; //自由投票

    /**
     * The only message code mHandler uses. Removing it cancels a pending countdown tick before
     * another is queued.
     */
    private final int UPDATE_END_TIME = 0;
    // 服务器时间(从接口获取的)
    private String mServerTime;
    private int mendTimeSeconds;

    private boolean mIsVoted = false;
    /**
     * Seconds left until the vote ends. -1 is the sentinel for "not computed yet", which makes
     * setEndTime derive it from the end time and mServerTime; 0 is forced when the vote is already
     * closed.
     */
    private long mEndTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vote);
        // Registered here so receiveMessage gets TCP events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        init();
    }

    private void initView() {
        mIvReturn = findViewById(R.id.iv_return);
        mTvVoteOverTip = findViewById(R.id.tv_vote_over_tip);
        mTvVoteOverTime = findViewById(R.id.tv_vote_over_time);
        mClFreeVote = findViewById(R.id.cl_free_vote);
        mTvFreeVoteTitle = findViewById(R.id.tv_free_vote_title);
        mTvVoteCommit = findViewById(R.id.tv_vote_commit);
        mClOptionVoteRoot = findViewById(R.id.cl_option_vote_root);
        mClOptionVoteTitle = findViewById(R.id.cl_option_vote_title);
        mTvOptionVoteTitle = findViewById(R.id.tv_option_vote_title);
        mTvVoteOptionCount = findViewById(R.id.tv_vote_option_count);
        mTvTotalVoteCount = findViewById(R.id.tv_total_vote_count);
        mRvOptionVote = findViewById(R.id.rv_option_vote);
        refreshLayout = findViewById(R.id.vote_refreshLayout);
    }

    private void init() {
        mVoteID = getIntent().getStringExtra("voteID");

        mVoteAdapter = new VoteAdapter(mVoteOptionBeanList);
        mRvOptionVote.addItemDecoration(new GroupSpaceItemDecoration());
        mRvOptionVote.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mRvOptionVote.setAdapter(mVoteAdapter);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getVoteData();
            }
        });
        refreshLayout.setEnableLoadMore(false);
        // Triggers the refresh listener, so the first load happens through getVoteData with the
        // refresh spinner shown.
        refreshLayout.autoRefresh();

        mVoteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // A vote state of 0 is handled as closed (getVoteData shows it as ended), so taps
                // are ignored.
                if (mVoteInfoBean.getVoteState() == 0) {
                    return;
                }
                if (mVoteInfoBean.getIsVote() == 1) {
                    ToastUtils.showShort("你已经投过票啦！");
                    return;
                }
                // Type 2 (free vote) submits the option's name as the result; every other type
                // submits the option's ID.
                if (mVoteInfoBean.getVoteType() == 2) {
                    insertVoteInfo(mVoteOptionBeanList.get(position).getOptionName());
                } else {
                    insertVoteInfo(mVoteOptionBeanList.get(position).getOptionID());
                }

            }

            @Override
            public void onLongClick(int position) {

            }
        });
        mTvVoteCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup collects free-text input, and its text is read only once it is
                // dismissed.
                PopupFreeVote popupFreeVote = new PopupFreeVote(getApplicationContext(), 1);
                popupFreeVote.setPopupGravity(Gravity.CENTER);
                popupFreeVote.showPopupWindow();
                popupFreeVote.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Blank or whitespace-only input sends nothing; otherwise the trimmed text
                        // becomes the vote result.
                        if (!popupFreeVote.getText().trim().equals("")) {
                            insertVoteInfo(popupFreeVote.getText().trim());
                        }
                    }
                });

            }
        });
        mIvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 接收TCP信息
     *
     * @param messageEvent 事件信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getMsgType().equals("TCP_MESSAGE")) {
            String tcpResult = (String) messageEvent.getObject();
            // The payload is "|"-separated, and the pipe is escaped because split takes a regular
            // expression; the command name sits in the second field.
            String[] tcpResultData = tcpResult.split("\\|");
            KLog.i(tcpResult);
            // When the teacher ends the vote, data is reloaded so the closed state and final
            // counts appear.
            if ("PT_EndVote".equals(tcpResultData[1])) {
                getVoteData();
            }
        }
    }

    /**
     * 获取学生是否已经投过票了
     */
    private void getStudentVoteState() {

        // Queries whether the current user has voted on the loaded vote; it needs mVoteInfoBean to
        // be loaded because it uses its id.
        RxHttpUtils.createApi(ApiServiceV3.class)
                .GetStuVoteStateForID(CurrentUser.UserID, mVoteInfoBean.getVoteId())
                .compose(Transformer.<ResultV3<Boolean>>switchSchedulers())
                .subscribe(new CommonObserver<ResultV3<Boolean>>() {
                    @Override
                    protected void onSuccess(ResultV3<Boolean> booleanResultV3) {
                        booleanResultV3.getCode();
                    }

                    @Override
                    protected void onError(String errorMsg) {
                    }
                });

    }

    /**
     * 学生发起投票
     *
     * @param voteResult 投票结果
     */
    private void insertVoteInfo(String voteResult) {

        // JSON body holding the user id, user name, vote id and the chosen option ID or typed
        // text.
        JsonObject object = new JsonObject();
        object.addProperty("userId", CurrentUser.UserID);
        object.addProperty("userName", CurrentUser.UserName);
        object.addProperty("voteId", mVoteInfoBean.getVoteId());
        object.addProperty("voteResult", voteResult);

        String postData = object.toString();
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, postData);
        RxHttpUtils.createApi(ApiServiceV3.class)
                .AddStuVoteInfo(body)
                .compose(Transformer.<ResultV3<Boolean>>switchSchedulers())
                .subscribe(new CommonObserver<ResultV3<Boolean>>() {
                    @Override
                    protected void onSuccess(ResultV3<Boolean> stringResultV3) {
                        // Success needs both a code of 0 and a true data flag; anything else shows
                        // the retry toast.
                        if (stringResultV3.getCode() == 0 && stringResultV3.getData()) {
                            mIsVoted = true;
                            ToastUtils.showShort("投票成功");
                            // Reloads through the refresh listener so the counts and the voted
                            // state come from the server.
                            refreshLayout.autoRefresh();
                            // Announces the vote over TCP as
                            // "PS_VoteFinish|<voteId>|<voteResult>".
                            TcpUtil.getInstance().sendMessage("PS_VoteFinish" + "|" + mVoteInfoBean.getVoteId() + "|" + voteResult);

                        } else {
                            ToastUtils.showShort("投票出错，请稍后重试！");
                        }

                    }

                    @Override
                    protected void onError(String errorMsg) {
                    }
                });
    }


    /**
     * 获取投票结果
     */
    private void getVoteData() {

        // Points the HTTP client at the online-class base URL before the API is created.
        RxUrlManager.getInstance().clear().setUrl(ConstDefine.getOnlineClassUrl());
        RxHttpUtils.createApi(ApiServiceV3.class)
                .GetVoteInfo(mVoteID, CurrentUser.UserID)
                .compose(Transformer.<ResultV3<List<VoteInfoBean>>>switchSchedulers())
                .subscribe(new CommonObserver<ResultV3<List<VoteInfoBean>>>() {
                    @Override
                    protected void onSuccess(ResultV3<List<VoteInfoBean>> listResultV3) {
                        // Cleared before the response code is checked, so a non-zero code or an
                        // empty data list leaves the grid empty.
                        mVoteOptionBeanList.clear();
                        refreshLayout.finishRefresh();
                        if (listResultV3.getCode() == 0 && listResultV3.getData().size() > 0) {
                            // Only the first vote in the response is used.
                            mVoteInfoBean = listResultV3.getData().get(0);

                            mVoteOptionBeanList.addAll(mVoteInfoBean.getVoteInfoBeanList());


                            boolean hasImg;
                            // Options show images only for select-type votes, and only when at
                            // least one option has a non-empty image URL. Free votes never do.
                            if (mVoteInfoBean.getVoteType() == VOTE_TYPE_SELECT) {
                                hasImg = false;
                                for (int i = 0; i < mVoteInfoBean.getVoteInfoBeanList().size(); i++) {
                                    if (mVoteInfoBean.getVoteInfoBeanList().get(i).getImageUrl() != null && !mVoteInfoBean.getVoteInfoBeanList().get(i).getImageUrl().equals("")) {
                                        hasImg = true;
                                        break;
                                    }
                                }
                            } else {
                                hasImg = false;
                            }

                            mVoteAdapter.setVoteInfo(mVoteInfoBean.getVoteType(), mVoteInfoBean.getIsVote(), mVoteInfoBean.getVoteState(), hasImg);
                            mVoteAdapter.updateData(mVoteOptionBeanList);

                            // A closed vote skips the server-time call: the countdown is stopped
                            // and mEndTime is set to 0, so initData takes the ended branch.
                            if (mVoteInfoBean.getVoteState() == 0) {
                                mHandler.removeMessages(UPDATE_END_TIME);
                                mEndTime = 0;
                                initData();
                            } else {
                                // An open vote needs the server time first; initData then runs
                                // from getServerTime's callbacks.
                                getServerTime();
                            }


                        }

                    }

                    @Override
                    protected void onError(String errorMsg) {
                        refreshLayout.finishRefresh();
                    }

                });

    }

    /**
     * 获取服务器时间(从接口获取)
     */
    private void getServerTime() {

        RxHttpUtils.createApi(ApiServiceV3.class).
                getSystemTime()
                .compose(Transformer.<ResultV3>switchSchedulers())
                .subscribe(new CommonObserver<ResultV3>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.i(errorMsg);
                        // If the request fails, the device clock is used as the server time so the
                        // screen still renders.
                        mServerTime = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date(System.currentTimeMillis()));
                        initData();

                    }

                    @Override
                    protected void onSuccess(ResultV3 resultV3) {
                        // A non-zero code sets no time and does not call initData, so the header
                        // is left as it was.
                        if (resultV3.getCode() == 0) {
                            mServerTime = (String) resultV3.getData();
                            initData();
                        }

                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });


    }

    private void initData() {

        // The commit button (typed answers) shows only for non-select votes the user has not voted
        // on yet.
        if (mVoteInfoBean.getVoteType() == 1) {
            mTvVoteCommit.setVisibility(View.GONE);
        } else {
            if (mVoteInfoBean.getIsVote() == 0) {
                mTvVoteCommit.setVisibility(View.VISIBLE);
            } else {
                mTvVoteCommit.setVisibility(View.GONE);
            }
        }


        // 大标题
        mTvOptionVoteTitle.setText(mVoteInfoBean.getVoteTitle());

        // 投票总数
        String totalVoteCount = mVoteInfoBean.getVoteCount() + "\n投票总数";
        // 投票项
        String voteCount = mVoteOptionBeanList.size() + "\n投票项";

        // Only the number before the newline is styled bold, double size and dark grey. For a
        // count of 12 the text is "12\n投票总数" and the spans cover 0..2.
        SpannableString totalVoteCountSpannable = new SpannableString(totalVoteCount);
        StyleSpan styleSpanTotal = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan sizeSpanTotal = new RelativeSizeSpan(2f);
        ForegroundColorSpan colorSpanTotal = new ForegroundColorSpan(Color.parseColor("#333333"));
        totalVoteCountSpannable.setSpan(styleSpanTotal, 0, (mVoteInfoBean.getVoteCount() + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalVoteCountSpannable.setSpan(sizeSpanTotal, 0, (mVoteInfoBean.getVoteCount() + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalVoteCountSpannable.setSpan(colorSpanTotal, 0, (mVoteInfoBean.getVoteCount() + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotalVoteCount.setText(totalVoteCountSpannable);

        SpannableString voteCountSpannable = new SpannableString(voteCount);
        voteCountSpannable.setSpan(styleSpanTotal, 0, (mVoteOptionBeanList.size() + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voteCountSpannable.setSpan(sizeSpanTotal, 0, (mVoteOptionBeanList.size() + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voteCountSpannable.setSpan(colorSpanTotal, 0, (mVoteOptionBeanList.size() + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvVoteOptionCount.setText(voteCountSpannable);

        // Shows the remaining time and then decrements mEndTime. For a closed vote, 0 becomes -1
        // here, so the check below takes the ended branch.
        setEndTime();

        // 获取投票数量排序
        collectionVote();

        // The remaining check is after setEndTime's decrement, so a vote with 1 second left here
        // is treated as ended.
        if (mEndTime > 0) {
            //投票未结束，执行一个定时任务
            mHandler.removeMessages(UPDATE_END_TIME);
            mHandler.sendEmptyMessageDelayed(UPDATE_END_TIME, 1000);
        } else {
            //投票已结束
            mHandler.removeMessages(UPDATE_END_TIME);
            mTvVoteOverTip.setText("投票结束");
            mTvVoteCommit.setVisibility(View.GONE);
            // 10dp is converted to pixels because the size unit is set to px.
            mTvVoteOverTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp2px(10));
            mTvVoteOverTime.setTypeface(null, Typeface.BOLD);
            // After collectionVote the list is in descending order, so index 0 holds the most
            // votes. If its count is 0, no one has voted.
            if (mVoteOptionBeanList.size() > 0) {
                if (mVoteOptionBeanList.get(0).getVoteCount() > 0) {
                    //有最高投票数据
                    mTvVoteOverTime.setText(mVoteOptionBeanList.get(0).getOptionName() + " 票数最多");
                } else {
                    //没有投票数据
                    mTvVoteOverTime.setText("无投票数据");
                }
            } else {
                //没有投票数据
                mTvVoteOverTime.setText("无投票数据");
            }
        }

        // Pushes the sorted list to the adapter so the grid order matches the counts.
        mVoteAdapter.updateData(mVoteOptionBeanList);


    }

    /**
     * 获取投票最高项
     */
    private void collectionVote() {

        Collections.sort(mVoteOptionBeanList, new Comparator<VoteInfoBean.VoteOptionBean>() {
            public int compare(VoteInfoBean.VoteOptionBean o1, VoteInfoBean.VoteOptionBean o2) {
                // Descending by vote count. Collections.sort is stable, so options with equal
                // counts keep the server's order.
                return o2.getVoteCount() - o1.getVoteCount();
            }
        });
    }


    /**
     * Created during construction on the main thread, so ticks run there and can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setEndTime();
            // Each tick redraws and then decrements. While the value is still non-negative,
            // another tick is queued one second later; once it drops below 0, the data is
            // reloaded.
            if (mEndTime >= 0) {
                //发送一个一秒的延时方法
                sendEmptyMessageDelayed(UPDATE_END_TIME, 1000);
            } else {
                //重新加载数据
                getVoteData();
            }
        }
    };


    /**
     * 设置结束时间
     */
    private void setEndTime() {
        if (mEndTime < 0) {
            // Both times are parsed with the same pattern in the default time zone, so the
            // millisecond difference divided by 1000 gives whole seconds left.
            mEndTime = (dateToStamp(mVoteInfoBean.getEndTime()) - dateToStamp(mServerTime)) / 1000;
        }
        if (mEndTime >= 0) {
            // 获取天、时、分、秒
            String day = (int) Math.floor(mEndTime / (60 * 60 * 24)) + "";
            String hour = (int) Math.floor(mEndTime / (60 * 60) % 24) + "";
            String minute = (int) Math.floor(mEndTime / 60 % 60) + "";
            String second = (int) Math.floor(mEndTime % 60) + "";

            if (day.length() == 1) {
                day = "0" + day;
            }
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            if (minute.length() == 1) {
                minute = "0" + minute;
            }

            if (second.length() == 1) {
                second = "0" + second;
            }
            hour = " " + hour;
            minute = " " + minute;
            second = " " + second;

            // For 7503 seconds this gives "00天 02时 05分 03秒". The number fields are zero-padded to
            // two digits and, apart from the day, get a leading space.
            String mTitle = day + "天" + hour + "时" + minute + "分" + second + "秒";
            Spannable span = new SpannableString(mTitle);
            span.setSpan(new RelativeSizeSpan(2f), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each unit character takes one position, hence the +1. With the example the doubled
            // spans cover 0..2, 3..6, 7..10 and 11..14.
            int start = day.length() + 1;
            span.setSpan(new RelativeSizeSpan(2f), start, start + hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = start + hour.length() + 1;
            span.setSpan(new RelativeSizeSpan(2f), start, start + minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = start + minute.length() + 1;
            span.setSpan(new RelativeSizeSpan(2f), start, start + second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvVoteOverTime.setText(span);

        } else {
            mTvVoteOverTip.setText("投票结束");
        }
        // Runs on every call, so each tick removes one second.
        mEndTime--;
    }


    /**
     * 日期转换成java时间戳
     *
     * @param dateStr 时间日期
     * @return 时间戳
     */
    public long dateToStamp(String dateStr) {

        // Expects "yyyy-MM-dd HH:mm:ss" and returns epoch milliseconds; parse errors are only
        // printed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so none run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
