/*
 * Runs the student's main screen for a live class: it listens for '|'-separated commands from the
 * teacher's PC, delivered through EventBus as TCP_MESSAGE events, and turns them into visible
 * state such as material, activity, question and download rows, sign-in dialogs, group info and
 * screen-projection status. receiveMessage reads the action name from field 1 and either updates a
 * field and label directly or hands off to a dispose… helper. Those helpers keep the shared lists
 * that the label adapters and click handlers index into. User actions go the other way as TcpUtil
 * messages: QR scans, taps and sign-in codes. When the connection drops, mHandler runs a reconnect
 * loop of at most three attempts, while mIsBackground defers reconnects and question switches
 * until onResume. Votes and question sets also come over HTTP from the online-class service.
 */
package com.zenreren.listenclass.v3.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.manage.RxUrlManager;
import com.allen.library.observer.CommonObserver;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.frank.screenprojection.ScreenCallback;
import com.frank.screenprojection.ScreenProjectionUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadStatus;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.app.AppManager;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.bean.FtpInfoBean;
import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.bean.TeachMaterialBean;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.common.WifiBroadcastReceive;
import com.zenreren.listenclass.ui.BaseActivity;
import com.zenreren.listenclass.util.DialogUtil;
import com.zenreren.listenclass.util.FileUtils;
import com.zenreren.listenclass.util.FtpUploadUtil;
import com.zenreren.listenclass.util.MyGlideEngine;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.TipUtils;
import com.zenreren.listenclass.v3.adapter.CollegeClassMaterialAdapter;
import com.zenreren.listenclass.v3.bean.BodQuestionBean;
import com.zenreren.listenclass.v3.bean.BrainStormBean;
import com.zenreren.listenclass.v3.bean.DebateBean;
import com.zenreren.listenclass.v3.bean.DownloadFileBean;
import com.zenreren.listenclass.v3.bean.GroupInfoBean;
import com.zenreren.listenclass.v3.bean.GroupInfoBeanV2;
import com.zenreren.listenclass.v3.bean.ScreenProjectionInfoBean;
import com.zenreren.listenclass.v3.bean.VoteInfoBean;
import com.zenreren.listenclass.v3.common.ApiServiceV3;
import com.zenreren.listenclass.v3.common.ResultV3;
import com.zenreren.listenclass.v3.view.CustomClassDownloadLabelView;
import com.zenreren.listenclass.v3.view.CustomClassLabelView;
import com.zenreren.listenclass.v3.view.NineSignDialog;
import com.zenreren.listenclass.v3.view.PopupFreeVote;
import com.zenreren.listenclass.v3.view.SignCallDialog;
import com.zenreren.listenclass.view.DisconnectPopupTip;
import com.zenreren.listenclass.view.MarqueeTextView;
import com.socks.library.KLog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

/**
 * receiveMessage runs on the main thread, so every branch may touch views directly; the
 * subscription lives from onCreate to onDestroy.
 */
public class CollegeListenClassMainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Comes from the "data" extra in onCreate. getVote, getQuestion, showTeachGroupInfo and the
     * material click all dereference it, so the launching intent must supply it.
     */
    private ClassInfo mClassInfo;

    private DisconnectPopupTip mDisconnectPopupTip;
    private NineSignDialog mNineSignDialog;

    /**
     * Set in onPause and cleared only by disposeonResume. While true, a TCP drop does not start
     * reconnecting, and a question switch on Android 10+ is replayed on resume.
     */
    private boolean mIsBackground;
    /**
     * Filled only by a SweepUpload QR scan, then read by uploadFile once a photo has been picked.
     */
    private FtpInfoBean mQrFtpInfo;

    private TextView mTvMaterialReturn;
    private MarqueeTextView mTvMaterialTitle;

    /**
     * Paths returned by Matisse. maxSelectable(1) limits the pick to one, and only element 0 is
     * uploaded.
     */
    List<String> mSelected;

    private final int REQUEST_CODE_PHOTO = 1;



    //教学资料

    private CustomClassLabelView mMaterialLabel;
    private CustomClassLabelView mClassActivityLabel;
    private CustomClassLabelView mQuestionLabel;

    private TextView mTvLabel;
    private TextView mTvAskQuestion;
    private TextView mTvScreenProjection;
    private int mCurIndex;

    /**
     * Replaced wholesale by PT_GeneralFileList and appended to by PT_SendHandwriting. The whole
     * list plus the tapped index go to the material viewer.
     */
    private List<MaterialBean> materialBeanList = new ArrayList<>();
    /**
     * Backs the activity label, so positions here are adapter positions. It mixes at most one
     * brainstorm row (removeBrainStorm runs before each add), debate rows and vote rows; the vote
     * rows keep the order of mVoteInfoBeans.
     */
    private List<MaterialBean> mClassActivityList = new ArrayList<>();
    /**
     * Set only by a BeginDebate command. switchToDebate refuses to open the debate screen while it
     * is null.
     */
    private DebateBean mDebateBean = null;
    /**
     * Group assigned by the teacher (PS_StartDivedeGroup). While set, it filters download lists by
     * group number and feeds the "my group" dialog. PS_StopDivedeGroup clears it.
     */
    private GroupInfoBean mTeachGroup = null;

    private List<QuestionBean> mQuestionBeanList = new ArrayList<>();
    //小组
    private TextView mTvScan;
    private TextView mTvMyGroup;
    private boolean misJoinGroup = false;
    /**
     * Group taken from a GroupInfo QR scan or from PT_UpdateGroupInfo. The debate screen, student
     * screen sync and disposeJoinGroup all need it.
     */
    private GroupInfoBeanV2 mGroupDiscussBean;
    /**
     * Reconnect attempts in the current chain. It is reset to 0 before every new chain, and
     * disposeTcpReconnect gives up once it reaches 3.
     */
    private int mConnectCount;


    private ConstraintLayout mClCollegeTool;//更多工具栏

    private boolean mIsOtherScreenProjecting = false;
    private WifiBroadcastReceive mWifiBroadcastReceive;
    private String mDebateType;
    private String mDebateTheme;
    private String mScreenProjectingUser;

    private ScreenProjectionUtil mScreenProjectionUtil;

    /**
     * Group number sent in every GS_ScreenToPC message; a teacher-screen scan sets it to "-1". It
     * stays null until a group or screen QR has been scanned.
     */
    private String mGroupProjectionNumber;

    private String mScreenIp;
    private int mScreenPort;
    private SignCallDialog signCallDialog;
    /**
     * Commit state passed to the question screen, taken from the optional fourth field of
     * PT_QuestionSwitch.
     */
    private int mCommitstate = 0;
    /**
     * Current question number inside the live set. It stays -1 until the first PT_QuestionSwitch.
     */
    private int mQuestionNumber = -1;
    /**
     * From field 2 of PT_QuestionStart. With value 3, tapping a question row waits until
     * PT_QuestionPick has set mPointerQuestionUser.
     */
    private int mQuestionAskWay;
    private int mQuestionType;


    private KProgressHUD mKProgressHUD;
    private final int MSG_TCP_RECONNECT = 1;
    private final int MSG_TCP_RESIGN = 2;
    private final int MSG_TCP_SIGN_TIMEOUT = 3;

    /**
     * Fields 2 and 3 of PT_QuestionPick joined with '|'. It is passed to the question screen as
     * "student".
     */
    private String mPointerQuestionUser;
    private ScreenProjectionInfoBean mScreenProjectionInfoBean;


    private List<VoteInfoBean> mVoteInfoBeans = new ArrayList<>();
    private CustomClassDownloadLabelView mDownloadLabel;
    /**
     * Set by PT_TeacherStop and cleared on a successful connect. While true, the next disconnect
     * closes this screen instead of reconnecting.
     */
    private boolean mIsExitByTeacher = false;
    /**
     * Sign-in code from PT_StartSign with commas removed. The typed-code popup, the nine-grid
     * dialog and LGCODE scans all compare against it.
     */
    private String mSignPassword = "";
    /**
     * Download entries shown in the download label. It only grows, and parseFileDownload skips
     * names already present.
     */
    private List<DownloadEntry> mdownloadFilesList = new ArrayList<>();
    /**
     * Question sets, newest first as the service lists them. Index 0 is the live set, and
     * UPDATE_QUESTION_COMMIT writes answers back into it.
     */
    private List<BodQuestionBean> mBodQuestionBeanList = new ArrayList<>();
    /**
     * True between PT_QuestionStart and PT_QuestionFinish. It decides whether row 0 is opened live
     * and drawn active.
     */
    private boolean mIsQuestioning = false;
    /**
     * Set when a question switch arrives while the app is in the background on Android 10+, and
     * consumed by disposeonResume.
     */
    private boolean mIsNeedSwitchQuestion = false;

    private BrainStormBean mBrainStormBean;

    /**
     * MSG_TCP_RECONNECT runs a reconnect step; MSG_TCP_SIGN_TIMEOUT closes the sign-in spinner when
     * the teacher has not answered. Other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TCP_RECONNECT:
                    // Each reconnect step posts the next step itself, so one posted message starts
                    // the whole chain of attempts.
                    disposeTcpReconnect();
                    break;
                case MSG_TCP_SIGN_TIMEOUT:
                    mKProgressHUD.dismiss();
                    break;
            }
        }
    };

    /**
     * Does nothing once TcpUtil reports a connection, which ends the chain. Otherwise it shows a
     * non-cancellable spinner, connects, counts the attempt and checks again 2 s later. From a
     * count of 0, attempts run at counts 0, 1 and 2; the fourth call sees 3, closes the spinner
     * and asks whether to leave the class.
     */
    private void disposeTcpReconnect() {
        KLog.i(NetworkUtils.isWifiConnected() + " mConnectCount " + mConnectCount);
        if (!TcpUtil.getInstance().isconnect()) {
            if (mConnectCount == 3) {
                mKProgressHUD.dismiss();
                showExitClassDialog("连接课堂失败,是否退出课堂？");
            } else {
                // The label is set only when the spinner is hidden, so later attempts do not show
                // it again.
                if (!mKProgressHUD.isShowing()) {
                    mKProgressHUD.setLabel("正在连接课堂...").setCancellable(false).show();
                }
                TcpUtil.getInstance().connect();
                mConnectCount++;
                mHandler.sendEmptyMessageDelayed(MSG_TCP_RECONNECT, 2000);
            }
        }
    }

    /**
     * On confirm, the PC is told only while connected. It gets PS_StudentExitClass and then
     * GS_LeavePC with the group number, or an empty field when no group was joined, e.g.
     * "GS_LeavePC||id|name". The screen closes either way; cancel does nothing.
     */
    private void showExitClassDialog(String message) {
        KLog.i(message);
        DialogUtil.showExitDialog(this, message, new DialogUtil.DialogCallback() {
            @Override
            public void callSure() {
                if (TcpUtil.getInstance().isconnect()) {
                    TcpUtil.getInstance().sendMessage("PS_StudentExitClass");
                    String groupNumber = "";
                    if (mGroupDiscussBean != null)
                        groupNumber += mGroupDiscussBean.getGroupNumber();
                    TcpUtil.getInstance().sendMessage("GS_LeavePC" + "|"
                            + groupNumber + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName);
                }
                finish();
            }

            @Override
            public void callCancel() {

            }
        });
    }


    /**
     * Layout comes before initView, and initView before init, because init uses the label views.
     * EventBus registration comes before init's first TCP send, so this screen is already
     * subscribed when replies arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_listen_class);
        KLog.i();
        mClassInfo = (ClassInfo) getIntent().getSerializableExtra("data");
        EventBus.getDefault().register(this);
        initView();
        init();

        getVote();
    }

    private void initView() {

        mTvMaterialReturn = (TextView) findViewById(R.id.tv_material_return);
        mTvMaterialTitle = (MarqueeTextView) findViewById(R.id.tv_material_title);
        mMaterialLabel = (CustomClassLabelView) findViewById(R.id.material_label);
        mTvLabel = (TextView) findViewById(R.id.tv_label);

        mTvAskQuestion = (TextView) findViewById(R.id.tv_ask_question);
        mTvScreenProjection = (TextView) findViewById(R.id.tv_screen_projection);
        mTvScan = (TextView) findViewById(R.id.tv_scan);
        mTvMyGroup = (TextView) findViewById(R.id.tv_my_group);


        mClassActivityLabel = (CustomClassLabelView) findViewById(R.id.class_activity_label);
        mQuestionLabel = (CustomClassLabelView) findViewById(R.id.class_question_label);

        mTvScan.setOnClickListener(this);
        mTvScreenProjection.setOnClickListener(this);
        mTvMaterialReturn.setOnClickListener(this);
        mTvAskQuestion.setOnClickListener(this);
        mTvMyGroup.setOnClickListener(this);


        mClCollegeTool = (ConstraintLayout) findViewById(R.id.cl_college_tool);
        mDownloadLabel = (CustomClassDownloadLabelView) findViewById(R.id.download_label);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app as backgrounded for the disconnect handler and disposeonResume.
        mIsBackground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnect handling runs before the question refresh; getQuestion runs on every resume,
        // not only after a background stay.
        disposeonResume();

        getQuestion();
    }

    /**
     * Acts only on a return from the background. If the link is down, it closes any open question
     * screen, resets the attempt count, and either starts reconnecting after 200 ms on Wi-Fi or
     * shows the disconnect popup. If the link is up, it replays a question switch that was
     * deferred while in the background.
     */
    private void disposeonResume() {
        if (mIsBackground) {
            mIsBackground = false;
            if (!TcpUtil.getInstance().isconnect()) {
                if (AppManager.getAppManager().isActivityExist(CollegeClassQuestionActivity.class)) {
                    AppManager.getAppManager().finishActivity(CollegeClassQuestionActivity.class);
                }
                mConnectCount = 0;
                //app在前台
                if (NetworkUtils.isWifiConnected()) {
                    mHandler.sendEmptyMessageDelayed(MSG_TCP_RECONNECT, 200);
                } else {
                    showTipsDisconnectDialog();
                }
            } else {
                if (mIsNeedSwitchQuestion) {
                    mIsNeedSwitchQuestion = false;
                    switchToClassQuestion();
                }
            }
        }
        KLog.i();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or empty result returns here, before the request code is checked.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainPathResult(data);
            if (mSelected != null && mSelected.size() > 0) {
                uploadFile(mSelected.get(0));
            }
            KLog.i("mSelected: " + mSelected);
        }
    }

    /**
     * The spinner is dismissed on both success and failure. It relies on mKProgressHUD from init
     * and on mQrFtpInfo from a SweepUpload scan.
     */
    private void uploadFile(String filePath) {
        mKProgressHUD.setLabel("正在上传文件...").show();
        new FtpUploadUtil(mQrFtpInfo, filePath, new FtpUploadUtil.FileUploadCallback() {
            @Override
            public void uploadFail() {
                ToastUtils.showShort("文件上传失败");
                mKProgressHUD.dismiss();
            }

            @Override
            public void uploadSuccess() {
                mKProgressHUD.dismiss();
            }
        }).upload();
    }

    /**
     * 显示断开连接弹窗提示
     */
    private void showTipsDisconnectDialog() {
        // Skipped while the screen is finishing. Any popup already showing is dismissed and
        // replaced, so at most one is visible.
        if (isFinishing()) return;
        KLog.i();
        if (mDisconnectPopupTip != null && mDisconnectPopupTip.isShowing()) {
            mDisconnectPopupTip.dismiss();
        }
        mDisconnectPopupTip = new DisconnectPopupTip(getApplicationContext(), "已断开连接，请检查网络！");
        mDisconnectPopupTip.setPopupGravity(Gravity.CENTER)
                .showPopupWindow();
    }


    /**
     * Creates the spinner that later methods assume exists, announces the student with
     * PS_StudentInfo, and binds each label to its backing list. It also wires the projection and
     * row-click callbacks and registers the Wi-Fi receiver. All labels start hidden and appear
     * when their data arrives.
     */
    private void init() {
        mKProgressHUD = new KProgressHUD(this);

        String command = "PS_StudentInfo" + '|' + ConstDefine.localIp + '|' + CurrentUser.UserID + '|' + CurrentUser.UserName;
        TcpUtil.getInstance().sendMessage(command);

        mMaterialLabel.initData(materialBeanList, "课堂资料", CollegeClassMaterialAdapter.TYPE_CLASS_MATERIAL);
        mClassActivityLabel.initData(mClassActivityList, "课堂活动", CollegeClassMaterialAdapter.TYPE_CLASS_ACTIVITY);
        // The question label starts with its own empty list; getQuestion later fills it with rows
        // built from mBodQuestionBeanList.
        mQuestionLabel.initData(new ArrayList<>(), "随堂提问", CollegeClassMaterialAdapter.TYPE_CLASS_QUESTION);

        mDownloadLabel.initData(mdownloadFilesList, getApplicationContext());

        // The projection flow: PT_Agree_Screen or AllowStartScreen calls readyPermission, then
        // readySuccess starts streaming, and startScreenProjection changes the button to its busy
        // label.
        mScreenProjectionUtil = new ScreenProjectionUtil(this);
        mScreenProjectionUtil.setScreenCallback(new ScreenCallback() {
            @Override
            public void readySuccess() {
                KLog.i();
                mScreenProjectionUtil.start();
            }

            @Override
            public void permissionDenied(String message) {
                // A refused permission is reported to the PC as a Cancel for the current group
                // number, so the PC does not wait for a stream.
                TipUtils.showToast(getApplicationContext(), 1, message);
                TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Cancel|" + mGroupProjectionNumber + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName);

            }

            @Override
            public void startScreenProjection() {
                // The text change is posted to the view so it runs on the UI thread, whichever
                // thread the callback comes from.
                mTvScreenProjection.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvScreenProjection.setText("投屏中");
                    }
                });
            }

            @Override
            public void fail() {
                // The link or a send failed: the PC side is told the projection ended.
                mTvScreenProjection.post(() -> {
                    mTvScreenProjection.setText("投屏");
                    TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Cancel|" + mGroupProjectionNumber + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName);
                });
            }
        });

        mMaterialLabel.getClassMaterialAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                KLog.i(position);
                Intent intent = new Intent(CollegeListenClassMainActivity.this, CollegeMaterialShowActivity.class);
                intent.putExtra("data", mClassInfo);
                intent.putExtra("MaterialList", (Serializable) materialBeanList);
                intent.putExtra("index", position);
                startActivity(intent);

            }

            @Override
            public void onLongClick(int position) {

            }
        });

        mQuestionLabel.getClassMaterialAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (mQuestionAskWay == 3) {
                    if (mPointerQuestionUser == null) {
                        TipUtils.showToast(getApplicationContext(), 1, "教师正在挑人!");
                        return;
                    }

                }
                // Row positions map one-to-one onto mBodQuestionBeanList, because getQuestion
                // builds the rows from that list in order.
                mQuestionBeanList = mBodQuestionBeanList.get(position).getQuestion();

                boolean isQuestioning = mIsQuestioning;
                int questionNumber = 1;
                // Only row 0, the newest set, opens live, and only while a question is running; it
                // then opens at mQuestionNumber. Any other row, or row 0 when nothing is running,
                // opens at question 1 with questionState false.
                if (mIsQuestioning && position <= 0) {
                    questionNumber = mQuestionNumber;
                } else {
                    isQuestioning = false;
                }
                Intent intent = new Intent(CollegeListenClassMainActivity.this, CollegeClassQuestionActivity.class);
                intent.putExtra("data", (Serializable) mQuestionBeanList);
                intent.putExtra("questionNumber", questionNumber);
                intent.putExtra("student", mPointerQuestionUser);
                intent.putExtra("commitstate", mCommitstate);
                intent.putExtra("askWay", mQuestionAskWay);
                intent.putExtra("questionState", isQuestioning);
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {
            }
        });

        mClassActivityLabel.getClassMaterialAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                KLog.i(position);
                // The row's activity type picks the screen: brainstorm opens with the stored bean,
                // debate goes through switchToDebate's checks, and any other type is treated as a
                // vote.
                if (mClassActivityList.get(position).getActivityType() == CollegeClassMaterialAdapter.CLASS_ACTIVITY_BRAIN_STORM) {
                    Intent intent = new Intent(CollegeListenClassMainActivity.this, BrainStormingActivity.class);
                    intent.putExtra("data", mBrainStormBean);
                    intent.putExtra("classData", mClassInfo);
                    startActivity(intent);
                } else if (mClassActivityList.get(position).getActivityType() == CollegeClassMaterialAdapter.CLASS_ACTIVITY_DEBATE) {
                    switchToDebate();
                } else {
                    Intent intent = new Intent(CollegeListenClassMainActivity.this, VoteActivity.class);
                    intent.putExtra("title", "");
                    // Votes are counted among the rows before this one, as brainstorm and debate rows sit between them.
                    int voteIndex = (int) mClassActivityList.subList(0, position).stream().filter(m -> m.getActivityType() == CollegeClassMaterialAdapter.CLASS_ACTIVITY_VOTE).count();
                    intent.putExtra("voteID", mVoteInfoBeans.get(voteIndex).getVoteId());
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });

        // Wi-Fi state changes come back as WIFI_ENABLED or WIFI_DISABLED events. onDestroy
        // unregisters the receiver.
        mWifiBroadcastReceive = new WifiBroadcastReceive();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mWifiBroadcastReceive, mFilter);

        mMaterialLabel.setVisibility(View.GONE);
        mClassActivityLabel.setVisibility(View.GONE);
        mQuestionLabel.setVisibility(View.GONE);
        mDownloadLabel.setVisibility(View.GONE);
    }

    /**
     * The typed code is checked when the popup closes. An exact match sends PS_StudentLogin at
     * once, without the spinner or the timeout that sendSignMessage adds. A non-blank mismatch
     * shows an error, and a blank entry is ignored.
     */
    private void showInputSignCodeDialog() {
        PopupFreeVote popupFreeVote = new PopupFreeVote(getApplicationContext(), 2);
        popupFreeVote.setPopupGravity(Gravity.CENTER);
        popupFreeVote.showPopupWindow();
        popupFreeVote.setSignCode(mSignPassword);

        popupFreeVote.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupFreeVote.getText().equals(mSignPassword)) {
                    String command = "PS_StudentLogin|" + CurrentUser.UserID;
                    TcpUtil.getInstance().sendMessage(command);
                } else if (!popupFreeVote.getText().trim().equals("")) {
                    TipUtils.showToast(getApplicationContext(), 1, "签到码错误!");
                }
            }
        });
    }


    //教师端投屏
    private void disposeTeachProjection() {
        // The button text doubles as the request state. The idle label sends PS_Start_Screen and
        // switches to the pending label; the pending label sends PS_Cancle_Screen and switches
        // back. Any other text, such as the busy label, does nothing unless a projection is
        // running, in which case disconnecting is offered.
        if (mScreenProjectionUtil.isScreenProjection()) {
            showDisconnectScreen();
        } else {
            if (mTvScreenProjection.getText().equals("投屏")) {
                TipUtils.showToast(getApplicationContext(), 1, "已发送投屏申请!");
                String command = "PS_Start_Screen" + '|' + CurrentUser.UserID + '|' + CurrentUser.UserName;

                TcpUtil.getInstance().sendMessage(command);
                mTvScreenProjection.setText("申请中...");

            } else if (mTvScreenProjection.getText().equals("申请中...")) {
                String command = "PS_Cancle_Screen" + '|' + CurrentUser.UserID;
                TcpUtil.getInstance().sendMessage(command);
                TipUtils.showToast(getApplicationContext(), 1, "已取消投屏申请!");
                mTvScreenProjection.setText("投屏");
            }
        }
    }

    /**
     * The dialog is built once and reused. Its scan choice opens the QR scanner, whose LGCODE
     * branch signs in; its code choice opens the typed-code popup.
     */
    private void showScanSignDialog() {
        if (signCallDialog == null) {
            signCallDialog = new SignCallDialog(this, R.style.dialog, new SignCallDialog.SignCallback() {
                @Override
                public void scanSignCallback() {
                    signCallDialog.dismiss();
                    startQrcode();
                }


                @Override
                public void scanCodeCallback() {
                    if (signCallDialog != null) {
                        signCallDialog.dismiss();
                    }
                    showInputSignCodeDialog();
                }
            });
        }

        signCallDialog.show();
    }

    private void showNineSignDialog() {
        if (mNineSignDialog == null) {
            mNineSignDialog = new NineSignDialog(this, R.style.dialog, new NineSignDialog.SignCallback() {
                @Override
                public void success() {
                    sendSignMessage();
                }
            });
        }

        // The code is set on every show because each PT_StartSign round brings a new one.
        mNineSignDialog.setPassword(mSignPassword);
        mNineSignDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(MessageEvent messageEvent) {

        // Commands are '|'-separated, with the action name in field 1 and its arguments after it,
        // e.g. "x|PT_QuestionSwitch|3|1".
        if (messageEvent.getMsgType().equals("TCP_MESSAGE")) {
            String msg = (String) messageEvent.getObject();
            String[] command = msg.split("\\|");
            KLog.i(msg);

            String action = command[1];

            if ("PT_GeneralFileList".equals(action)) {

                Gson gson = new Gson();
                TeachMaterialBean teachMaterialBean = gson.fromJson(command[2], new TypeToken<TeachMaterialBean>() {
                }.getType());

                // The material list is replaced, not merged, so rows added by PT_SendHandwriting
                // are lost on the next list.
                mCurIndex = teachMaterialBean.getCurrentIndex();
                materialBeanList = teachMaterialBean.getMaterialBeanList();

                mMaterialLabel.updateList(materialBeanList);

                if (materialBeanList.size() > 0) {
                    mMaterialLabel.setVisibility(View.VISIBLE);
                } else {
                    mMaterialLabel.setVisibility(View.GONE);
                }

            } else if ("PT_FileDownloadList".equals(action)) {
                disposeFileDownload(command[2]);
            } else if ("PT_TeacherStop".equals(action)) {
                // Only sets the flag; the screen closes on the following DISCONNECT_TCP_EXCEPTION.
                mIsExitByTeacher = true;
            } else if ("ClassActivity".equals(action)) {
                disposeClassActivity(command);
            } else if ("PT_UpdateGroupInfo".equals(action)) {
                //小组信息
                Gson gson = new Gson();
                // The group JSON sits in field 3, unlike most commands, which carry their payload
                // in field 2.
                mGroupDiscussBean = gson.fromJson(command[3], new TypeToken<GroupInfoBeanV2>() {
                }.getType());

                mTvMyGroup.setText(mGroupDiscussBean.getGroupName());

            } else if ("PT_JoinGroupState".equals(action)) {
                disposeJoinGroup(command[2]);

            } else if ("PT_DiscussState".equals(action)) {
                disposeDiscussStart(command[2]);

            } else if ("PT_FinishSign".equals(action)) {
                // The teacher ended sign-in, so both kinds of sign dialog close if open.
                if (mNineSignDialog != null) {
                    if (mNineSignDialog.isShowing()) {
                        mNineSignDialog.dismiss();
                    }
                }

                if (signCallDialog != null) {
                    if (signCallDialog.isShowing()) {
                        signCallDialog.dismiss();
                    }
                }
            } else if ("PT_StudentSign".equals(action)) {
                String sign = command[2];
                // Only the Error reply is handled here; success arrives as PT_StudentSignSucess.
                // Both cancel the pending sign timeout.
                if ("Error".equals(sign)) {
                    mKProgressHUD.dismiss();
                    mHandler.removeMessages(MSG_TCP_SIGN_TIMEOUT);
                    TipUtils.showToast(getApplicationContext(), 1, "签到失败，教师已指定出勤状态！");
                }
            } else if ("PT_QuestionFinish".equals(action)) {
                mIsQuestioning = false;
                // Marks the live set, row 0, as no longer active. The question label must already
                // hold at least one row.
                mQuestionLabel.getDataList().get(0).setActivityState(0);
                mQuestionLabel.getClassMaterialAdapter().notifyDataSetChanged();
            } else if ("PT_QuestionStart".equals(action)) {
                mIsQuestioning = true;
                disposeQuestionStart(command);
                // the service holds the new set (newest first): it becomes the live first entry
                getQuestion();
            } else if ("PT_QuestionSwitch".equals(action)) {
                // A switch is ignored until a question set has been loaded by PT_QuestionStart or
                // a row tap.
                if (mQuestionBeanList == null || mQuestionBeanList.size() == 0) {
                    return;
                }
                // Field 2 is the question number. Field 3 is optional and is read as the commit
                // state only when the message has exactly four fields.
                mQuestionNumber = Integer.valueOf(command[2]);
                // Only opens the question screen when it is not already open; an open screen is
                // left alone.
                if (!AppManager.getAppManager().isActivityExist(CollegeClassQuestionActivity.class)) {
                    if (command.length == 4) {
                        mCommitstate = Integer.valueOf(command[3]);
                    }

                    switchToClassQuestion();
                    // 在后台时于恢复前台后再次切换到题目页
                    if (mIsBackground) {
                        // Android 10 and later restrict starting activities from the background,
                        // so the switch is flagged for replay in disposeonResume.
                        if (DeviceUtils.getSDKVersionCode() >= Build.VERSION_CODES.Q) {
                            KLog.i("DeviceUtils.getSDKVersionCode() " + DeviceUtils.getSDKVersionCode());
                            mIsNeedSwitchQuestion = true;
                        }
                    }
                }
            } else if ("PT_ScreenToPC".equals(action)) {
                disposeScreenProjectionReplay(command);
            } else if ("PT_QuestionPick".equals(action)) {
                mPointerQuestionUser = command[2] + "|" + command[3];
            } else if ("ToolTip".equals(action)) {
                TipUtils.showToast(getApplicationContext(), 1, command[2]);
            } else if ("DiscussingSmartClass2".equals(action)) {
                // Closes every activity that AppManager tracks, including this one.
                AppManager.getAppManager().finishAllActivity();
            } else if ("PT_StartVote".equals(action)) {
                // Both vote start and vote end re-fetch the whole vote list rather than editing
                // rows locally.
                getVote();
            } else if ("PT_EndVote".equals(action)) {
                getVote();
            } else if ("PS_StartDivedeGroup".equals(action)) {
                Gson gson = new Gson();
                // The teacher's group assignment is announced in a toast and shown on the group
                // button.
                mTeachGroup = gson.fromJson(command[2], new TypeToken<GroupInfoBean>() {
                }.getType());
                TipUtils.showToast(getApplicationContext(), 1, "教师已分组，你在" + mTeachGroup.getGroupName());
                mTvMyGroup.setText(mTeachGroup.getGroupName());
            } else if ("PS_StopDivedeGroup".equals(action)) {
                mTeachGroup = null;
                mTvMyGroup.setText("我的小组");
            } else if ("PT_Agree_Screen".equals(action)) {
                Gson gson = new Gson();
                mScreenProjectionInfoBean = gson.fromJson(command[2], new TypeToken<ScreenProjectionInfoBean>() {
                }.getType());
                // The PC screen size and address from the agreement go to the projection helper
                // before permission is requested; readySuccess then starts streaming.
                mScreenProjectionUtil.setScreenInfo(mScreenProjectionInfoBean.getPcScreenWidth(), mScreenProjectionInfoBean.getPcScreenHeight(), mScreenProjectionInfoBean.getScreenIp(), mScreenProjectionInfoBean.getScreenPort());
                mScreenProjectionUtil.readyPermission();
            } else if ("PT_Stop_Screen".equals(action)) {
                mScreenProjectionUtil.stop();
                mTvScreenProjection.setText("投屏");
            } else if ("PT_Refuse_Screen".equals(action)) {
                mTvScreenProjection.setText("投屏");
                TipUtils.showToast(getApplicationContext(), 1, "教师已拒绝了您的请求!");
            } else if ("PT_StartSign".equals(action)) {
                // Commas are removed from the code, e.g. "1,2,3" becomes "123". Type "1" offers
                // scan-or-type, and any other type opens the nine-grid dialog.
                mSignPassword = command[3].replaceAll(",", "");
                String type = command[2];
                if (type.equals("1")) {
                    showScanSignDialog();
                } else {
                    showNineSignDialog();
                }
            } else if ("PT_StudentSignSucess".equals(action)) {
                mKProgressHUD.dismiss();
                mHandler.removeMessages(MSG_TCP_SIGN_TIMEOUT);
                TipUtils.showToast(getApplicationContext(), 1, "签到成功！");
            } else if ("PT_SendHandwriting".equals(action)) {
                final MaterialBean materialBean = new MaterialBean();
                // The row name is the text after the last '/', e.g. ".../notes/p1.png" gives
                // "p1.png". With no '/', lastIndexOf returns -1 and the whole string is kept.
                materialBean.setFileName(command[2].substring(command[2].lastIndexOf("/") + 1));
                materialBean.setFileUrl(command[2]);
                materialBeanList.add(materialBean);
                mMaterialLabel.updateList(materialBeanList);
                mMaterialLabel.setVisibility(View.VISIBLE);

            } else if ("SelectStdOrGroupTool".equals(action)) {
                disposePickPeople(msg);
            }

        } else if (messageEvent.getMsgType().equals("DISCONNECT_TCP_EXCEPTION")) {
            KLog.i("mIsBackground " + mIsBackground);
            // After PT_TeacherStop the drop is taken as the end of class, so the screen closes
            // without reconnecting.
            if (mIsExitByTeacher) {
                TipUtils.showToast(getApplicationContext(), 1, "教师端已退出！");
                finish();
                return;
            }
            if (!mIsBackground) {//如果app在后台，不去执行重连
                //app在前台
                if (NetworkUtils.isWifiConnected()) {
                    // A fresh chain begins at count 0 and its first attempt runs after 500 ms.
                    mConnectCount = 0;
                    mHandler.sendEmptyMessageDelayed(MSG_TCP_RECONNECT, 500);
                } else {
                    showTipsDisconnectDialog();
                }
            }
        } else if (messageEvent.getMsgType().equals("TCP_CONNECT_SUCCESS")) {
            // After a reconnect, the student is re-announced through sendInitMessage and the exit
            // flag is cleared, so a later drop reconnects again.
            mIsExitByTeacher = false;
            mKProgressHUD.dismiss();
            if (mDisconnectPopupTip != null && mDisconnectPopupTip.isShowing()) {
                mDisconnectPopupTip.dismiss();
            }
            sendInitMessage();
            TipUtils.showToast(getApplicationContext(), 1, "已重新连接到教师端！");
        } else if (messageEvent.getMsgType().equals("WIFI_DISABLED")) {

        } else if (messageEvent.getMsgType().equals("WIFI_ENABLED")) {

            KLog.i();
            // A reconnect chain starts 3 s after Wi-Fi comes back, and only when the link is down.
            if (!TcpUtil.getInstance().isconnect()) {
                mConnectCount = 0;
                mHandler.sendEmptyMessageDelayed(MSG_TCP_RECONNECT, 3000);
            }
        } else if (messageEvent.getMsgType().equals("UPDATE_QUESTION_COMMIT")) {
            List<QuestionBean> questionBeanList = (List<QuestionBean>) messageEvent.getObject();
            // Answers from the question screen replace the questions of the live set at index 0,
            // so reopening row 0 shows them.
            mBodQuestionBeanList.get(0).setQuestion(questionBeanList);
        }
    }

    /**
     * Parses a JSON list of files. With a teacher group set, only files whose send type is 0 or
     * that group's number are kept; e.g. group 2 and types [0, 2, 3] keep the first two. Without a
     * group, all files are kept. The type of the first kept file is passed on, and the label is
     * shown once any entry exists; it is never hidden here.
     */
    private void disposeFileDownload(String message) {
        Gson gson = new Gson();
        List<DownloadFileBean> downloadFileBeanList = gson.fromJson(message, new TypeToken<List<DownloadFileBean>>() {
        }.getType());
        if (downloadFileBeanList == null) return;

        if (mTeachGroup != null) {
            List<DownloadFileBean> disposeList = new ArrayList<>();
            for (int i = 0; i < downloadFileBeanList.size(); i++) {
                if (downloadFileBeanList.get(i).getFileSendType() == mTeachGroup.getGroupNum()
                        || downloadFileBeanList.get(i).getFileSendType() == 0) {
                    disposeList.add(downloadFileBeanList.get(i));
                }
            }
            if (disposeList.size() > 0) {
                parseFileDownload(disposeList, disposeList.get(0).getFileSendType());
            }
        } else if (downloadFileBeanList.size() > 0) {
            parseFileDownload(downloadFileBeanList, downloadFileBeanList.get(0).getFileSendType());
        }

        mDownloadLabel.updateList(mdownloadFilesList);
        if (mdownloadFilesList.size() > 0) {
            mDownloadLabel.setVisibility(View.VISIBLE);
        }
    }

    private void disposePickPeople(String data) {
        // Matches if the user ID equals one of the '|' fields of the raw message.
        if (Arrays.asList(data.split("\\|")).contains(CurrentUser.UserID)) {
            TipUtils.showToast(getApplicationContext(), 1, "恭喜您被挑中啦~");
        }
    }

    /**
     * Builds one DownloadEntry per file and adds it unless its name matches an entry that existed
     * before this call; names are not compared within the same batch. A file already on disk at
     * the exact size becomes a done entry, and the rest keep size and path for the download view.
     * Sizes must be decimal integer strings, because parseInt throws on anything else.
     */
    private void parseFileDownload(List<DownloadFileBean> downloadFileBeanList, int type) {

        String json = new Gson().toJson(mdownloadFilesList);
        KLog.i(json);
        int knownCount = mdownloadFilesList.size();
        // All files go under the app's package folder in the external download directory; each
        // entry's path and existence check use it.
        String downPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/" + AppUtils.getAppPackageName() + "/files/";//文件夹文件路径
        DownloadEntry downloadEntry;
        for (int i = 0; i < downloadFileBeanList.size(); i++) {

            downloadEntry = new DownloadEntry();
            String downloadFilename = downloadFileBeanList.get(i).getFileName();
            File downloadFile = new File(downPath + downloadFilename);
            // A name that resolves outside the download folder, e.g. "../x.pdf", is skipped and
            // gets no entry.
            if (!isInsideFolder(new File(downPath), downloadFile)) {
                continue;
            }
            int fileType = FileUtils.getFileType(downloadFilename);
            String fileUrl = downloadFileBeanList.get(i).getFileUrl();
            int fileSize = Integer.parseInt(downloadFileBeanList.get(i).getFileSize());
            if (downloadFile.exists() && downloadFile.length() == fileSize) {
                // The entry id is the file URL followed by the user ID.
                downloadEntry.Id = fileUrl + CurrentUser.UserID;
                downloadEntry.name = downloadFilename;
                downloadEntry.currentLength = fileSize;
                downloadEntry.totalLength = fileSize;
                downloadEntry.status = DownloadStatus.done;
                downloadEntry.downloadpath = downPath + downloadFilename;
                downloadEntry.fileType = fileType;
                downloadEntry.url = fileUrl;
            } else {
                downloadEntry.userId = CurrentUser.UserID;
                downloadEntry.Id = fileUrl + CurrentUser.UserID;
                downloadEntry.url = fileUrl;
                downloadEntry.fileType = fileType;
                downloadEntry.name = downloadFilename;
                downloadEntry.downloadpath = downPath + downloadFilename;
                downloadEntry.totalLength = Integer.parseInt(downloadFileBeanList.get(i).getFileSize());
            }

            boolean isKnown = false;
            for (int j = 0; j < knownCount; j++) {
                if (downloadFilename.equals(mdownloadFilesList.get(j).name)) {
                    isKnown = true;
                }
            }
            if (!isKnown) {
                mdownloadFilesList.add(downloadEntry);
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The trailing
     * separator stops a sibling such as ".../files2/a" from matching ".../files". Any IOException
     * counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Field 3 is the question JSON, which replaces mQuestionBeanList; field 2 is the ask way.
     */
    private void disposeQuestionStart(String[] command) {
        String data = command[3];
        KLog.i(data);
        Gson gson = new Gson();
        mQuestionBeanList = gson.fromJson(data, new TypeToken<List<QuestionBean>>() {
        }.getType());
        mQuestionAskWay = Integer.valueOf(command[2]);
    }

    private void sendInitMessage() {
        String command1 = "PS_StudentInfo" + '|' + ConstDefine.localIp + '|' + CurrentUser.UserID + '|' + CurrentUser.UserName;
        TcpUtil.getInstance().sendMessage(command1);

        mTvMaterialTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                String command = "DeviceType" + '|' + "Android" + '|' + ConstDefine.localIp + '|' + CurrentUser.UserID + '|' + CurrentUser.UserName + '|' + DeviceUtils.getMacAddress() + '|' + AppUtils.getAppVersionName();
                TcpUtil.getInstance().sendMessage(command);
            }
        }, 500);

    }

    /**
     * Opens the question screen with the current set, number, picked student, commit state, ask
     * way and live flag as they stand when called.
     */
    private void switchToClassQuestion() {
        KLog.i();
        Intent intent = new Intent(CollegeListenClassMainActivity.this, CollegeClassQuestionActivity.class);
        intent.putExtra("data", (Serializable) mQuestionBeanList);
        intent.putExtra("questionNumber", mQuestionNumber);
        intent.putExtra("student", mPointerQuestionUser);
        intent.putExtra("commitstate", mCommitstate);
        intent.putExtra("askWay", mQuestionAskWay);
        intent.putExtra("questionState", mIsQuestioning);
        startActivity(intent);
    }

    /**
     * Field 2 is the group PC's verdict. Accept confirms with a Start message. Refuse names the
     * current presenter in field 3 when present. Starting records the presenter from field 5.
     * AllowScreenToPC clears the busy mark. AllowStartScreen requests permission unless already
     * projecting. Failure cancels and stops, and Offline just stops.
     */
    private void disposeScreenProjectionReplay(String[] request) {
        if ("Accept".equals(request[2])) {
            TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Start|" + mGroupProjectionNumber + "|" + CurrentUser.UserID);
        } else if ("Refuse".equals(request[2])) {
            if (request.length == 4) {
                TipUtils.showToast(getApplicationContext(), 1, request[3] + "正在投屏！");
            } else {
                TipUtils.showToast(getApplicationContext(), 1, "投屏异常，请稍候再次尝试！");
            }
        } else if ("Starting".equals(request[2])) {
            mIsOtherScreenProjecting = true;
            mScreenProjectingUser = request[5];
            TipUtils.showToast(getApplicationContext(), 1, request[5] + "正在投屏！");
        } else if ("AllowScreenToPC".equals(request[2])) {//可以投屏了
            mIsOtherScreenProjecting = false;
            TipUtils.showToast(getApplicationContext(), 1, "已允许进行投屏！");

        } else if ("AllowStartScreen".equals(request[2])) {
            if (!mScreenProjectionUtil.isScreenProjection()) {
                mScreenProjectionUtil.readyPermission();
            }
        } else if ("Failure".equals(request[2])) {
            TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Cancel|" + mGroupProjectionNumber + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName);
            TipUtils.showToast(getApplicationContext(), 1, "投屏连接异常，请重试！");
            mScreenProjectionUtil.stop();
        } else if ("Offline".equals(request[2])) {
            TipUtils.showToast(getApplicationContext(), 1, "小组电脑尚未开启！");
            mScreenProjectionUtil.stop();
        }

    }


    /**
     * Removes only the first brainstorm row and leaves refreshing the label to the caller.
     */
    private void removeBrainStorm() {
        for (int i = 0; i < mClassActivityList.size(); i++) {
            if (mClassActivityList.get(i).getActivityType() == CollegeClassMaterialAdapter.CLASS_ACTIVITY_BRAIN_STORM) {
                mClassActivityList.remove(i);
                break;
            }
        }
    }


    /**
     * Removes the first debate row and refreshes the label itself.
     */
    private void removeDebate() {
        for (int i = 0; i < mClassActivityList.size(); i++) {
            if (mClassActivityList.get(i).getActivityType() == CollegeClassMaterialAdapter.CLASS_ACTIVITY_DEBATE) {
                mClassActivityList.remove(i);
                mClassActivityLabel.updateList(mClassActivityList);
                break;
            }
        }
    }

    /**
     * Keeps every non-vote row in order and refills the same list object, e.g. [brainstorm, vote,
     * debate, vote] becomes [brainstorm, debate].
     */
    private void clearVote() {
        List<MaterialBean> materialBeanList = new ArrayList<>();
        for (int i = 0; i < mClassActivityList.size(); i++) {
            if (mClassActivityList.get(i).getActivityType() != CollegeClassMaterialAdapter.CLASS_ACTIVITY_VOTE) {//非投票的都放进去
                materialBeanList.add(mClassActivityList.get(i));
            }
        }

        mClassActivityList.clear();
        mClassActivityList.addAll(materialBeanList);
    }

    /**
     * Field 2 names the activity and field 3 the phase. A brainstorm Start carries JSON in field
     * 4; a debate Start carries the theme in field 5 and BeginDebate carries JSON in field 4. Stop
     * removes the row and hides the label once no rows are left.
     */
    private void disposeClassActivity(String[] command) {
        if ("BrainStorm".equals(command[2])) {
            if ("Start".equals(command[3])) {
                removeBrainStorm();
                Gson gson = new Gson();
                mBrainStormBean = gson.fromJson(command[4], new TypeToken<BrainStormBean>() {
                }.getType());

                MaterialBean materialBean = new MaterialBean();
                materialBean.setFileName(mBrainStormBean.getTopic());
                materialBean.setActivityType(CollegeClassMaterialAdapter.CLASS_ACTIVITY_BRAIN_STORM);
                mClassActivityList.add(materialBean);

                mClassActivityLabel.updateList(mClassActivityList);
                mClassActivityLabel.setVisibility(View.VISIBLE);
            } else if ("Stop".equals(command[3])) {
                removeBrainStorm();
                mClassActivityLabel.updateList(mClassActivityList);

                if (mClassActivityList.size() == 0) {
                    mClassActivityLabel.setVisibility(View.GONE);
                }
            }
        } else if ("Debate".equals(command[2])) {
            if ("Start".equals(command[3])) {
                removeDebate();
                mDebateTheme = command[5];

                // The theme holds both sides joined by '*', e.g. "A*B" is shown as "A  VS B", so
                // it must contain a '*'.
                String themeShow = mDebateTheme.split("\\*")[0] + "  VS " + mDebateTheme.split("\\*")[1];

                MaterialBean materialBean = new MaterialBean();
                materialBean.setFileName(themeShow);
                materialBean.setActivityType(CollegeClassMaterialAdapter.CLASS_ACTIVITY_DEBATE);
                mClassActivityList.add(materialBean);
                mClassActivityLabel.updateList(mClassActivityList);
                mClassActivityLabel.setVisibility(View.VISIBLE);
            } else if ("BeginDebate".equals(command[3])) {
                Gson gson = new Gson();
                mDebateBean = gson.fromJson(command[4], new TypeToken<DebateBean>() {
                }.getType());
                // The side defaults to Negative and becomes Positive when the joined group's name
                // is in the square group list. Without a joined group, the method returns before
                // opening the debate.
                mDebateType = "Negative";
                if (mDebateTheme != null) {
                    if (mDebateTheme.split("\\*").length == 2) {
                        mDebateBean.setPositivePoint(mDebateTheme.split("\\*")[0]);
                        mDebateBean.setNegativePoint(mDebateTheme.split("\\*")[1]);
                    }
                }
                if (mGroupDiscussBean == null) return;
                for (int i = 0; i < mDebateBean.getSquareGroup().size(); i++) {
                    if (mDebateBean.getSquareGroup().get(i).equals(mGroupDiscussBean.getGroupName())) {
                        mDebateType = "Positive";
                        break;
                    }
                }

                switchToDebate();

            } else if ("Stop".equals(command[3])) {
                removeDebate();
                if (mClassActivityList.size() == 0) {
                    mClassActivityLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing while the debate screen is open. Otherwise it needs both the BeginDebate data
     * and a joined group before opening it.
     */
    private void switchToDebate() {
        if (!AppManager.getAppManager().isActivityExist(DebateActivity.class)) {
            if (mDebateBean == null) {
                TipUtils.showToast(getApplicationContext(), 1, "等待教师开启辩论！");
                return;
            }
            if (mGroupDiscussBean == null) {
                TipUtils.showToast(getApplicationContext(), 0, "请先加入小组！");
                return;
            }
            Intent intent = new Intent(CollegeListenClassMainActivity.this, DebateActivity.class);
            intent.putExtra("data", mDebateBean);
            intent.putExtra("debateType", mDebateType);
            startActivity(intent);
        }
    }

    private void disposeJoinGroup(String message) {
        // "1" means the join succeeded; the button then shows the name of the group set by the
        // GroupInfo scan.
        if ("1".equals(message)) {
            misJoinGroup = true;
            TipUtils.showToast(getApplicationContext(), 0, "加入小组成功！");
            mTvMyGroup.setText(mGroupDiscussBean.getGroupName());
        } else {
            TipUtils.showToast(getApplicationContext(), 0, "加入小组失败！");
        }
    }

    /**
     * Only the end of a discussion is announced; "Start" has no effect.
     */
    private void disposeDiscussStart(String message) {
        if ("Start".equals(message)) {

        } else {
            TipUtils.showToast(getApplicationContext(), 1, "小组讨论结束！");
        }
    }

    /**
     * Scanning is blocked during a projection because a scan can change the group and screen
     * address in use.
     */
    private void startJoinGroup() {
        if (mScreenProjectionUtil.isScreenProjection()) {
            TipUtils.showToast(getApplicationContext(), 1, "请先结束当前投屏再进行该操作！");
        } else {
            startQrcode();
        }
    }

    private void startQrcode() {
        //调用QrConfig配置参数
        final QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("(识别二维码)")//扫码提示文字
                .setShowDes(false)                 //是否显示扫码描述
                .setShowLight(true)                //显示手电筒按钮
                .setShowTitle(true)                //显示Title
                .setShowAlbum(true)                //显示相册按钮
                .setCornerColor(Color.WHITE)       //设置扫描框颜色
                .setLineColor(Color.WHITE)         //设置扫描线颜色
                .setLineSpeed(2000)                //设置扫描线速度
                .setScanType(1)                    //设置扫码类型
                .setScanViewType(1)                //设置扫描框类型
                .setCustombarcodeformat(25)
                .setPlaySound(true)// 是否扫描成功后bi~的声音
                .setNeedCrop(true) //设置从相册选择二维码之后是否裁剪
                .setIsOnlyCenter(true)//是否只识别框中内容
                .setTitleText("扫描二维码")//设置Tilte文字
                .setTitleBackgroudColor(getResources().getColor(R.color.base_color))//设置Title背景颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .setShowZoom(false)//是否显示滚动缩放
                .setAutoZoom(false)//实现扫一扫自动缩放
                .setFingerZoom(false)//实现双指缩放功能
                .setScreenOrientation(1)//设置屏幕方向
                .setDoubleEngine(false)//是否开启双引擎识别
                .setOpenAlbumText("选择要识别的图片")
                .setLooperScan(false)//连扫模式开启
                .setLooperWaitTime(5 * 1000)//连扫的时间间隔
                .setScanLineStyle(1)//设置扫描线的样式
                .setAutoLight(false)//自动光感模式
                .setShowVibrator(false)
                .create();

        // The scanned text is split on '|', and field 0 (field 1 for SweepUpload) picks the
        // action. A GroupInfo scan applies to join a group, the Student/TeacherSynScreen scans
        // apply to project, SweepUpload stores FTP details and opens the photo picker, and LGCODE
        // signs in.
        QrManager.getInstance().init(qrConfig).startScan(CollegeListenClassMainActivity.this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                KLog.i("onScanSuccess");
                String content = result.getContent();
                if (content == null) {
                    return;
                }
                String[] getResult = content.split("\\|");
                if (getResult == null || getResult.length == 0) {
                    return;
                }
                if ("GroupInfo".equals(getResult[0])) {

                    // GroupInfo layout: number, name, IP, screen port, FTP port and FTP path in
                    // fields 1 to 6, with an optional PC width and height in fields 7 and 8.
                    mGroupDiscussBean = new GroupInfoBeanV2();
                    mGroupDiscussBean.setGroupNumber(Integer.valueOf(getResult[1]));
                    mGroupDiscussBean.setGroupName(getResult[2]);
                    mGroupDiscussBean.setGroupIp(getResult[3]);
                    mGroupDiscussBean.setGroupScreenPort(Integer.valueOf(getResult[4]));
                    mGroupDiscussBean.setFtpPort(Integer.valueOf(getResult[5]));
                    mGroupDiscussBean.setFtpPath(getResult[6]);

                    mScreenIp = getResult[3];
                    mScreenPort = Integer.valueOf(getResult[4]);
                    mGroupProjectionNumber = mGroupDiscussBean.getGroupNumber() + "";

                    if (getResult.length > 7) {
                        ConstDefine.pcwidth = Integer.valueOf(getResult[7]);
                        ConstDefine.pcheight = Integer.valueOf(getResult[8]);
                    }

                    String commnad = "GS_ApplyJoinGroup" + '|' + mGroupDiscussBean.getGroupNumber() + '|' + CurrentUser.UserID + '|' + CurrentUser.UserName;
                    TcpUtil.getInstance().sendMessage(commnad);
                } else if ("StudentSynScreen".equals(getResult[0])) {
                    // Student screen sync needs a joined group. Field 1 is the target group
                    // number, and fields 2 and 3 are the address.
                    if (mGroupDiscussBean == null) {
                        TipUtils.showToast(getApplicationContext(), 1, "请先加入小组");
                        return;
                    }

                    mScreenIp = getResult[2];
                    mScreenPort = Integer.valueOf(getResult[3]);
                    // A fixed 1280×1080 size is used here, whereas PT_Agree_Screen passes the PC's
                    // reported size.
                    mScreenProjectionUtil.setScreenInfo(1280, 1080, getResult[2], Integer.valueOf(getResult[3]));
                    String commnad = "GS_ScreenToPC|Apply" + '|' + getResult[1] + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
                    TcpUtil.getInstance().sendMessage(commnad);
                    mGroupProjectionNumber = getResult[1];
                } else if ("TeacherSynScreen".equals(getResult[0])) {
                    mScreenIp = getResult[1];
                    mScreenPort = Integer.valueOf(getResult[2]);
                    // The teacher's screen is addressed as group "-1" in the Apply message and in
                    // later cancels.
                    mGroupProjectionNumber = "-1";
                    mScreenProjectionUtil.setScreenInfo(1280, 1080, getResult[1], Integer.valueOf(getResult[2]));
                    String commnad = "GS_ScreenToPC|Apply" + "|" + "-1" + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
                    TcpUtil.getInstance().sendMessage(commnad);
                } else if (getResult.length > 1 && "SweepUpload".equals(getResult[1])) {
                    mQrFtpInfo = new FtpInfoBean();
                    mQrFtpInfo.setUserName(getResult[5]);
                    mQrFtpInfo.setUserPwd(getResult[6]);
                    mQrFtpInfo.setPhyPath(getResult[4]);
                    mQrFtpInfo.setFtpIp(getResult[2]);
                    mQrFtpInfo.setFtpPort(Integer.valueOf(getResult[3]));
                    selectPhoto();
                } else if ("LGCODE".equals(getResult[0])) {
                    // Must be exactly "LGCODE|Sign|<code>" with the current code; a wrong code
                    // gets an error toast, and any other field count is ignored.
                    if (getResult.length == 3) {
                        if (getResult[1].equals("Sign") && getResult[2].equals(mSignPassword)) {
                            sendSignMessage();
                        } else {
                            TipUtils.showToast(getApplicationContext(), 1, "请扫描正确的签到二维码！");
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a non-cancellable spinner and sends the login. A timeout 2 s later closes the spinner
     * unless PT_StudentSign Error or PT_StudentSignSucess cancels it first.
     */
    private void sendSignMessage() {
        mKProgressHUD.setLabel("正在签到中...").setCancellable(false).show();
        String command = "PS_StudentLogin|" + CurrentUser.UserID;
        TcpUtil.getInstance().sendMessage(command);

        mHandler.sendEmptyMessageDelayed(MSG_TCP_SIGN_TIMEOUT, 2000);
    }

    /**
     * Picks one image, with the camera allowed. The result returns to onActivityResult under
     * REQUEST_CODE_PHOTO.
     */
    private void selectPhoto() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.zenreren.listenclass.app.WitclassProvider", "zenreren/temp"))
                .maxSelectable(1)
                .gridExpectedSize(ScreenUtils.getScreenWidth() / 3 - 5)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_PHOTO);
    }


    @Override
    protected void onDestroy() {
        // Tears down what onCreate and init set up, closes the TCP link and clears the shared
        // question message list, so this screen's end ends the class session.
        super.onDestroy();
        if (mWifiBroadcastReceive != null) {
            unregisterReceiver(mWifiBroadcastReceive);
        }
        EventBus.getDefault().unregister(this);
        TcpUtil.getInstance().disconnect();
        ConstDefine.classQuestionMsgBeanList.clear();
        AppManager.getAppManager().finishClassStudyActivity();
    }


    @Override
    public void onBackPressed() {
        // Back goes through the dialog that notifies the PC before closing, whereas the return
        // button's showExitDialog only closes.
        showExitClassDialog("确定退出课堂吗？");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_scan) {
            startJoinGroup();
        } else if (v.getId() == R.id.tv_screen_projection) {
            disposeTeachProjection();
        } else if (v.getId() == R.id.tv_material_return) {
            showExitDialog();
        } else if (v.getId() == R.id.tv_ask_question) {
            Intent intent = new Intent(CollegeListenClassMainActivity.this, CollegeStudentQuestionActivity.class);
            intent.putExtra("data", mClassInfo);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_my_group) {
            showTeachGroupInfo();
        }
    }

    private void showMoreTool() {

    }

    private void showTeachGroupInfo() {
        if (mTeachGroup == null) {
            TipUtils.showToast(getApplicationContext(), 1, "暂无小组信息");
        } else {
            for (int i = 0; i < mTeachGroup.getmGroupDetailBeans().size(); i++) {
                String path = "http://" + mClassInfo.getClassIP() + ":" + mClassInfo.getHttpPort() + "/" + mClassInfo.getFtpPath() + "/" + mTeachGroup.getmGroupDetailBeans().get(i).getUserId() + ".jpg";
                path = path.replaceAll("DownLoad", "StudentData");
                mTeachGroup.getmGroupDetailBeans().get(i).setUserHead(path);
            }

            DialogUtil.showGroupByClassResultDialog(CollegeListenClassMainActivity.this, mTeachGroup, new DialogUtil.DialogCallback() {
                @Override
                public void callCancel() {

                }

                @Override
                public void callSure() {

                }
            });
        }
    }

    /**
     * Closes the screen on confirm without sending any exit message to the PC.
     */
    private void showExitDialog() {
        DialogUtil.showExitDialog(this, "确定退出课堂吗？", new DialogUtil.DialogCallback() {
            @Override
            public void callSure() {
                finish();
            }

            @Override
            public void callCancel() {

            }
        });
    }

    /**
     * Toggles a group-PC projection: it is refused while another student is presenting, offers to
     * disconnect a running one, and otherwise applies with the stored screen address, which needs
     * a joined group.
     */
    private void disposeScreenProjection() {
        if (mIsOtherScreenProjecting) {
            TipUtils.showToast(getApplicationContext(), 1, mScreenProjectingUser + "正在投屏！");
            return;
        }
        if (mScreenProjectionUtil.isScreenProjection()) {
            showDisconnectScreen();
        } else {
            if (mGroupDiscussBean == null) {
                TipUtils.showToast(getApplicationContext(), 1, "请先加入小组");
                return;
            }
            mScreenProjectionUtil.setScreenInfo(1280, 1080, mScreenIp, mScreenPort);
            TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Apply" + '|' + mGroupDiscussBean.getGroupNumber() + '|' + CurrentUser.UserID + "|" + CurrentUser.UserName);
        }

    }

    /**
     * On confirm, the projection is cancelled on both the group channel and the teacher channel
     * before the local stream stops.
     */
    private void showDisconnectScreen() {
        DialogUtil.showExitDialog(this, "确定断开投屏吗？", new DialogUtil.DialogCallback() {
            @Override
            public void callSure() {
                TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Cancel|" + mGroupProjectionNumber + '|' + CurrentUser.UserID + "|" + CurrentUser.UserName);
                TcpUtil.getInstance().sendMessage("PS_Cancle_Screen|" + CurrentUser.UserID);
                mScreenProjectionUtil.stop();
                mTvScreenProjection.setText("投屏");
            }

            @Override
            public void callCancel() {

            }
        });
    }


    /**
     * Resets the base URL before each call. On success the vote list is replaced, old vote rows
     * are dropped, and one row per vote is appended in server order. The vote click handler
     * depends on that order to find its vote ID. The vote state must parse as an integer.
     */
    private void getVote() {
        RxUrlManager.getInstance().clear().setUrl(ConstDefine.getOnlineClassUrl());
        RxHttpUtils
                .createApi(ApiServiceV3.class)
                .GetVoteInfoForClassAndUserID("", "", mClassInfo.getCourseID(), "")
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<ResultV3<List<VoteInfoBean>>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.i(errorMsg);
                    }

                    @Override
                    protected void onSuccess(ResultV3<List<VoteInfoBean>> listResult) {
                        mVoteInfoBeans = listResult.getData();
                        clearVote();
                        if (mVoteInfoBeans != null && mVoteInfoBeans.size() > 0) {
                            for (int i = 0; i < mVoteInfoBeans.size(); i++) {
                                MaterialBean materialBean = new MaterialBean();
                                materialBean.setFileName(mVoteInfoBeans.get(i).getVoteTitle());
                                materialBean.setActivityState(Integer.valueOf(mVoteInfoBeans.get(i).getVoteState()));
                                materialBean.setActivityType(CollegeClassMaterialAdapter.CLASS_ACTIVITY_VOTE);
                                mClassActivityList.add(materialBean);
                            }

                            mClassActivityLabel.setVisibility(View.VISIBLE);
                            mClassActivityLabel.updateList(mClassActivityList);
                        }

                    }
                });

    }

    /**
     * Errors are ignored silently and only code 0 counts. Rows are rebuilt from
     * mBodQuestionBeanList, all inactive, and row 0 is then marked active while a question is
     * running. For example, 2 local sets against 5 from the server puts the server's first 3 in
     * front.
     */
    private void getQuestion() {
        RxUrlManager.getInstance().clear().setUrl(ConstDefine.getOnlineClassUrl());
        RxHttpUtils
                .createApi(ApiServiceV3.class)
                .GetQuestionInfoForClassAndUserID(mClassInfo.getTeacherId(), mClassInfo.getCourseID())
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<ResultV3<List<BodQuestionBean>>>() {
                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(ResultV3<List<BodQuestionBean>> listResult) {

                        if (listResult.getCode() == 0) {
                            if (listResult.getData() != null) {
                                KLog.i(listResult.getData().size());
                                // The first load takes the whole list. After that, the server's
                                // newer sets (it lists newest first) go in front, and the local
                                // entries keep the answers written back into them.
                                if (mBodQuestionBeanList.size() == 0) {
                                    mBodQuestionBeanList = listResult.getData();
                                } else if (mBodQuestionBeanList.size() < listResult.getData().size()) {
                                    mBodQuestionBeanList.addAll(0, listResult.getData().subList(0, listResult.getData().size() - mBodQuestionBeanList.size()));
                                }

                                List<MaterialBean> materialBeans = new ArrayList<>();
                                for (int i = 0; i < mBodQuestionBeanList.size(); i++) {
                                    MaterialBean materialBean = new MaterialBean();
                                    materialBean.setFileName(getQuestionType(mBodQuestionBeanList.get(i).getQuestionType()));
                                    materialBean.setActivityState(0);
                                    materialBeans.add(materialBean);
                                }
                                mQuestionLabel.updateList(materialBeans);

                                if (materialBeans.size() > 0) {
                                    mQuestionLabel.setVisibility(View.VISIBLE);
                                    if (mIsQuestioning) {
                                        mQuestionLabel.getDataList().get(0).setActivityState(1);
                                        mQuestionLabel.getClassMaterialAdapter().notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Maps the type code to a row title: 2, 1 and 3 get their own titles, and any other value, 0
     * included, gets the default.
     */
    private String getQuestionType(int questionType) {
        if (questionType == 2) return "【填空题】";
        if (questionType == 1) return "【多选题】";
        if (questionType == 3) return "【判断题】";
        return "【单选题】";
    }
}
