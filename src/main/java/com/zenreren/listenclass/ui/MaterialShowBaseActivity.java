/*
 * Shows one of a list of class materials handed over by the starting Intent and lets the user
 * switch between them in a popup. Each file is shown in a reused fragment chosen by its type, or
 * as a text hint for slide files and unsupported types. A drawing overlay with pen, eraser, colour
 * and size controls sits over the material. Scanning to join a group, thumbs up, photos, a
 * whiteboard and screen projection through a bound ScreenService send pipe-delimited commands
 * through the TcpUtil singleton. A main-thread Handler runs the sign-in dialog, the not-in-class
 * toast and a reconnect loop, and onDestroy undoes the registrations made in onCreate and init.
 */
package com.zenreren.listenclass.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mellevia.stu.notetool.ImageEdit.IMGColorGroup;
import com.mellevia.stu.notetool.callback.OpenNoteCallBack;
import com.mellevia.stu.notetool.utils.NoteToolManager;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.download.DownloadEntry;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.app.AppManager;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.bean.GroupDiscussBean;
import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.bean.SignStudentModel;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.MaterialType;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.common.PopupCallback;
import com.zenreren.listenclass.common.WifiBroadcastReceive;
import com.zenreren.listenclass.fragment.AudioFragment;
import com.zenreren.listenclass.fragment.ImageviewFragment;
import com.zenreren.listenclass.fragment.PdfFragment;
import com.zenreren.listenclass.fragment.VideoFragment;
import com.zenreren.listenclass.fragment.WebviewFragment;
import com.zenreren.listenclass.fragment.X5Fragment;
import com.zenreren.listenclass.screenbroadcast.ScreenService;
import com.zenreren.listenclass.util.DialogUtil;
import com.zenreren.listenclass.util.FileUtils;
import com.zenreren.listenclass.util.MyGlideEngine;
import com.zenreren.listenclass.util.OpenFileUtils;
import com.zenreren.listenclass.util.TCPParseUtils;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.TipUtils;
import com.zenreren.listenclass.util.ToolUtils;
import com.zenreren.listenclass.util.ftp.FTPManager;
import com.zenreren.listenclass.view.ElectronicVoteDialog;
import com.zenreren.listenclass.view.MaterialView;
import com.zenreren.listenclass.view.PopupSwitchMaterial;
import com.zenreren.listenclass.view.TPView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.socks.library.KLog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

import razerdp.basepopup.BasePopupWindow;

public class MaterialShowBaseActivity extends BaseActivity {
    /**
     * Set by showChangeGroup to a new full-screen dialog on every call; both of that dialog's
     * buttons dismiss it through this field.
     */
    Dialog inputdialog;
    @BindView(R.id.cl_material_show_title)
    ConstraintLayout clMaterialShowTitle;
    @BindView(R.id.iv_material_tool)
    ImageView ivMaterialTool;

    /**
     * Looked up with findViewById in init rather than bound; its click listener opens the material
     * switch popup.
     */
    private ImageView ivSwitchMaterial;

    @BindView(R.id.cl_material_show_tool)
    ConstraintLayout clMaterialShowTool;
    @BindView(R.id.tv_scan_qr)
    ImageView tvScanQr;
    @BindView(R.id.tv_material_discuss)
    TextView tvMaterialDiscuss;
    /**
     * Drawing overlay over the material. Its model 1 is pen mode and model 2 is eraser mode, and
     * GONE visibility means drawing is off.
     */
    @BindView(R.id.tp_discuss)
    TPView tpDiscuss;
    @BindView(R.id.cl_discuss_tools)
    ConstraintLayout clDiscussTools;

    /**
     * Holds the cg_colors and cg_sizes groups wired in setColorSelectListener; shown only while
     * the overlay is visible in pen mode, or in landscape when the overlay is visible.
     */
    private View mColorSelectView;
    @BindView(R.id.tv_college_pen)
    ImageView tvCollegePen;
    @BindView(R.id.tv_college_eraser)
    ImageView tvCollegeEraser;
    @BindView(R.id.iv_pen_revoke)
    ImageView ivPenRevoke;
    @BindView(R.id.iv_discuss_split)
    ImageView ivDiscussSplit;
    @BindView(R.id.tv_discuss_pen)
    TextView tvDiscussPen;
    @BindView(R.id.tv_discuss_erase)
    TextView tvDiscussErase;
    @BindView(R.id.tv_discuss_takephoto)
    TextView tvDiscussTakephoto;
    @BindView(R.id.tv_discuss_screen)
    TextView tvDiscussScreen;
    @BindView(R.id.tv_discuss_whiteboard)
    TextView tvDiscussWhiteboard;
    /**
     * Host of the material fragments: every transaction in startFragmentAdd adds into
     * R.id.fl_container.
     */
    @BindView(R.id.fl_container)
    MaterialView flContainer;
    @BindView(R.id.view_container)
    View viewcontainer;
    @BindView(R.id.tv_no_support)
    TextView tvNoSupport;
    /**
     * Shown by showMaterial only when the material URL is the empty string, together with the
     * fallback title text.
     */
    @BindView(R.id.tv_wait_class)
    TextView ivWaitClass;
    @BindView(R.id.cl_material_root)
    ConstraintLayout clmaterialroot;
    @BindView(R.id.tv_material_title)
    TextView tvMaterialTitle;
    @BindView(R.id.tv_material_share)
    ImageView tvMaterialShare;
    @BindView(R.id.tv_material_return)
    TextView tvMaterialReturn;
    private QBadgeView mShareBadge;      //分享tab上的数字
    private KProgressHUD mKProgressHUD;//进度框
    /**
     * Its size sets the share badge in showToolPopu, and the whole list is passed as the "data"
     * extra to ClassMaterialShareActivity.
     */
    private List<DownloadEntry> mdownloadFilesList = new ArrayList<>();
    private TextView tvshareCount;
    private Dialog bottomSheetDialog;
    private ClassInfo mClassInfo;
    /**
     * Fragment currently attached and shown in fl_container, or null before the first
     * startFragmentAdd. bgAlpha and onTouchEvent compare it with mVideoFragment to detect video
     * playback.
     */
    private Fragment current_fragment;//当前Fragment
    private ImageviewFragment mImageviewFragment;//图片预览
    private PdfFragment mPdfFragment;
    private WebviewFragment mWebviewFragment;
    /**
     * Index into materialBeanList taken from the "index" extra, default 0. It picks the first
     * material and title in init and the focused row when the switch popup is first built; picks
     * in the popup do not change it.
     */
    private int mCurIndex;
    private VideoFragment mVideoFragment;
    private X5Fragment mX5Fragment;
    private AudioFragment mAudioFragment;
    /**
     * Built on the first showToolPopu call and toggled by later calls; onDestroy dismisses it if
     * it is still showing.
     */
    private PopupWindow mToolPopu;
    private LinearLayout mFloatLayout;
    private PopupWindow popupWindowPhoto;
    /**
     * When true, disposeScreenProjection refuses to start and names mScreenProjectingUser in a
     * toast.
     */
    private boolean mIsOtherScreenProjecting = false;//是否有人正在投屏
    private String mScreenProjectingUser;
    private String mPointerQuestionUser;
    /**
     * Tracks whether the title bar counts as shown: changeStateBar flips it and startFragmentAdd
     * sets it to true.
     */
    private boolean misstateShow = false;
    /**
     * Message codes dispatched by mHandler's switch; only these three values are handled there.
     */
    private final int MSG_SHOW_SIGN_DIALOG = 0;
    private final int MSG_SHOW_NOT_IN_CLASS = 1;
    private final int MSG_TCP_RECONNECT = 2;
    private final int STUDY_INTO = 2;//老师允许进入学习讨论
    /**
     * Reconnect attempts made by the MSG_TCP_RECONNECT loop. At 3 the loop gives up: attempts run
     * at counts 0, 1 and 2, each followed by a 2000 ms delay, so the exit dialog appears about 6
     * seconds after the first try.
     */
    private int mConnectCount = 0;
    private List<QuestionBean> mQuestionBeanList = new ArrayList<>();
    private int mQuestionType; //问题类型（单选，多选，非选）
    private int mQuestionAskWay;//问题方式（抢答,随机提问,普通提问）
    /**
     * Non-null once startScreenService has bound the service; it guards against binding twice and
     * is passed to unbindService in onDestroy.
     */
    private Mycon mycon;
    private MediaProjection mediaProjection;
    private PopupWindow penpopupWindow;
    private ElectronicVoteDialog melectronicVoteDialog;
    /**
     * The request codes 1, 3, 4 and 5 are distinct, so a result can be matched to its request by
     * code alone. startJoinGroup asks for the camera under REQUEST_SCAN_QRCODE and takephoto under
     * REQUEST_CAMERA.
     */
    private int REQUEST_MEDIA_PROJECTION = 1;
    private int REQUEST_SCAN_QRCODE = 2;
    private int REQUEST_OVERLAY_PERMISSION = 3;
    private int REQUEST_CAMERA = 4;

    private MediaProjectionManager mMediaProjectionManager;
    private final int REQUEST_CODE_PHOTO = 5;//相片选取
    private boolean misJoinGroup = false;
    private GroupDiscussBean mGroupDiscussBean = null;//小组讨论分组信息
    private boolean misneedSign = false;//是否由于需要从答题过来需要重新点名数据
    private boolean mbQuestionSign = false;//是否上课签到
    /**
     * switchToClassQuestion resets it to -1 after opening the question screen, and the sign dialog
     * opens that screen only when it is above 0.
     */
    private int mQuestionNumber = -1;//问题的数量，通过这个判断是否开始答题
    private ArrayList<SignStudentModel> mStudentList;//签到的学生列表
    /**
     * Set before the overlay settings screen is launched, so later calls to
     * requestOverlayPermission do nothing while it stays true.
     */
    private boolean misRequsetOverlaying;//判断是否请求悬浮框的权限
    private WifiBroadcastReceive mWifiBroadcastReceive;
    private boolean mIsBackground = false;//判断是否在后台
    /**
     * Filled in by Mycon.onServiceConnected; disconnectScreen calls stopScreen on it only when it
     * is non-null.
     */
    private ScreenService.MyBinder myBinder;
    /**
     * Set on the first thumbs-up tap so that later taps only show a toast instead of sending
     * another agree message.
     */
    private boolean misThumbUp = false;   //是否课堂点赞过
    private int mCommitstate = 0;//是否提交过问题

    /**
     * Zero means no colour has been picked yet; setColorSelectListener restores the group's
     * checked colour only when it is non-zero.
     */
    private int mSelectedColor;//选择颜色
    private int mSelectedSize;//选择尺寸

    List<String> mSelected;
    /**
     * The empty list is replaced in onCreate by the "MaterialList" extra. init calls
     * get(mCurIndex) on it, so the extra must be present and the index in range.
     */
    private List<MaterialBean> materialBeanList = new ArrayList<>();
    /**
     * Latest slide URL, read by the no-support hint's click listener when it is clicked, so the
     * listener opens the material shown last.
     */
    private String mfileurl;
    private PopupSwitchMaterial mPopupSwitchMaterial;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread. disposeSign's worker thread posts here to get its dialog and toast onto
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_NOT_IN_CLASS://非本班学生不允许进入课堂
                    TipUtils.showToast(getApplicationContext(), 0, CurrentUser.UserName + "同学，您不是本班级学生！");
                    break;
                case MSG_SHOW_SIGN_DIALOG://上课点名弹框
                    showSureSignDialog();
                    break;
                case MSG_TCP_RECONNECT://断线重连
                    KLog.i(isWifiConnected() + " mConnectCount " + mConnectCount);
                    // Without wifi the handler returns without posting again, so the reconnect
                    // loop stops until another MSG_TCP_RECONNECT is sent.
                    if (!NetworkUtils.isWifiConnected()) {
                        ToastUtils.showShort("请连接wifi后重试！");
                        return;
                    }

                    // Once connected, nothing is posted again and the loop ends. mConnectCount
                    // keeps its value, so the limit of three counts every attempt made during the
                    // activity's life.
                    if (!TcpUtil.getInstance().isconnect()) {
                        if (mConnectCount == 3) {
                            mKProgressHUD.dismiss();
                            showExitClassDialog("连接已断开");
                            return;
                        }
                        // The progress HUD is shown only once per run of the loop; the give-up
                        // branch above dismisses it before the exit dialog.
                        if (!mKProgressHUD.isShowing()) {
                            mKProgressHUD.setLabel("正在连接课堂...").show();
                        }
                        TcpUtil.getInstance().connect();
                        mConnectCount++;
                        // Schedules the next check 2000 ms later; connect() is not waited on, and
                        // the next message looks at isconnect again.
                        sendEmptyMessageDelayed(MSG_TCP_RECONNECT, 2000);
                    }
                    break;
            }
        }
    };
    /**
     * 判断当前网络是否是wifi 连接
     *
     * @return
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        assert wifiNetworkInfo != null;
        return wifiNetworkInfo.isConnected();
    }

    /**
     * The content view must be set before ButterKnife.bind, and the extras must be read before
     * init, because init reads materialBeanList and mCurIndex at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_college_material_show);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The ClassInfo supplies the FTP credentials for disposeSign, the HTTP address for
        // parseFileDownload and the "data" extra for the question screen.
        mClassInfo = (ClassInfo) getIntent().getSerializableExtra("data");
        mCurIndex = getIntent().getIntExtra("index", 0);
        // Unchecked cast of the serializable "MaterialList" extra; any other type fails here with
        // a ClassCastException.
        materialBeanList = (List<MaterialBean>) getIntent().getSerializableExtra("MaterialList");
        // Published to the shared static ConstDefine.currentClassinfo, where the rest of the app
        // can read it while this screen is open.
        ConstDefine.currentClassinfo = mClassInfo;
        init();
    }

    /**
     * 弹出资料切换
     */
    private void showPopupMaterial() {
        //第一次初始化
        if (mPopupSwitchMaterial == null) {
            mPopupSwitchMaterial = new PopupSwitchMaterial(getApplicationContext(), materialBeanList, new PopupCallback() {
                @Override
                public void click(String url, String fileName) {
                    showMaterial(url);
                    tvMaterialTitle.setText(fileName);
                }
            });
            mPopupSwitchMaterial.updateFocus(mCurIndex);
        }
        // Anchored to the title bar's bottom-right side and moved 25 dp left from that corner.
        mPopupSwitchMaterial.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT)
                .setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
                .setOffsetX(-SizeUtils.dp2px(25))
                .showPopupWindow(clMaterialShowTitle);
        mPopupSwitchMaterial.updateList(materialBeanList);
    }


    /**
     * Starts the system screen-capture consent screen under REQUEST_MEDIA_PROJECTION (1), so its
     * result returns to onActivityResult with that code.
     */
    public void getMediaProjection() {
        mMediaProjectionManager = (MediaProjectionManager)
                getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(
                mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    /**
     * 开启服务
     */
    private void startScreenService() {
        if (mycon == null) {
            Intent intentscreen = new Intent(this, ScreenService.class);
            mycon = new Mycon();
            bindService(intentscreen, mycon, BIND_AUTO_CREATE);
        }
    }


    /**
     * Always makes the title visible first, then rewires the container's top. With ischage true
     * (video and audio) the container starts at the parent's top under a translucent title;
     * otherwise it starts below the title. Both branches set the title's top margin to 0.
     */
    private void setConstraintSet(boolean ischage) {
        KLog.i();
        clMaterialShowTitle.setVisibility(View.VISIBLE);
        ConstraintSet mConstraintSet = new ConstraintSet();
        // clone copies the root's current constraints, so applyTo below changes only the margin
        // and the one connection set here.
        mConstraintSet.clone(clmaterialroot);
        if (ischage) {//全屏
            clMaterialShowTitle.setBackgroundResource(R.color.translucent_background);
            mConstraintSet.setMargin(clMaterialShowTitle.getId(), ConstraintSet.TOP, SizeUtils.dp2px(0));
            KLog.i("  clMaterialShowTitle.getTop() " + clMaterialShowTitle.getTop());
            mConstraintSet.connect(R.id.fl_container, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        } else {
            clMaterialShowTitle.setBackgroundResource(R.drawable.shape_material_top_bg);
            mConstraintSet.setMargin(clMaterialShowTitle.getId(), ConstraintSet.TOP, SizeUtils.dp2px(0));
            mConstraintSet.connect(R.id.fl_container, ConstraintSet.TOP, R.id.cl_material_show_title, ConstraintSet.BOTTOM);
        }
        mConstraintSet.applyTo(clmaterialroot);
    }


    /**
     * Only logs on ACTION_UP; the result is always whatever the superclass returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (current_fragment != null) {
                    if (current_fragment.equals(mVideoFragment)) {
                    }
                }
                KLog.i();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only passes the change to the superclass and logs the new orientation; no layout is rebuilt
     * here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KLog.i(newConfig.orientation);

    }

    /**
     * One-time setup called from onCreate. Fragments are created here but not attached;
     * showMaterial attaches them on demand. The receiver registered here and the HUD created here
     * are used later by onDestroy and the reconnect loop.
     */
    private void init() {
        mColorSelectView = findViewById(R.id.view_color_select);
        ivSwitchMaterial = findViewById(R.id.iv_switch_material);
        // With ConstDefine.isshowThumbUp set, the scan button becomes a thumbs-up button;
        // onViewClicked checks the same flag to choose between the two actions.
        if (ConstDefine.isshowThumbUp) {
            tvScanQr.setImageResource(R.drawable.thumpup);
            tvScanQr.setVisibility(View.VISIBLE);
        }
        // The photo popup must exist before the take-photo button is tapped, since that click
        // calls showAtLocation on it with no null check.
        initImageSelectPopu();
        mKProgressHUD = new KProgressHUD(this);
        tvMaterialTitle.setEnabled(false);
        tpDiscuss.initBitmap("whtieboard");
        // Each fragment is created once and reused: showMaterial calls show(url) on one, then
        // startFragmentAdd attaches or reveals it.
        mImageviewFragment = ImageviewFragment.newInstance();
        mWebviewFragment = WebviewFragment.newInstance();
        mVideoFragment = VideoFragment.newInstance();
        mAudioFragment = AudioFragment.newInstance();
        mPdfFragment = PdfFragment.newInstance();
        flContainer.setMtouchCallback(new MaterialView.touchCallback() {
            @Override
            public void touch() {

            }
        });
        // Long-pressing the eraser asks for confirmation before clearing the whole overlay; a
        // short tap only switches to eraser mode.
        tvCollegeEraser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showClearCanvas();
                return true;
            }
        });
        // Listens only for WIFI_STATE_CHANGED_ACTION; onDestroy unregisters it when the field is
        // non-null.
        mWifiBroadcastReceive = new WifiBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mWifiBroadcastReceive, filter);
        setColorSelectListener();
        // Sets the title at once from the starting index; an empty list or an out-of-range index
        // throws here.
        tvMaterialTitle.setText(materialBeanList.get(mCurIndex).getFileName());
        // The first material is shown 250 ms later through the title view's message queue rather
        // than inside onCreate.
        clMaterialShowTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMaterial(materialBeanList.get(mCurIndex).getFileUrl());
            }
        }, 250);
        ivSwitchMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMaterial();
            }
        });
        // Each tap calls revoke on the overlay; the drawing itself lives in TPView.
        ivPenRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tpDiscuss.revoke();
            }
        });

    }

    /**
     * Two-action confirmation: "取消" only dismisses, and only the negative-styled "清除" action
     * clears tpDiscuss before dismissing.
     */
    private void showClearCanvas() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定要清除画板吗")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "清除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        tpDiscuss.clear();
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 设置画笔颜色
     */
    private void setColorSelectListener() {
        IMGColorGroup imgColorGroup = mColorSelectView.findViewById(R.id.cg_colors);
        RadioGroup imgSizeGroup = mColorSelectView.findViewById(R.id.cg_sizes);
        imgColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                KLog.i();
                mSelectedColor = imgColorGroup.getCheckColor();
                tpDiscuss.setPaintColor(mSelectedColor);
            }
        });
        imgSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                KLog.i(imgSizeGroup.getCheckedRadioButtonId());
                // cr_size1, cr_size2 and cr_size3 give stroke sizes 4, 6 and 10, in that order.
                if (imgSizeGroup.getCheckedRadioButtonId() == R.id.cr_size1) {
                    tpDiscuss.setPaintSzie(4);
                } else if (imgSizeGroup.getCheckedRadioButtonId() == R.id.cr_size2) {
                    tpDiscuss.setPaintSzie(6);
                } else if (imgSizeGroup.getCheckedRadioButtonId() == R.id.cr_size3) {
                    tpDiscuss.setPaintSzie(10);
                }
            }
        });
        if (mSelectedColor != 0) {
            imgColorGroup.setCheckColor(mSelectedColor);
        }

    }

    /**
     * 上下工具栏的显示与隐藏
     */

    private void changeStateBar() {
        KLog.i("misstateShow " + misstateShow);
        Animation mAnimation;
        if (misstateShow) {
            misstateShow = false;
            mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_tool_hide);
            Animation mTitleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_title_hide);
            clMaterialShowTitle.startAnimation(mTitleAnimation);
            mTitleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clMaterialShowTitle.setVisibility(View.GONE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            misstateShow = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_tool_show);
            Animation mTitleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_title_show);
            clMaterialShowTitle.startAnimation(mTitleAnimation);
            clMaterialShowTitle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * EventBus and the wifi receiver are undone first, then the tool popup is dismissed.
     * Projection is stopped before the unbind, so myBinder can still stop the capture. Clearing
     * the handler drops any pending reconnect or sign message.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mWifiBroadcastReceive != null) {
            unregisterReceiver(mWifiBroadcastReceive);
        }
        misJoinGroup = false;
        if (mToolPopu != null) {
            if (mToolPopu.isShowing()) {
                mToolPopu.dismiss();
            }
        }

        // Checked here and again inside disconnectScreen; either way the cancel message needs
        // mGroupDiscussBean to be set.
        if (ConstDefine.isscreenprojecting) {
            disconnectScreen();
        }
        if (mycon != null) {
            unbindService(mycon);
        }
        mHandler.removeCallbacksAndMessages(null);
        // Also closes ClassQuestionActivity through AppManager, so the question screen does not
        // outlive this one.
        AppManager.getAppManager().finishActivity(ClassQuestionActivity.class);
    }

    /**
     * Runs on the main thread; only the "DISCONNECT_TCP_EXCEPTION" type finishes the activity, and
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getMsgType().equals("DISCONNECT_TCP_EXCEPTION")) {
            finish();
        }

    }

    /**
     * 跳转到课堂提问 抢答等选择页面
     */
    private void switchToClassQuestion() {
        Intent intent = new Intent(MaterialShowBaseActivity.this, ClassQuestionActivity.class);
        intent.putExtra("data", (Serializable) mQuestionBeanList);
        intent.putExtra("questionType", mQuestionType);
        intent.putExtra("questionNumber", mQuestionNumber);
        intent.putExtra("student", mPointerQuestionUser);
        intent.putExtra("commitstate", mCommitstate);
        intent.putExtra("askWay", mQuestionAskWay);
        startActivity(intent);
        mQuestionNumber = -1;
    }


    /**
     * 解析分组信息
     *
     * @param msg
     */
    private GroupDiscussBean parseGroupInfo(String msg, String membergroup) {
        String[] items = msg.split("\\*");
        String[] members = membergroup.split("\\*");
        // Local bean that shadows the field: the result is only returned, and the field keeps its
        // value.
        GroupDiscussBean mGroupDiscussBean = new GroupDiscussBean();
        mGroupDiscussBean.setGroupNumber(items[0]);
        mGroupDiscussBean.setGroupName(items[1]);
        mGroupDiscussBean.setFtpIp(items[2]);
        mGroupDiscussBean.setScreenPort(Integer.valueOf(items[3]));
        mGroupDiscussBean.setGroupFtpPort(Integer.valueOf(items[4]));
        mGroupDiscussBean.setHeadMan(members[0]);
        if (items.length == 6) {
            mGroupDiscussBean.setFtpPath(items[5]);
        }
        return mGroupDiscussBean;
    }


    /**
     * 请求悬浮窗权限
     */
    private void requestOverlayPermission() {
        if (!misRequsetOverlaying) {
            misRequsetOverlaying = true;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
        }
    }

    /**
     * 下载签到人名单并判断当前学生是否在名单中
     *
     * @param filepath
     */
    private void disposeSign(final String filepath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FTPManager ftpThread = new FTPManager(mClassInfo.getFtpIP(),
                        mClassInfo.getFtpPort(), mClassInfo.getFtpUser(),
                        mClassInfo.getFtpPwd());
                try {
                    boolean isConnect = ftpThread.connect();
                    // Local folder under external storage; it is created first so the download has
                    // a target directory.
                    String filePath = Environment.getExternalStorageDirectory() + "/witclass/XML/";
                    File tmpFile = new File(filePath);
                    if (!tmpFile.exists()) {
                        tmpFile.mkdirs();
                    }
                    if (isConnect) {
                        // The download result is only logged; parsing goes ahead whether or not it
                        // succeeded.
                        boolean is = ftpThread.downloadFile(filePath, filepath);
                        ftpThread.closeConnect();
                        // 解析xml
                        mStudentList = TCPParseUtils.parseStudent(getApplicationContext(), filePath + "student.xml");
                        boolean misInClass = false;
                        // Case-insensitive match of each student number against the current
                        // UserID; the scan stops at the first match.
                        for (int i = 0; i < mStudentList.size(); i++) {
                            if (mStudentList.get(i).getStudentNum().toLowerCase().equals(CurrentUser.UserID.toLowerCase())) {
                                misInClass = true;
                                break;
                            }
                        }
                        if (misInClass) {
                            mHandler.sendEmptyMessage(MSG_SHOW_SIGN_DIALOG);
                        } else {
                            mHandler.sendEmptyMessage(MSG_SHOW_NOT_IN_CLASS);
                            // A rejected student gets the toast through the handler, and the
                            // activity is finished straight after.
                            finish();
                        }
                        KLog.i(is);
                    } else {
                        ToastUtils.showShort("点名文件下载失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 展示确定签到对话框
     */
    private void showSureSignDialog() {
        if (isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_sign_sure, null);
        AlertDialog suredialog = new AlertDialog.Builder(this, R.style.dialog).show();
        // Replaces the builder's content with the sign layout, so the views below are looked up
        // through the dialog's window.
        suredialog.setContentView(R.layout.dialog_sign_sure);
        Window window = suredialog.getWindow();
        suredialog.setCanceledOnTouchOutside(false);
        suredialog.setCancelable(false);
        suredialog.show();
        TextView tvTitle = window.findViewById(R.id.tv_sign_sure_tips);
        TextView tvsure = window.findViewById(R.id.tv_sign_sure_ok);
        tvTitle.setText(CurrentUser.UserName + "同学，请签到后继续学习！");
        tvsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suredialog.dismiss();
                ToastUtils.showShort("签到成功！");
                TcpUtil.getInstance().sendMessage("PS_StudentLogin|" + CurrentUser.UserID);
                if (mQuestionBeanList != null && mQuestionBeanList.size() > 0) {
                    mbQuestionSign = false;
                    if (mQuestionNumber > 0) {
                        switchToClassQuestion();
                    }
                }
            }
        });
    }

    /**
     * 解析老师向学生分发的文件列表
     */
    public List<DownloadEntry> parseFileDownload(String msg) {
        List<DownloadEntry> downloadEntries = null;
        boolean misDown = false;

        // The limit of Integer.MAX_VALUE keeps trailing empty items, so an empty last field still
        // gets its own slot.
        String[] mss = msg.split("\\|", Integer.MAX_VALUE);
        if ("T".equalsIgnoreCase(mss[0]) && "PT_FileDownloadList".equalsIgnoreCase(mss[1])) {
            misDown = true;
        }
        if (misDown) {
            downloadEntries = new ArrayList<>();
            int downloadcount = Integer.parseInt(mss[2]);
            for (int i = 0; i < downloadcount; i++) {
                DownloadEntry downloadEntry = new DownloadEntry();
                String downloadFileName = mss[3 + i];
                int type = FileUtils.getFileType(downloadFileName);
                String downloadurl = "http://" + mClassInfo.getClassIP() + ":" + mClassInfo.getHttpPort() + "/"
                        + mClassInfo.getFtpPath() + "/" + ToolUtils.transEncodeUrl(downloadFileName);
                downloadEntry.userId = CurrentUser.UserID;
                downloadEntry.Id = downloadurl + CurrentUser.UserID;
                downloadEntry.url = downloadurl;
                downloadEntry.fileType = type;
                downloadEntry.name = mss[3 + i];
                downloadEntry.totalLength = Integer.parseInt(mss[3 + i + downloadcount]);
                downloadEntries.add(downloadEntry);
            }
        }
        return downloadEntries;
    }

    /**
     * Clears both hints, then branches on FileUtils.whatFileType. Images, HTML and PDF sit below
     * the title; video and audio fill the area under the translucent title. Slides get a clickable
     * hint, and other types a plain hint or the waiting text. PDF, video and audio do not call
     * judgeShowTitle.
     */
    private void showMaterial(String url) {
        ivWaitClass.setVisibility(View.GONE);
        tvNoSupport.setVisibility(View.GONE);
        MaterialType materialType = FileUtils.whatFileType(url);
        KLog.i(url);
        if (materialType == MaterialType.IMAGE) {
            setConstraintSet(false);
            judgeShowTitle();
            mImageviewFragment.show(url);
            startFragmentAdd(mImageviewFragment, "ImageviewFragment");
        } else if (materialType == MaterialType.HTML) {
            setConstraintSet(false);
            judgeShowTitle();
            mWebviewFragment.show(url);
            startFragmentAdd(mWebviewFragment, "WebviewFragment");
        } else if (materialType == MaterialType.VIDEO) {
            setConstraintSet(true);
            mVideoFragment.show(url);
            startFragmentAdd(mVideoFragment, "VideoFragment");
        } else if (materialType == MaterialType.AUDIO) {
            setConstraintSet(true);
            mAudioFragment.show(url);
            startFragmentAdd(mAudioFragment, "AudioFragment");
        } else if (materialType == MaterialType.PDF) {
            setConstraintSet(false);
            mPdfFragment.show(url);
            startFragmentAdd(mPdfFragment, "PdfFragment");
        } else if (materialType == MaterialType.PPT) {
            setConstraintSet(false);
            hideFragment();
            judgeShowTitle();
            mfileurl = url;
            tvNoSupport.setText("点击跳转到外部程序打开");
            tvNoSupport.setVisibility(View.VISIBLE);
            tvNoSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the file externally only when that package is installed; otherwise the
                    // user gets a toast instead.
                    if (OpenFileUtils.isAppInstalled(MaterialShowBaseActivity.this, "cn.wps.moffice_eng")) {// 判断手机上是否安装有WPS
                        OpenFileUtils.openfile(mfileurl,MaterialShowBaseActivity.this);
                    } else { // 未安装时提示用户安装
                        Toast.makeText(MaterialShowBaseActivity.this, "请安WPS后进行预览", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            setConstraintSet(false);
            hideFragment();
            judgeShowTitle();
            // An empty URL means no material yet, so the waiting hint and the fallback title are
            // shown instead of the unsupported hint.
            if ("".equals(url)) {
                //待上课的提示
                ivWaitClass.setVisibility(View.VISIBLE);
                tvMaterialTitle.setText("智慧课堂");
            } else {
                // Clears the click listener a slide may have set earlier, so the unsupported hint
                // does nothing when tapped.
                tvNoSupport.setOnClickListener(null);
                tvNoSupport.setText("不支持此资料显示");
                tvNoSupport.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only when changeStateBar has hidden the title (GONE). It clears FULLSCREEN and animates
     * the title back in; misstateShow is left as it is.
     */
    private void judgeShowTitle() {
        if (clMaterialShowTitle.getVisibility() == View.GONE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Animation mAnimation;
            mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_tool_show);
            Animation mTitleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_title_show);
            clMaterialShowTitle.startAnimation(mTitleAnimation);
            clMaterialShowTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏fragment
     */
    private void hideFragment() {
        if (current_fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(current_fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 添加显示替换fragment
     *
     * @param fragment
     */
    private void startFragmentAdd(Fragment fragment, String tag) {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        misstateShow = true;
        if (current_fragment == null) {
            // commitAllowingStateLoss lets the change go through even after the activity state has
            // been saved, for example when the delayed first show arrives late.
            mTransaction.add(R.id.fl_container, fragment, tag).commitAllowingStateLoss();
            current_fragment = fragment;
        }
        if (current_fragment != fragment) {
            if (!fragment.isAdded()) {
                mTransaction.hide(current_fragment).add(R.id.fl_container, fragment).commitAllowingStateLoss();
            } else {
                mTransaction.hide(current_fragment).show(fragment).commitAllowingStateLoss();
            }
            current_fragment = fragment;
        } else {
            if (fragment.isHidden()) {
                mTransaction.show(current_fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * ButterKnife routes taps on every listed id here. The tool icon toggles the screen
     * orientation, and the share icon opens the material switch popup.
     */
    @OnClick({R.id.tv_college_pen, R.id.tv_college_eraser, R.id.tv_material_notebook, R.id.tv_material_question, R.id.iv_material_tool, R.id.tv_scan_qr, R.id.tv_discuss_screen,
            R.id.tv_discuss_whiteboard, R.id.tv_discuss_takephoto, R.id.tv_material_share, R.id.tv_material_return, R.id.tv_discuss_pen})
    public void onViewClicked(View view) {
        KLog.i();
        switch (view.getId()) {

            case R.id.iv_material_tool:
                switchScreenOrientation();
                break;
            case R.id.tv_material_share:
                showPopupMaterial();
                break;
            case R.id.tv_material_question:
                Intent intent1 = new Intent(MaterialShowBaseActivity.this, StudentQuestionActivity.class);
                intent1.putExtra("data", mClassInfo);
                startActivity(intent1);
                break;
            case R.id.tv_material_notebook:
                callNotetool();
                break;
            case R.id.tv_material_return:
                // In landscape, back returns to portrait and turns drawing off, along with the
                // tool bar and colour picker; in portrait it asks to leave the class.
                int orientation = this.getResources().getConfiguration().orientation; //获取屏幕方向
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //切换成竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    clMaterialShowTool.setVisibility(View.GONE);
                    tpDiscuss.setVisibility(View.GONE);
                    tvCollegePen.setImageResource(R.drawable.ic_college_pen_unfocus);
                    mColorSelectView.setVisibility(View.GONE);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //退出未学习的
                    showExitClassDialog("确定退出吗？");
                }
                break;
            // Three states. If the overlay is hidden, it is shown and the pen icon gets focus. If
            // it is visible in pen mode, it is hidden. If it is visible in eraser mode, it
            // switches to pen and the colour picker appears.
            case R.id.tv_college_pen:
                if (tpDiscuss.getVisibility() == View.VISIBLE) {
                    if (tpDiscuss.getModel() == 1) {//画笔模式
                        tpDiscuss.setVisibility(View.GONE);
                        tvCollegePen.setImageResource(R.drawable.ic_college_pen_unfocus);
                        mColorSelectView.setVisibility(View.GONE);
                    } else {
                        tpDiscuss.setModel(1);
                        tvCollegePen.setImageResource(R.drawable.ic_college_pen_focus);
                        tvCollegeEraser.setImageResource(R.drawable.ic_college_eraser_unfocus);
                        mColorSelectView.setVisibility(View.VISIBLE);

                    }
                } else {
                    tpDiscuss.setVisibility(View.VISIBLE);
                    tvCollegePen.setImageResource(R.drawable.ic_college_pen_focus);
                    mColorSelectView.setVisibility(View.VISIBLE);

                }
                break;
            // Has no effect while the overlay is hidden; otherwise it selects eraser mode and
            // hides the colour picker.
            case R.id.tv_college_eraser:
                if (tpDiscuss.getVisibility() == View.VISIBLE) {
                    mColorSelectView.setVisibility(View.GONE);
                    tpDiscuss.setModel(2);//橡皮擦模式
                    tvCollegePen.setImageResource(R.drawable.ic_college_pen_unfocus);
                    tvCollegeEraser.setImageResource(R.drawable.ic_college_eraser_focus);
                }
                break;
            case R.id.tv_scan_qr://点赞或扫描二维码
                if (ConstDefine.isshowThumbUp) {
                    if (!misThumbUp) {
                        misThumbUp = true;
                        // The message is built as "PS_QuestionAgree|1|": the number 1 followed by
                        // an empty string, then a closing pipe.
                        TcpUtil.getInstance().sendMessage("PS_QuestionAgree|" + 1 + "" + "|");
                        tvScanQr.setImageResource(R.drawable.thumpup_focus);
                        ToastUtils.showShort("点赞成功!");
                    } else {
                        ToastUtils.showShort("您已经点赞过了！");
                    }
                } else {
                    startJoinGroup();
                }
                break;
            case R.id.tv_discuss_pen:

                break;
            case R.id.tv_discuss_takephoto://拍照
                // Dims the window to 0.85 before showing the photo popup; the popup's dismiss
                // listener sets the alpha back to 1. Dimming is skipped while video is playing.
                bgAlpha(0.85f);
                popupWindowPhoto.showAtLocation(tvDiscussTakephoto, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_discuss_screen://屏幕共享
                disposeScreenProjection();
                break;
            case R.id.tv_discuss_whiteboard://白板
                showWhiteboard();
                break;
        }
    }

    /**
     * Decides from the current configuration's orientation. Landscape shows the tool bar, plus the
     * colour picker if the overlay is visible. Portrait hides both but leaves the overlay's
     * visibility as it is.
     */
    private void switchScreenOrientation() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //切换成横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            clMaterialShowTool.setVisibility(View.VISIBLE);
            if (tpDiscuss.getVisibility() == View.VISIBLE) {

                mColorSelectView.setVisibility(View.VISIBLE);
            }
        } else {
            //切换成竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            clMaterialShowTool.setVisibility(View.GONE);
            mColorSelectView.setVisibility(View.GONE);
        }
    }


    /**
     * Checks run in this order: another user projecting, a connect already in progress (the label
     * text), own projection already running, then on API 23 and above the overlay permission, and
     * finally group membership. Only when all checks pass does it start.
     */
    private void disposeScreenProjection() {
        if (mIsOtherScreenProjecting) {  // 如果其他人正在投屏
            TipUtils.showToast(getApplicationContext(), 1, mScreenProjectingUser + "正在投屏！");
            return;
        }
        if (tvDiscussScreen.getText().equals("正在连接")) {
            ToastUtils.showShort("正在连接");
            return;
        }
        if (ConstDefine.isscreenprojecting) {  // 自身正在投屏，则关闭连接
            showDisconnectProjection();
        } else {
            // Android 6.0 及以上需要悬浮窗权限
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    showSuspensionDialog();
                } else {
                    if (mGroupDiscussBean == null) {
                        TipUtils.showToast(getApplicationContext(), 1, "请先加入小组！");
                        return;
                    }
                    startSceenProjection();
                }
            } else {
                if (mGroupDiscussBean == null) {
                    TipUtils.showToast(getApplicationContext(), 1, "请先加入小组！");
                    return;
                }
                startSceenProjection();
            }
        }
    }

    /**
     * 开启服务和开启录屏的通讯
     */
    private void startSceenProjection() {
        KLog.i();
        setDrawableLeft(tvDiscussScreen, R.drawable.ic_screen_projecting, "正在连接");
        startScreenService();
        TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Apply|"
                + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName);
    }

    /**
     * 开始加入小组
     */
    private void startJoinGroup() {
        // Scanning needs the camera. Without the permission, the system prompt is requested under
        // REQUEST_SCAN_QRCODE.
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            startQrcode();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_SCAN_QRCODE);
                }
            }
        }

    }

    /**
     * 开始拍照
     */

    private void takephoto() {
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            Intent intent = new Intent(MaterialShowBaseActivity.this, CameraActivity.class);
            intent.putExtra("data", mGroupDiscussBean);
            startActivity(intent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                }
            }
        }
    }

    /**
     * Only the first result is checked, since each request asks for one permission; an empty
     * result array, as when a request is cancelled, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(this, CameraActivity.class);
                intent.putExtra("data", mGroupDiscussBean);
                startActivity(intent);
            } else {
                ToastUtils.showShort("没有相机权限");
            }
        } else if (requestCode == REQUEST_SCAN_QRCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrcode();
            } else {
                ToastUtils.showShort("没有相机权限");
            }
        }
    }

    /**
     * 开始扫描二维码
     */

    private void startQrcode() {
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("(识别二维码)")
                .setShowDes(false)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(true)
                .setCornerColor(Color.WHITE)
                .setLineColor(Color.WHITE)
                .setLineSpeed(2000)
                .setScanType(1)
                .setScanViewType(1)
                .setCustombarcodeformat(25)
                .setPlaySound(true)
                .setNeedCrop(true)
                .setIsOnlyCenter(true)
                .setTitleText("扫描二维码")
                .setTitleBackgroudColor(getResources().getColor(R.color.base_color))
                .setTitleTextColor(Color.WHITE)
                .setShowZoom(false)
                .setAutoZoom(false)
                .setFingerZoom(false)
                .setScreenOrientation(1)
                .setDoubleEngine(false)
                .setOpenAlbumText("选择要识别的图片")
                .setLooperScan(false)
                .setLooperWaitTime(5 * 1000)
                .setScanLineStyle(1)
                .setAutoLight(false)
                .setShowVibrator(false)
                .create();
        QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                KLog.i("onScanSuccess: " + result);
                String content = result.getContent();
                if (content == null) {
                    return;
                }
                String[] items = content.split("\\|");
                if (!"GroupInfo".equals(items[0])) {
                    return;
                }
                // The field is replaced before the join request is sent, so projection and photo
                // upload use this group whatever answer arrives.
                mGroupDiscussBean = new GroupDiscussBean();
                mGroupDiscussBean.setGroupNumber(items[1]);
                mGroupDiscussBean.setGroupName(items[2]);
                mGroupDiscussBean.setFtpIp(items[3]);
                mGroupDiscussBean.setScreenPort(Integer.valueOf(items[4]));
                mGroupDiscussBean.setGroupFtpPort(Integer.valueOf(items[5]));
                mGroupDiscussBean.setFtpPath(items[6]);
                ConstDefine.screen_projection_ip = items[3];
                ConstDefine.screen_projection_port = Integer.valueOf(items[4]);
                // With more than seven items, items 7 and 8 are read as the PC width and height
                // into ConstDefine.
                if (items.length > 7) {//带有PC端分辨率
                    ConstDefine.pcwidth = Integer.valueOf(items[7]);
                    ConstDefine.pcheight = Integer.valueOf(items[8]);
                }
                TcpUtil.getInstance().sendMessage("GS_ApplyJoinGroup|" + mGroupDiscussBean.getGroupNumber()
                        + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName);
            }
        });
    }

    /**
     * 更换小组对话框
     */
    private void showChangeGroup() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_change_group, null, false);
        inputdialog = new Dialog(this, R.style.dialog);
        inputdialog.setContentView(view);
        Window window = inputdialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        inputdialog.setCanceledOnTouchOutside(false);
        inputdialog.show();
        view.findViewById(R.id.tv_change_group_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputdialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_change_group_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputdialog.dismiss();
            }
        });
    }

    /**
     * 设置TextView的文字和上方图标
     *
     * @param textView
     * @param cordeType
     * @param text
     */
    private void setDrawableLeft(final TextView textView, final int cordeType, String text) {
        textView.setText(text);
        Drawable drawable = getApplicationContext().getResources().getDrawable(cordeType);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        textView.setCompoundDrawablePadding(SizeUtils.dp2px(10));
    }


    /**
     * 调笔记本插件
     */
    private void callNotetool() {
        NoteToolManager.getInstance().openZenrerenNoteTool(this, ConstDefine.notebook_Url, CurrentUser.SchoolID, CurrentUser.UserID, CurrentUser.UserName, CurrentUser.UserType, CurrentUser.Token
                , ConstDefine.SysID, "智慧课堂", ConstDefine.SubjectID, "class1", "我的笔记", new OpenNoteCallBack() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure(String s) {

                    }
                });
    }

    /**
     * 展示白板
     */
    private void showWhiteboard() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_whiteboard, null, false);
        final TPView tpWhiteboard = view.findViewById(R.id.tp_whiteboard);
        final TextView tverase = view.findViewById(R.id.tv_whiteboard_erase);
        final TextView tvpen = view.findViewById(R.id.tv_whiteboard_pen);
        tpWhiteboard.initBitmap("whiteboard");
        bottomSheetDialog = new Dialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        Window window = bottomSheetDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setWindowAnimations(R.style.whiteboardDilaog);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        bottomSheetDialog.show();
        view.findViewById(R.id.iv_whiteboard_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        tverase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDrawableLeft(tverase, R.drawable.ic_erase_focus, "橡皮擦");
                setDrawableLeft(tvpen, R.drawable.ic_pen_common, "笔");
                tpWhiteboard.setModel(2);
            }
        });
        tverase.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tpWhiteboard.clear();
                return true;
            }
        });
        tvpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDrawableLeft(tverase, R.drawable.ic_erase_common, "橡皮擦");
                setDrawableLeft(tvpen, R.drawable.ic_pen_focus, "笔");
                tpWhiteboard.setModel(1);
            }
        });
    }


    /**
     * 展示电子表决数据
     */
    private void showVoteDialog(String msg) {
        if (melectronicVoteDialog == null) {
            melectronicVoteDialog = new ElectronicVoteDialog(this, R.style.dialog);
        }
        String[] items = msg.split("\\|");
        if (items[2].equals("Start")) {
            melectronicVoteDialog.initVote(items.length == 4 ? items[3] : "", CurrentUser.UserID);
            melectronicVoteDialog.show();
        } else if (items[2].equals("Stop")) {
            melectronicVoteDialog.setVoteStop(items.length == 4 ? items[3] : "");
        } else if (items[2].equals("Again")) {
            TipUtils.showToast(getApplicationContext(), 1, "请重新开始表决");
            melectronicVoteDialog.initVote(items.length == 4 ? items[3] : "", CurrentUser.UserID);
            melectronicVoteDialog.show();
        } else if (items[2].equals("Close")) {
            melectronicVoteDialog.dismiss();
        } else if (items[2].equals("GetStudentVote")) {
            TipUtils.showToast(getApplicationContext(), 2, "提交成功");
        } else if (items[2].equals("Voted")) {
            melectronicVoteDialog.setVoted(items[3], items[4]);
            melectronicVoteDialog.show();
        }
    }


    /**
     * The first call builds the popup, 250 dp tall with the notebook row or 175 dp without it,
     * wires its three rows and shows it. Later calls toggle it, dimming on show. Every path ends
     * by setting the badge to the current share count.
     */
    private void showToolPopu() {
        KLog.i();
        if (mToolPopu == null) {
            //布局
            if (ConstDefine.isnotebookable) {
                mToolPopu = new PopupWindow(SizeUtils.dp2px(200), SizeUtils.dp2px(250));
            } else {
                mToolPopu = new PopupWindow(SizeUtils.dp2px(200), SizeUtils.dp2px(175));
            }
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_material_tool, null);
            // The badge below is bound to this share row inside the popup layout, not to the
            // activity's share icon.
            tvshareCount = view.findViewById(R.id.tv_material_share);
            mToolPopu.setBackgroundDrawable(new BitmapDrawable());
            mToolPopu.setFocusable(true);
            mToolPopu.setContentView(view);
            bgAlpha(0.85f);
            mToolPopu.showAsDropDown(ivMaterialTool);
            View tvNoteBook = view.findViewById(R.id.tv_material_notebook);
            tvNoteBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callNotetool();
                    mToolPopu.dismiss();
                }
            });
            View tvShare = view.findViewById(R.id.tv_material_share);
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mToolPopu.dismiss();
                    Intent intent = new Intent(MaterialShowBaseActivity.this, ClassMaterialShareActivity.class);
                    intent.putExtra("data", (Serializable) mdownloadFilesList);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
            View tvQuestion = view.findViewById(R.id.tv_material_question);
            tvQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mToolPopu.dismiss();
                    Intent intent = new Intent(MaterialShowBaseActivity.this, StudentQuestionActivity.class);
                    intent.putExtra("data", mClassInfo);
                    startActivity(intent);
                }
            });
            LinearLayout layout = view.findViewById(R.id.ll_notebook);
            if (!ConstDefine.isnotebookable) {
                layout.setVisibility(View.GONE);
            }

            // Every way of closing the popup, row taps included, returns the window alpha to 1
            // here.
            mToolPopu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //PopupWindow隐藏的时候被调用
                    bgAlpha(1f);
                }
            });
            mShareBadge = new QBadgeView(getApplicationContext());
            mShareBadge.bindTarget(tvshareCount)
                    .setBadgeGravity(Gravity.START | Gravity.TOP)
                    .setGravityOffset(20, 0, true).setBadgeNumber(mdownloadFilesList.size());
        } else if (mToolPopu.isShowing()) {
            mToolPopu.dismiss();
        } else {
            bgAlpha(0.85f);
            mToolPopu.showAsDropDown(ivMaterialTool);

        }
        mShareBadge.setBadgeNumber(mdownloadFilesList.size());

    }

    /**
     * 添加背景阴影
     *
     * @param bgAlpha
     */
    private void bgAlpha(float bgAlpha) {
        //播放视频时不设置透明
        if (current_fragment != null) {
            if (current_fragment.equals(mVideoFragment)) {
                return;
            }
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Acts only while the shared projecting flag is set, and clears it first so repeated calls
     * stop at once. Then it resets the label, stops the MediaProjection, sends
     * "GS_ScreenToPC|Cancel|group|id|name" and stops capture through the binder.
     */
    private void disconnectScreen() {
        if (ConstDefine.isscreenprojecting) {
            setDrawableLeft(tvDiscussScreen, R.drawable.ic_screen_projection_common, "投屏");
            ConstDefine.isscreenprojecting = false;
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }
            TcpUtil.getInstance().sendMessage("GS_ScreenToPC|Cancel|"
                    + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName);
            if (myBinder != null) {
                myBinder.stopScreen();
            }
        }
    }

    /**
     * Marks the screen as in the background; onResume clears the mark.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsBackground = true;
        KLog.i();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsBackground) {
            mIsBackground = false;
        }
        KLog.i();
    }

    /**
     * Back never calls the superclass; the activity closes only through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        showExitClassDialog("确定退出吗？");
    }

    /**
     * Confirming finishes the activity; cancelling leaves everything as it was.
     */
    private void showExitClassDialog(String message) {
        DialogUtil.showExitDialog(this, message, new DialogUtil.DialogCallback() {
            @Override
            public void callSure() {
                finish();
            }

            @Override
            public void callCancel() {

            }
        });

    }

    //录屏服务的连接
    private class Mycon implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (ScreenService.MyBinder) service;
            myBinder.getService();// 获取service对象
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Builds the photo popup once: full width, wrapped height, focusable, with a transparent
     * background and measured up front. Take-photo dismisses first and then checks the permission;
     * select-photo launches the picker and then dismisses. Every dismissal restores the window
     * alpha.
     */
    private void initImageSelectPopu() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_takephoto_select, null, false);
        popupWindowPhoto = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowPhoto.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindowPhoto.setOutsideTouchable(true);
        popupWindowPhoto.setTouchable(true);
        popupWindowPhoto.setAnimationStyle(R.style.animTranslate);
        popupWindowPhoto.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        TextView takephoto = (TextView) view.findViewById(R.id.tv_popu_takephoto);
        TextView tvcancel = (TextView) view.findViewById(R.id.tv_popu_cancel);
        TextView imdageSelct = (TextView) view.findViewById(R.id.tv_pupu_imageselect);
        takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowPhoto.dismiss();
                takephoto();
            }
        });
        imdageSelct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
                popupWindowPhoto.dismiss();
            }
        });
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowPhoto.dismiss();
            }
        });
        popupWindowPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
            }
        });

    }

    //选择照片
    private void selectPhoto() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(ScreenUtils.getScreenWidth() / 3 - 5)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_PHOTO);
    }

    private void initView() {
    }

    private void showDisconnectProjection() {
    }

    private void showSuspensionDialog() {
    }
}
