/*
 * Runs the student's in-class screen, driven by pipe-separated text lines exchanged over the
 * shared TcpUtil connection. onCreate registers with EventBus and then sends a student-info line;
 * replies arrive in receiveMessage, where field 1 picks a handler. QR scans fill mGroupDiscussBean
 * and the ConstDefine projection target, then send a join request or a projection apply. The
 * server's PT_ScreenToPC replies drive ScreenProjectionUtil: AllowStartScreen calls
 * readyPermission, whose readySuccess callback calls start. onDestroy undoes the EventBus
 * registration and calls TcpUtil's disconnect.
 */
package com.zenreren.listenclass.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.frank.screenprojection.ScreenCallback;
import com.frank.screenprojection.ScreenProjectionUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.BrainStormBean;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.bean.DebateBean;
import com.zenreren.listenclass.bean.GroupDiscussBean;
import com.zenreren.listenclass.bean.GroupInfoBeanV2;
import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.util.DialogUtil;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.TipUtils;
import com.zenreren.listenclass.view.CustomClassLabelView;
import com.zenreren.listenclass.view.MarqueeTextView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollegeListenClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same two entries back both label views, so positions 0 and 1 in the class-activity label
     * map to the brainstorm and debate screens.
     */
    private List<String> mMaterialList = new ArrayList<>();
    /**
     * Replaced as a whole each time a PT_FileDownloadList message arrives.
     */
    private List<MaterialBean> materialBeanList = new ArrayList<>();

    private TextView mTvMaterialReturn;
    private TextView mTvMyGroup;
    private MarqueeTextView mTvMaterialTitle;
    private TextView mTvLabel;
    private TextView mTvAskQuestion;
    private TextView mTvScreenProjection;
    private TextView mTvScan;
    private CustomClassLabelView mMaterialLabel;
    private CustomClassLabelView mClassActivityLabel;
    /**
     * Read from the launching intent's "data" extra and passed on to the brainstorm screen.
     */
    private ClassInfo mClassInfo;
    /**
     * Stays null until a ClassActivity BrainStorm Start message carries JSON, so a position-0
     * click before then passes null.
     */
    private BrainStormBean mBrainStormBean;
    /**
     * Starts non-null and is replaced by each BeginDebate message.
     */
    private DebateBean mDebateBean = new DebateBean();

    /**
     * Null until a PT_UpdateGroupInfo message; the debate side check treats null as not matching
     * any group.
     */
    private GroupInfoBeanV2 mGroupInfoBeanV2;

    private ScreenProjectionUtil mScreenProjectionUtil;

    /**
     * Set only by a GroupInfo scan; while null, projection and discussion paths ask the user to
     * join a group, and screenGroupNumber yields -1.
     */
    private GroupDiscussBean mGroupDiscussBean;

    /**
     * Set true when a PT_JoinGroupState reply of "1" arrives; nothing here resets it.
     */
    private boolean misJoinGroup = false;

    /**
     * True from a Starting notice until AllowScreenToPC; while true the projection button only
     * shows a toast.
     */
    private boolean mIsOtherScreenProjecting = false;

    /**
     * Name from field 5 of the Starting notice, used in the blocking toast.
     */
    private String mScreenProjectingUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_listen_class);
        // Read before init so the brainstorm launcher has class data.
        mClassInfo = (ClassInfo) getIntent().getSerializableExtra("data");
        // Registered before init sends the student-info line, so replies to that line can reach
        // receiveMessage.
        EventBus.getDefault().register(this);
        initView();
        init();
    }

    private void initView() {
        mTvMaterialReturn = findViewById(R.id.tv_material_return);
        mTvMaterialTitle = findViewById(R.id.tv_material_title);
        mMaterialLabel = findViewById(R.id.material_label);
        mTvLabel = findViewById(R.id.tv_label);
        mTvAskQuestion = findViewById(R.id.tv_ask_question);
        mTvScreenProjection = findViewById(R.id.tv_screen_projection);
        mTvScan = findViewById(R.id.tv_scan);
        mTvMyGroup = findViewById(R.id.tv_my_group);
        mClassActivityLabel = findViewById(R.id.class_activity_label);
        // Only these three views react to clicks; the others are display only.
        mTvScan.setOnClickListener(this);
        mTvScreenProjection.setOnClickListener(this);
        mTvMaterialReturn.setOnClickListener(this);
    }

    private void init() {
        // Fields are joined with the same '|' separator that receiveMessage splits incoming lines
        // on.
        String loginMessage = "PS_StudentInfo|" + ConstDefine.localIp + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
        TcpUtil.getInstance().sendMessage(loginMessage);
        // 课堂资料 暂用数据
        mMaterialList.add("头脑风暴");
        mMaterialList.add("正锋相对");

        mMaterialLabel.initData(mMaterialList, "课堂资料");


        // Reuses mMaterialList, so both labels show the same two entries.
        mClassActivityLabel.initData(mMaterialList, "课堂活动");

        // 初始化投屏工具类
        mScreenProjectionUtil = new ScreenProjectionUtil(this);
        // The projection callbacks may arrive off the UI thread, so the label change in
        // startScreenProjection is posted to the view.
        mScreenProjectionUtil.setScreenCallback(new ScreenCallback() {
            @Override
            public void startScreenProjection() {
                mTvScreenProjection.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvScreenProjection.setText("投屏中");
                    }
                });
            }

            @Override
            public void readySuccess() {
                // Reached after readyPermission succeeds, which happens only on an
                // AllowStartScreen reply; projection begins here.
                KLog.i();
                mScreenProjectionUtil.start();
            }

            @Override
            public void fail() {
            }

            @Override
            public void permissionDenied(String msg) {
                // After the toast the same Cancel line as the disconnect dialog is sent, so the
                // server learns the request was dropped.
                TipUtils.showToast(getApplicationContext(), 1, msg);
                // The group number is -1 when no group has been set by a GroupInfo scan.
                String cancelMsg = "GS_ScreenToPC|Cancel|"
                        + screenGroupNumber() + "|"
                        + CurrentUser.UserID + "|" + CurrentUser.UserName;
                TcpUtil.getInstance().sendMessage(cancelMsg);
            }
        });

        // Material entries are only logged on click.
        mMaterialLabel.getClassMaterialAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                KLog.i(position);
            }

            @Override
            public void onLongClick(int position) {

            }
        });

        // Position 0 opens the brainstorm screen with the current bean and class info; any other
        // position opens DebateActivity with no extras, unlike the BeginDebate path.
        mClassActivityLabel.getClassMaterialAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                KLog.i(position);
                if (position == 0) {
                    Intent intent = new Intent(CollegeListenClassActivity.this, BrainSotrmingActivity.class);
                    intent.putExtra("data", mBrainStormBean);
                    intent.putExtra("classData", mClassInfo);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CollegeListenClassActivity.this, DebateActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }

    /**
     * Runs on the main thread, so toasts and view updates below need no posting. Example:
     * "x|PT_JoinGroupState|1" splits into three fields; field 1 routes to disposeJoinGroup and
     * field 2 "1" means joined. Field 0 is never read here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(MessageEvent event) {
        String eventType = event.getMsgType();
        if (eventType.equals("TCP_MESSAGE")) {
            String msg = (String) event.getObject();
            // The '|' is escaped because split takes a regex; trailing empty fields are dropped,
            // so "a|b|" gives two fields.
            String[] Msg = msg.split("\\|");
            KLog.i(msg);
            // Every handler reads field 1, so shorter lines are ignored.
            if (Msg.length < 2) {
                return;
            }
            String Dispose = Msg[1];
            if ("PT_FileDownloadList".equals(Dispose)) {
                if (Msg.length < 3) {
                    return;
                }
                Gson gson = new Gson();
                materialBeanList = gson.fromJson(Msg[2], new TypeToken<List<MaterialBean>>() {
                }.getType());
            } else if ("ClassActivity".equals(Dispose)) {
                disposeClassActivity(Msg);
            } else if ("PT_UpdateGroupInfo".equals(Dispose)) {
                // The group JSON sits in field 3, so at least four fields are needed.
                if (Msg.length < 4) {
                    return;
                }
                Gson gson = new Gson();
                mGroupInfoBeanV2 = gson.fromJson(Msg[3], new TypeToken<GroupInfoBeanV2>() {
                }.getType());
            } else if ("PT_JoinGroupState".equals(Dispose)) {
                // Lines without a result field are ignored rather than treated as failure.
                if (Msg.length > 2) {
                    disposeJoinGroup(Msg[2]);
                }
            } else if ("PT_DiscussState".equals(Dispose)) {
                if (Msg.length > 2) {
                    disposeDiscussStart(Msg[2]);
                }
            } else if ("PT_StartLogin".equals(Dispose)) {

            } else if ("PT_QuestionStart".equals(Dispose)) {

            } else if ("PT_ScreenToPC".equals(Dispose)) {
                // Bounds on field 2 and beyond are checked inside the handler.
                disposeScreenProjectionReplay(Msg);
            }
        }
    }

    /**
     * 处理发起投屏回执
     */
    private void disposeScreenProjectionReplay(String[] Msg) {
        // Field 2 holds the sub-command; without it nothing happens.
        if (Msg.length < 3) {
            return;
        }
        if ("Accept".equals(Msg[2])) {
            // Accept answers with Start, using the scanned group's number or -1 after a
            // teacher-screen scan.
            TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Start|" + screenGroupNumber() + "|" + CurrentUser.UserID);
        } else if ("Refuse".equals(Msg[2])) {
            // Only a Refuse with exactly four fields names the projecting user (field 3); any
            // other length shows the generic retry message.
            if (Msg.length == 4) {
                TipUtils.showToast(getApplicationContext(), 1, Msg[3] + "正在投屏！");
            } else {
                TipUtils.showToast(getApplicationContext(), 1, "投屏异常，请稍候再次尝试！");
            }
        } else if ("Starting".equals(Msg[2])) {
            // Starting needs six fields because the projecting user's name is in field 5.
            if (Msg.length < 6) {
                return;
            }
            mIsOtherScreenProjecting = true;
            mScreenProjectingUser = Msg[5];
            TipUtils.showToast(getApplicationContext(), 1, Msg[5] + "正在投屏！");
        } else if ("AllowScreenToPC".equals(Msg[2])) {
            mIsOtherScreenProjecting = false;
            TipUtils.showToast(getApplicationContext(), 1, "已允许进行投屏！");
        } else if ("AllowStartScreen".equals(Msg[2])) {
            // Permission is requested only when not already projecting; projection itself starts
            // in readySuccess.
            if (!mScreenProjectionUtil.isScreenProjection()) {
                mScreenProjectionUtil.readyPermission();
            }
        } else if ("Failure".equals(Msg[2])) {
            // Failure sends Cancel before stopping locally; Offline below stops and resets the
            // label without sending Cancel.
            TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Cancel|" + screenGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName);
            TipUtils.showToast(getApplicationContext(), 1, "投屏连接异常，请重试！");
            mScreenProjectionUtil.stop();
            mTvScreenProjection.setText("投屏");
        } else if ("Offline".equals(Msg[2])) {
            TipUtils.showToast(getApplicationContext(), 1, "小组电脑尚未开启！");
            mScreenProjectionUtil.stop();
            mTvScreenProjection.setText("投屏");
        }
    }

    /**
     * Falls back to "-1" when no group has been scanned, matching the teacher-screen apply line.
     */
    private String screenGroupNumber() {
        return mGroupDiscussBean == null ? "-1" : mGroupDiscussBean.getGroupNumber();
    }

    /**
     * 处理课堂活动信息
     */
    private void disposeClassActivity(String[] msg) {
        // Field 2 names the activity and field 3 its phase, so both must exist.
        if (msg.length < 4) {
            return;
        }
        if ("BrainStorm".equals(msg[2])) {
            // The brainstorm JSON is optional; without field 4 the previous bean is kept.
            if ("Start".equals(msg[3]) && msg.length > 4) {
                Gson gson = new Gson();
                mBrainStormBean =
                        gson.fromJson(msg[4],
                                new TypeToken<BrainStormBean>() {
                                }.getType());
            }
        } else if ("Debate".equals(msg[2])) {
            if ("Start".equals(msg[3])) {

            } else if ("BeginDebate".equals(msg[3])) {
                if (msg.length < 5) {
                    return;
                }
                Gson gson = new Gson();
                mDebateBean = gson.fromJson(msg[4], new TypeToken<DebateBean>() {
                }.getType());
                // Side is Positive only if some square-group entry equals this group's name,
                // otherwise Negative, including when group info is null or the list is empty.
                // Example: square ["A","B"], group "B": i=0 gives Negative, i=1 matches, giving
                // Positive, and the loop breaks.
                String debateType = "Negative";
                for (int i = 0; i < mDebateBean.getSquareGroup().size(); i++) {
                    if (mGroupInfoBeanV2 != null && mDebateBean.getSquareGroup().get(i).equals(mGroupInfoBeanV2.getGroupName())) {
                        debateType = "Positive";
                        break;
                    } else {
                        debateType = "Negative";
                    }
                }
                // The debate screen receives the parsed bean and the computed side.
                Intent intent = new Intent(this, DebateActivity.class);
                intent.putExtra("data", mDebateBean);
                intent.putExtra("debateType", debateType);
                startActivity(intent);
            } else if ("End".equals(msg[3])) {

            }
        }
    }

    /**
     * 处理是否可加入小组结果
     */
    private void disposeJoinGroup(String data) {
        // Only "1" counts as success; the label takes the name stored by the GroupInfo scan that
        // sent the join request.
        if ("1".equals(data)) {
            misJoinGroup = true;
            TipUtils.showToast(getApplicationContext(), 0, "加入小组成功！");
            mTvMyGroup.setText(mGroupDiscussBean.getGroupName());
        } else {
            TipUtils.showToast(getApplicationContext(), 0, "加入小组失败！");
        }
    }

    private void disposeDiscussStart(String data) {
        // Any value other than "Start" is treated as the end of the discussion.
        if ("Start".equals(data)) {
            if (mGroupDiscussBean == null) {
                TipUtils.showToast(getApplicationContext(), 1, "小组讨论开始，请先加入小组！");
            } else {
                TipUtils.showToast(getApplicationContext(), 1, "小组讨论开始！");
            }
        } else {
            TipUtils.showToast(getApplicationContext(), 1, "小组讨论结束！");
        }
    }

    /**
     * Joining a group is done entirely through scanning the group's QR code.
     */
    private void startJoinGroup() {
        startQrcode();
    }

    private void startQrcode() {
        // Single-shot, portrait scan that reads only the framed centre; the result is handled in
        // onScanSuccess.
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("(识别二维码)")//扫描框下文字
                .setShowDes(false)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(true)//显示从相册选择按钮
                .setCornerColor(Color.WHITE)//设置扫描框颜色
                .setLineColor(Color.WHITE)//设置扫描线颜色
                .setLineSpeed(2000)//设置扫描线速度
                .setScanType(1)//设置扫码类型
                .setScanViewType(1)//扫描框样式
                .setCustombarcodeformat(25)//自定义识别格式
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setNeedCrop(true)//从相册选择二维码图片后是否裁剪
                .setIsOnlyCenter(true)//是否只识别框中内容
                .setTitleText("扫描二维码")//设置Tilte文字
                .setTitleBackgroudColor(getResources().getColor(R.color.base_color))//设置状态栏颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .setShowZoom(false)//是否手动调整焦距
                .setAutoZoom(false)//是否自动缩放
                .setFingerZoom(false)//双指缩放

                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//竖屏
                .setDoubleEngine(false)//双引擎识别，可以增强识别率
                .setOpenAlbumText("选择要识别的图片")//打开相册的文字
                .setLooperScan(false)//是否连拍扫描
                .setLooperWaitTime(5 * 1000)//连拍间隔
                .setScanLineStyle(1)//设置扫描线样式（网格、线条）
                .setAutoLight(false)//自动开闪光灯
                .setShowVibrator(false)//是否震动
                .create();
        //扫码方法
        QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                KLog.i("onScanSuccess: " + result);
                //需要把这个返回解析一下
                String responseData = result.getContent();
                // A scan without text content is ignored.
                if (responseData == null) {
                    return;
                }
                // Field 0 is a tag choosing GroupInfo, StudentSynScreen or TeacherSynScreen; other
                // tags do nothing.
                String[] responseSpiltData = responseData.split("\\|");
                if (responseSpiltData == null || responseSpiltData.length == 0) {
                    return;
                }
                // GroupInfo layout: number, name, ftp IP, screen port, group ftp port, ftp path,
                // then optional width and height; join success is reported later through
                // PT_JoinGroupState.
                if ("GroupInfo".equals(responseSpiltData[0])) {
                    mGroupDiscussBean = new GroupDiscussBean();
                    mGroupDiscussBean.setGroupNumber(responseSpiltData[1]);
                    mGroupDiscussBean.setGroupName(responseSpiltData[2]);
                    mGroupDiscussBean.setFtpIp(responseSpiltData[3]);
                    mGroupDiscussBean.setScreenPort(Integer.valueOf(responseSpiltData[4]));
                    mGroupDiscussBean.setGroupFtpPort(Integer.valueOf(responseSpiltData[5]));
                    mGroupDiscussBean.setFtpPath(responseSpiltData[6]);
                    // The IP and screen port are also copied to ConstDefine globals for other code
                    // to read.
                    ConstDefine.screen_projection_ip = responseSpiltData[3];
                    ConstDefine.screen_projection_port = Integer.valueOf(responseSpiltData[4]);
                    // Width and height are read only when the scan has more than seven fields.
                    if (responseSpiltData.length > 7) {
                        ConstDefine.pcwidth = Integer.valueOf(responseSpiltData[7]);
                        ConstDefine.pcheight = Integer.valueOf(responseSpiltData[8]);
                    }
                    TcpUtil.getInstance().sendMessage("GS_ApplyJoinGroup|" + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName);
                } else if ("StudentSynScreen".equals(responseSpiltData[0])) {
                    // Student projection needs a joined group; IP is field 2 and port field 3,
                    // with the target size fixed at 1280x1080.
                    if (mGroupDiscussBean == null) {
                        TipUtils.showToast(getApplicationContext(), 1, "请先加入小组");
                        return;
                    }
                    mScreenProjectionUtil.setScreenInfo(1280, 1080, responseSpiltData[2], Integer.valueOf(responseSpiltData[3]));

                    TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Apply|" + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName);
                } else if ("TeacherSynScreen".equals(responseSpiltData[0])) {
                    // Teacher projection needs no group; IP is field 1 and port field 2, and the
                    // apply line uses group -1.
                    mScreenProjectionUtil.setScreenInfo(1280, 1080, responseSpiltData[1], Integer.valueOf(responseSpiltData[2]));
                    TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Apply|-1|" + CurrentUser.UserID + "|" + CurrentUser.UserName);
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        TcpUtil.getInstance().disconnect();
    }

    @Override
    public void onBackPressed() {
        // Back does not close directly; only confirming the dialog finishes.
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the three views given this listener.
        if (v.getId() == R.id.tv_scan) {
            startJoinGroup();
        } else if (v.getId() == R.id.tv_screen_projection) {
            disposeScreenProjection();
        } else if (v.getId() == R.id.tv_material_return) {
            showExitDialog();
        }

    }

    /**
     * 显示退出课堂提示框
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
     * 处理投屏
     */
    private void disposeScreenProjection() {
        // While another user is projecting the button only repeats that user's name.
        if (mIsOtherScreenProjecting) {
            TipUtils.showToast(getApplicationContext(), 1, mScreenProjectingUser + "正在投屏！");
            return;
        }
        // The button toggles: while projecting it offers disconnect, otherwise it applies.
        if (mScreenProjectionUtil.isScreenProjection()) {
            //正在投屏
            showDisconnectScreen();
        } else {
            if (mGroupDiscussBean == null) {
                TipUtils.showToast(getApplicationContext(), 1, "请先加入小组");
            } else {
                // Only sets the target and applies; local projection waits for the server's
                // AllowStartScreen reply.
                mScreenProjectionUtil.setScreenInfo(1280, 1080, mGroupDiscussBean.getFtpIp(), mGroupDiscussBean.getScreenPort());
                TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Apply|" + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName);
            }
        }
    }

    /**
     * 显示断开投屏框
     */
    private void showDisconnectScreen() {
        // Shown only while projection is running, from disposeScreenProjection.
        DialogUtil.showExitDialog(this, "确定断开投屏吗？", new DialogUtil.DialogCallback() {
            @Override
            public void callSure() {
                // Cancel goes out before the local stop, and the label is reset to the idle text.
                String cancelMsg = "GS_ScreenToPC|Cancel|"
                        + screenGroupNumber() + "|"
                        + CurrentUser.UserID + "|" + CurrentUser.UserName;
                TcpUtil.getInstance().sendMessage(cancelMsg);
                // Stopping locally and resetting the text lets the next button press go back to
                // applying.
                mScreenProjectionUtil.stop();
                mTvScreenProjection.setText("投屏");
            }

            @Override
            public void callCancel() {

            }
        });
    }
}
