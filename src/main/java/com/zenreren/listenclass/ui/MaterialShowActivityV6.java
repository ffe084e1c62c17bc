/*
 * Runs the student's screen for a live class. Teacher messages arrive as EventBus events carrying
 * pipe-delimited TCP text, and receiveMessage routes each one by its second field. Depending on
 * the message, it shows teaching material in one of several reused fragments, runs sign-in and
 * question hand-off, tracks group membership, toggles the discussion drawing tools, drives screen
 * projection to a group PC, and shows votes. Replies go back as pipe-delimited strings through the
 * TcpUtil singleton. Several members share mGroupDiscussBean: it is set by a QR scan or a group
 * message and read by projection, photo upload and leaving the class. A Handler loop retries the
 * TCP connection up to three times before it offers to leave the class.
 */
package com.zenreren.listenclass.ui;

import android.Manifest;
import android.app.AppOpsManager;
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
import android.graphics.PixelFormat;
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

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.zenreren.listenclass.bean.TeachMaterialBean;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

import razerdp.basepopup.BasePopupWindow;

public class MaterialShowActivityV6 extends BaseActivity {

    /**
     * ButterKnife fills these view fields in onCreate, so they are null before bind runs, and
     * init() depends on that order.
     */
    @BindView(R.id.fl_container)
    MaterialView flContainer;
    @BindView(R.id.iv_material_tool)
    ImageView ivMaterialTool;
    @BindView(R.id.tv_material_title)
    TextView tvMaterialTitle;
    @BindView(R.id.cl_material_show_title)
    ConstraintLayout clMaterialShowTitle;
    @BindView(R.id.tv_no_support)
    TextView tvNoSupport;
    @BindView(R.id.cl_material_show_tool)
    ConstraintLayout clMaterialShowTool;
    @BindView(R.id.cl_material_root)
    ConstraintLayout clmaterialroot;
    @BindView(R.id.iv_switch_material)
    ImageView ivSwitchMaterial;
    @BindView(R.id.tv_wait_class)
    TextView ivWaitClass;
    @BindView(R.id.tv_scan_qr)
    ImageView tvScanQr;
    @BindView(R.id.view_container)
    View viewcontainer;
    @BindView(R.id.tv_material_return)
    TextView tvMaterialReturn;
    @BindView(R.id.cl_discuss_tools)
    ConstraintLayout clDiscussTools;
    @BindView(R.id.tv_discuss_screen)
    TextView tvDiscussScreen;
    @BindView(R.id.tv_discuss_whiteboard)
    TextView tvDiscussWhiteboard;
    @BindView(R.id.tv_discuss_takephoto)
    TextView tvDiscussTakephoto;
    @BindView(R.id.tv_discuss_pen)
    TextView tvDiscussPen;
    @BindView(R.id.tv_discuss_erase)
    TextView tvDiscussErase;
    /**
     * Drawing overlay for group discussion. The click handlers treat model 1 as pen and model 2 as
     * eraser; visibility GONE means drawing is off.
     */
    @BindView(R.id.tp_discuss)
    TPView tpDiscuss;
    @BindView(R.id.tv_material_share)
    TextView tvMaterialShare;
    @BindView(R.id.tv_material_notebook)
    TextView tvMaterialNotebook;
    @BindView(R.id.tv_material_discuss)
    TextView tvMaterialDiscuss;
    @BindView(R.id.tv_material_question)
    TextView tvMaterialQuestion;
    @BindView(R.id.tv_material_homework)
    TextView tvMaterialHomework;
    @BindView(R.id.iv_discuss_split)
    ImageView ivDiscussSplit;


    /**
     * Every fragment except mX5Fragment is created once in init() and reused. showMaterial gives
     * the chosen fragment its url, and startFragmentAdd then makes it the visible one.
     */
    private AudioFragment mAudioFragment;
    private VideoFragment mVideoFragment;
    private WebviewFragment mWebviewFragment;
    private PdfFragment mPdfFragment;
    private ImageviewFragment mImageviewFragment;
    private X5Fragment mX5Fragment;
    /**
     * The fragment now in front, or null before any material has been shown. startFragmentAdd and
     * bgAlpha compare it by identity.
     */
    private Fragment current_fragment;


    /**
     * Tool popup, built lazily on the first tap in showToolPopu and then toggled. tvshareCount is
     * its share entry, and mShareBadge is the count badge drawn on that entry.
     */
    private PopupWindow mToolPopu;
    private TextView tvshareCount;
    private QBadgeView mShareBadge;

    /**
     * Replaced by the list that parseFileDownload builds from each PT_FileDownloadList message. It
     * is handed to the share screen and counted by the tool badge.
     */
    private List<DownloadEntry> mdownloadFilesList = new ArrayList<>();
    /**
     * True while the title bar counts as shown. changeStateBar flips it, and startFragmentAdd
     * forces it to true.
     */
    private boolean misstateShow = false;
    /**
     * Url of the last PPT-type material, read later by the click listener that opens it in an
     * external app.
     */
    private String mfileurl;

    private KProgressHUD mKProgressHUD;
    /**
     * what codes for mHandler: sign dialog, not-in-class toast, and one tick of the reconnect
     * loop.
     */
    private final int MSG_SHOW_SIGN_DIALOG = 0;
    private final int MSG_SHOW_NOT_IN_CLASS = 1;
    private final int MSG_TCP_RECONNECT = 2;
    private final int STUDY_INTO = 2;
    /**
     * Reconnect attempts in the current cycle. Each new cycle resets it to 0 before its first
     * tick.
     */
    private int mConnectCount = 0;

    /**
     * Request codes for startActivityForResult. REQUEST_SCAN_QRCODE and REQUEST_CAMERA also serve
     * as requestPermissions codes for the camera prompt.
     */
    private int REQUEST_MEDIA_PROJECTION = 1;
    private int REQUEST_SCAN_QRCODE = 2;
    private int REQUEST_OVERLAY_PERMISSION = 3;
    private int REQUEST_CAMERA = 4;
    private final int REQUEST_CODE_PHOTO = 5;

    /**
     * Set when the server confirms a join or sends a Fix/free group update. A clear update acts
     * only while this is true.
     */
    private boolean misJoinGroup = false;
    /**
     * Questions parsed from the JSON in PT_QuestionStart. They are forwarded whole to the question
     * screen.
     */
    private List<QuestionBean> mQuestionBeanList = new ArrayList<>();

    /**
     * The group this student belongs to, or null before joining and after a clear update.
     * Projection, upload and leaving all read its group number.
     */
    private GroupDiscussBean mGroupDiscussBean = null;
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Capture session granted by the user. Every path that ends projection stops it and sets it
     * back to null.
     */
    private MediaProjection mediaProjection;
    Dialog inputdialog;

    /**
     * Tiny overlay view added by createFloatView and removed by closeFloatView in onDestroy.
     */
    private LinearLayout mFloatLayout;
    private WifiBroadcastReceive mWifiBroadcastReceive;

    /**
     * Set by PT_StartLogin so that the next Fix/free group update only stores the group and skips
     * its toasts.
     */
    private boolean misneedSign = false;
    /**
     * While true, a PT_QuestionSwitch only records the question number. The sign dialog's confirm
     * button clears this flag and opens the pending question.
     */
    private boolean mbQuestionSign = false;
    private ElectronicVoteDialog melectronicVoteDialog;
    /**
     * Designated answerer, kept as two fields joined with a pipe because the incoming split
     * removed it.
     */
    private String mPointerQuestionUser;
    private ClassInfo mClassInfo;
    private PopupSwitchMaterial mPopupSwitchMaterial;
    private PopupWindow popupWindowPhoto;
    List<String> mSelected;

    /**
     * True between onPause and onResume. A TCP disconnect starts the reconnect loop only when this
     * is false; onResume starts it otherwise.
     */
    private boolean mIsBackground = false;
    /**
     * Set when the server reports another student is projecting, and cleared by AllowScreenToPC.
     * While true, a projection tap only shows who is projecting.
     */
    private boolean mIsOtherScreenProjecting = false;
    private String mScreenProjectingUser;

    private View mColorSelectView;
    private boolean misThumbUp = false;
    /**
     * Optional commit state from PT_QuestionSwitch, forwarded to the question screen.
     */
    private int mCommitstate = 0;
    private PopupWindow penpopupWindow;
    /**
     * Last pen color picked. 0 is read as "nothing picked yet" when the color groups are restored.
     */
    private int mSelectedColor;
    private int mSelectedSize;
    private Dialog bottomSheetDialog;

    private int radioButtonid;
    private int mQuestionAskWay;
    private int mQuestionType;
    /**
     * Pending question number. -1 means none, and switchToClassQuestion resets it to -1 after
     * launching.
     */
    private int mQuestionNumber = -1;

    /**
     * Materials from the latest PT_GeneralFileList, shared with the switch-material popup.
     */
    private List<MaterialBean> materialBeanList = new ArrayList<>();

    /**
     * Url now shown. An empty string means nothing is shown, and disposeMaterialUpdate then shows
     * the teacher's index directly.
     */
    private String mCurFileUrl = "";

    /**
     * -1 until the first material list arrives. After that only the removed-material path in
     * disposeMaterialUpdate changes it. It sets the popup's initial focus.
     */
    private int mCurIndex = -1;
    private ArrayList<SignStudentModel> mStudentList;

    /**
     * Created with the activity on the main thread, so every case here runs on the UI thread;
     * disposeSign posts to it from its worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_SIGN_DIALOG:
                    showSureSignDialog();
                    break;
                case MSG_SHOW_NOT_IN_CLASS:
                    TipUtils.showToast(getApplicationContext(), 0, CurrentUser.UserName + "同学，您不是本班级学生！");
                    break;
                case MSG_TCP_RECONNECT:
                    KLog.i(isWifiConnected() + " mConnectCount " + mConnectCount);
                    // Without Wi-Fi the loop ends and nothing is rescheduled, so a retry needs a
                    // later WIFI_ENABLED event or onResume.
                    if (!NetworkUtils.isWifiConnected()) {
                        ToastUtils.showShort("请连接wifi后重试！");
                        return;
                    }
                    // Once connected, the loop simply stops. TCP_CONNECT_SUCCESS then dismisses
                    // the HUD and re-announces the student.
                    if (!TcpUtil.getInstance().isconnect()) {
                        // give up after three reconnect attempts
                        if (mConnectCount == 3) {
                            mKProgressHUD.dismiss();
                            showExitClassDialog("连接已断开");
                            return;
                        }
                        // The HUD is shown on the first tick of a cycle, and later ticks see it
                        // already showing.
                        if (!mKProgressHUD.isShowing()) {
                            mKProgressHUD.setLabel("正在连接课堂...").show();
                        }
                        // Trace: the count starts at 0, ticks one to three each call connect() and
                        // raise it to 1, 2 and 3, 2 s apart. A fourth tick that is still
                        // disconnected sees 3 and offers to leave the class.
                        TcpUtil.getInstance().connect();
                        mConnectCount++;
                        sendEmptyMessageDelayed(MSG_TCP_RECONNECT, 2000);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    public MaterialShowActivityV6() {
    }

    /**
     * Views must be bound and EventBus registered before init() sends PS_StudentInfo, so that
     * replies to it reach receiveMessage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_show);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The launching screen passes ClassInfo under "data". It is also published in the static
        // ConstDefine.currentClassinfo.
        mClassInfo = (ClassInfo) getIntent().getSerializableExtra("data");
        ConstDefine.currentClassinfo = mClassInfo;
        init();
    }


    /**
     * Returns false when there is no ConnectivityManager. It is called only to build a log line in
     * the reconnect handler.
     */
    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    //尝试进行投屏
    public void getMediaProjection() {
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(
                mMediaProjectionManager.createScreenCaptureIntent(),
                REQUEST_MEDIA_PROJECTION
        );
    }


    /**
     * Binder from ScreenService. Mycon sets it on connect, and it stays null until the binding
     * completes.
     */
    private ScreenService.MyBinder myBinder;
    private Mycon mycon;

    /**
     * Binds only once. A non-null mycon marks the binding, and onDestroy unbinds it.
     */
    private void startScreenService() {
        if (mycon == null) {
            Intent intent = new Intent(this, ScreenService.class);
            mycon = new Mycon();
            bindService(intent, mycon, BIND_AUTO_CREATE);
        }
    }

    /**
     * ischage true (video/audio) pins the container top to the parent top, so the translucent
     * title floats over the media. false places the container below an opaque title. Either way
     * the title is made visible and the screen returns to portrait.
     */
    private void setConstraintSet(boolean ischage) {
        KLog.i();
        clMaterialShowTitle.setVisibility(View.VISIBLE);
        ConstraintSet set = new ConstraintSet();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // With misstateShow false, changeStateBar takes its show branch, clears full-screen and
        // sets the flag to true.
        if (!misstateShow) {
            changeStateBar();
        }
        set.clone(clmaterialroot);
        if (ischage) {
            clMaterialShowTitle.setBackgroundResource(R.color.translucent_background);
            KLog.i("  clMaterialShowTitle.getTop() " + clMaterialShowTitle.getTop());
            set.connect(R.id.fl_container, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        } else {
            clMaterialShowTitle.setBackgroundResource(R.drawable.shape_material_top_bg);
            set.setMargin(clMaterialShowTitle.getId(), ConstraintSet.TOP, SizeUtils.dp2px(0));
            set.connect(R.id.fl_container, ConstraintSet.TOP, R.id.cl_material_show_title, ConstraintSet.BOTTOM);
        }
        set.applyTo(clmaterialroot);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (current_fragment != null) {
                if (current_fragment.equals(mVideoFragment)) {

                }
            }
            KLog.i();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KLog.i(newConfig.orientation);
    }

    /**
     * Runs once from onCreate. It sets up the tools and fragments, announces the student to the
     * teacher and starts listening for Wi-Fi state changes.
     */
    private void init() {
        ivSwitchMaterial.setVisibility(View.VISIBLE);
        mColorSelectView = findViewById(R.id.view_color_select);
        // When thumbs-up mode is on, the scan button becomes a like button; onViewClicked checks
        // the same flag.
        if (ConstDefine.isshowThumbUp) {
            tvScanQr.setImageResource(R.drawable.thumpup);
            tvScanQr.setVisibility(View.VISIBLE);
        }
        initImageSelectPopu();

        mKProgressHUD = new KProgressHUD(this);
        tvMaterialTitle.setEnabled(false);
        tpDiscuss.initBitmap("whtieboard");
        mImageviewFragment = ImageviewFragment.newInstance();
        mWebviewFragment = WebviewFragment.newInstance();
        mVideoFragment = VideoFragment.newInstance();
        mAudioFragment = AudioFragment.newInstance();
        mPdfFragment = PdfFragment.newInstance();

        // Identity announcement: header|local IP|user ID|user name. The same string is sent again
        // after a reconnect succeeds.
        String str = "PS_StudentInfo" + "|" + ConstDefine.localIp + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
        TcpUtil.getInstance().sendMessage(str);
        flContainer.setMtouchCallback(new MaterialView.touchCallback() {

            @Override
            public void touch() {
            }
        });
        // A short tap on erase switches to the eraser in onViewClicked. A long press asks before
        // clearing the whole canvas.
        tvDiscussErase.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showClearCanvas();
                return true;
            }
        });
        // onDestroy unregisters this receiver.
        mWifiBroadcastReceive = new WifiBroadcastReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mWifiBroadcastReceive, intentFilter);
        setColorSelectListener();
    }

    /**
     * Clears only the discussion canvas tpDiscuss, and only after the user confirms.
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
     * Links the color and size pickers in the layout to tpDiscuss. The three size buttons map to
     * strokes 4, 6 and 10; any other checked id leaves the size unchanged.
     */
    private void setColorSelectListener() {
        IMGColorGroup imgColorGroup = (IMGColorGroup) mColorSelectView.findViewById(R.id.cg_colors);
        RadioGroup imgSizeGroup = (RadioGroup) mColorSelectView.findViewById(R.id.cg_sizes);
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
                if (imgSizeGroup.getCheckedRadioButtonId() == R.id.cr_size1) {
                    tpDiscuss.setPaintSzie(4);
                } else if (imgSizeGroup.getCheckedRadioButtonId() == R.id.cr_size2) {
                    tpDiscuss.setPaintSzie(6);
                } else if (imgSizeGroup.getCheckedRadioButtonId() == R.id.cr_size3) {
                    tpDiscuss.setPaintSzie(10);
                }
            }
        });
        // Restores the previous color choice, so reopening shows the color the pen is actually
        // using.
        if (mSelectedColor != 0) {
            imgColorGroup.setCheckColor(mSelectedColor);
        }
    }

    /**
     * Popup version of the same picker, built and wired only on the first call. Later calls just
     * reshow it.
     */
    private void showPenColorSelect() {
        if (penpopupWindow == null) {
            penpopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_pen_color_select, null);
            penpopupWindow.setOutsideTouchable(true);
            penpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            penpopupWindow.setFocusable(true);
            penpopupWindow.setContentView(view);
            final int width = view.getMeasuredWidth();
            final int height = view.getMeasuredHeight();
            IMGColorGroup imgColorGroup = (IMGColorGroup) view.findViewById(R.id.cg_colors);
            RadioGroup imgSizeGroup = (RadioGroup) view.findViewById(R.id.cg_sizes);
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

            // y is measured up from the bottom edge. For example, a 120 px tool bar and a 96 px
            // navigation bar place the popup 216 px up, just above the tools.
            penpopupWindow.showAtLocation(clDiscussTools, Gravity.START | Gravity.BOTTOM, 0, clDiscussTools.getHeight() + BarUtils.getNavBarHeight());

        } else {
            penpopupWindow.showAtLocation(clDiscussTools, Gravity.START | Gravity.BOTTOM, 0, clDiscussTools.getHeight() + BarUtils.getNavBarHeight());
        }
        KLog.i(BarUtils.getNavBarHeight());
    }


    /**
     * Toggles the title bar. Hiding animates first and only in onAnimationEnd sets GONE and
     * full-screen, so the bar stays visible while it slides. Showing clears full-screen first,
     * then animates in.
     */
    private void changeStateBar() {
        KLog.i("misstateShow " + misstateShow);
        if (misstateShow) {
            misstateShow = false;
            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_tool_hide);
            Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_title_hide);
            clMaterialShowTitle.startAnimation(animation2);
            animation2.setAnimationListener(new Animation.AnimationListener() {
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
            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_tool_show);
            Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_title_show);
            clMaterialShowTitle.startAnimation(animation2);

            clMaterialShowTitle.setVisibility(View.VISIBLE);

        }

    }


    /**
     * onDestroy calls disconnectScreen before unbinding, so myBinder can still stop recording.
     * Clearing the handler stops pending reconnect ticks from acting on a destroyed activity. The
     * TCP link is closed here as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mWifiBroadcastReceive != null) {
            unregisterReceiver(mWifiBroadcastReceive);
        }
        misJoinGroup = false;
        if (mToolPopu != null && mToolPopu.isShowing()) {
            mToolPopu.dismiss();
        }
        if (ConstDefine.isscreenprojecting) {
            disconnectScreen();
        }
        if (mycon != null) {
            unbindService(mycon);
        }
        TcpUtil.getInstance().disconnect();
        if (mFloatLayout != null) {
            closeFloatView();
        }
        mHandler.removeCallbacksAndMessages(null);
        AppManager.getAppManager().finishActivity(ClassQuestionActivity.class);
    }


    /**
     * Runs on the main thread. For TCP_MESSAGE, field 0 is a prefix (parseFileDownload expects
     * "T") and field 1 picks the branch. For example, "T|PT_EnterModule" lands in the
     * PT_EnterModule branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getMsgType().equals("TCP_MESSAGE")) {
            String msg = (String) messageEvent.getObject();
            // String.split drops trailing empty fields, so the length checks below also tell
            // whether trailing fields were empty.
            String[] infos = msg.split("\\|");
            KLog.i(msg);
            String head = infos[1];
            // Field 2 is JSON holding the material list and the teacher's current index.
            if ("PT_GeneralFileList".equals(head)) {
                String updatemsg = infos[2];
                disposeMaterialUpdate(updatemsg);
            } else if ("PT_FileDownloadList".equals(head)) {
                mdownloadFilesList = parseFileDownload(msg);
                KLog.i(mdownloadFilesList.size());
            } else if ("PT_StartLogin".equals(head)) {
                misneedSign = true;
                mbQuestionSign = true;
                String filepath = infos[3];
                disposeSign(filepath);
            } else if ("PT_QuestionStart".equals(head)) {
                // Field 2 is the ask way, field 3 the type and field 4 the JSON question list. A
                // type-3 message with exactly 7 fields also names a designated student in fields 5
                // and 6.
                String datas = infos[4];
                KLog.i(datas);
                mQuestionBeanList = new Gson().fromJson(datas, new TypeToken<List<QuestionBean>>() {
                }.getType());
                mQuestionType = Integer.valueOf(infos[3]);
                mQuestionAskWay = Integer.valueOf(infos[2]);
                if (mQuestionType == 3 && infos.length == 7) {
                    String username = infos[5] + "|" + infos[6];
                    mPointerQuestionUser = username;
                }

            } else if ("PT_EnterModule".equals(head)) {
                tvScanQr.setVisibility(View.VISIBLE);
            } else if ("PT_ExitModule".equals(head)) {
                tvScanQr.setVisibility(View.GONE);
                tvMaterialReturn.setText("");
            } else if ("PT_JoinGroupState".equals(head)) {
                // A state of "1" means the join sent after a QR scan was accepted. The label shows
                // the group name stored by that scan.
                String joinState = infos[2];
                if ("1".equals(joinState)) {
                    try {
                        String s = new String(mGroupDiscussBean.getGroupName().getBytes(), "utf-8");
                        tvMaterialReturn.setText(s);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    misJoinGroup = true;
                    TipUtils.showToast(getApplicationContext(), 0, "加入小组成功！");
                } else {
                    TipUtils.showToast(getApplicationContext(), 0, "加入小组失败！");
                }
            } else if ("PT_UpdateGroupInfo".equals(head)) {
                // Fix or free (case-insensitive) means assigned. Field 3 holds the '*'-separated
                // group data and field 4 the names, with the head first. The projection target and
                // PC size come from this message.
                String state = infos[2];
                if (state.equalsIgnoreCase("Fix") || state.equalsIgnoreCase("free")) {
                    misJoinGroup = true;
                    GroupDiscussBean groupDiscussBean = parseGroupInfo(infos[3], infos[4]);
                    ConstDefine.screen_projection_ip = groupDiscussBean.getFtpIp();
                    ConstDefine.screen_projection_port = Integer.valueOf(groupDiscussBean.getScreenPort());
                    tvMaterialReturn.setText(groupDiscussBean.getGroupName());
                    if (infos.length == 9) {
                        ConstDefine.pcwidth = Integer.valueOf(infos[7]);
                        ConstDefine.pcheight = Integer.valueOf(infos[8]);
                    }
                    // During roll call the update is stored silently, and the toasts below are
                    // skipped.
                    if (misneedSign) {
                        mGroupDiscussBean = groupDiscussBean;
                        misneedSign = false;
                        return;
                    }
                    // Same head as the stored group means the same group, so only member changes
                    // are reported. For example, "…|Fix|g|h|Alice|" splits to 6 fields, the
                    // trailing empty is dropped, and the last branch reports only Alice leaving.
                    if (mGroupDiscussBean != null && (mGroupDiscussBean == null || mGroupDiscussBean.getHeadMan() != null) && mGroupDiscussBean.getHeadMan().equals(groupDiscussBean.getHeadMan())) {
                        if (infos.length == 9) {
                            if (!infos[5].equals("") && !infos[6].equals("")) {
                                TipUtils.showToast(getApplicationContext(), 1, infos[5] + "已调离本组，新加入" + infos[6]);
                            } else if (infos[5].equals("") && !infos[6].equals("")) {
                                TipUtils.showToast(getApplicationContext(), 1, infos[6] + "加入了本组");
                            } else if (!infos[5].equals("") && infos[6].equals("")) {
                                TipUtils.showToast(getApplicationContext(), 1, infos[5] + "已调离本组");
                            }
                        } else if (infos.length == 7) {
                            if (!infos[5].equals("")) {
                                TipUtils.showToast(getApplicationContext(), 1, infos[5] + "已调离本组，新加入" + infos[6]);
                            } else {
                                TipUtils.showToast(getApplicationContext(), 1, infos[6] + "加入了本组");
                            }
                        } else {
                            TipUtils.showToast(getApplicationContext(), 1, infos[5] + "已调离本组");
                        }
                    } else {
                        if (CurrentUser.UserName.equals(groupDiscussBean.getHeadMan())) {
                            TipUtils.showToast(getApplicationContext(), 1, "你在" + groupDiscussBean.getGroupName() + ",并且是组长");
                        } else {
                            TipUtils.showToast(getApplicationContext(), 1, "你在" + groupDiscussBean.getGroupName() + ",组长是" + groupDiscussBean.getHeadMan());
                        }
                    }

                    mGroupDiscussBean = groupDiscussBean;
                } else if (state.equalsIgnoreCase("clear")) {
                    if (misJoinGroup) {
                        misJoinGroup = false;
                        mGroupDiscussBean = null;
                        tvMaterialReturn.setText("");
                        TipUtils.showToast(getApplicationContext(), 0, "你已退出分组！");
                        clDiscussTools.setVisibility(View.GONE);
                    }
                }
            } else if ("PT_ScreenToPC".equals(head)) {
                // Projection flow: a tap sends Apply, Accept triggers the capture consent, consent
                // sends Start, and AllowStartScreen begins recording. Refuse, Failure and Offline
                // stop any capture and reset the button.
                String state = infos[2];
                if ("Accept".equals(state)) {
                    getMediaProjection();
                } else if ("Refuse".equals(state)) {
                    if (mediaProjection != null) {
                        mediaProjection.stop();
                        mediaProjection = null;
                    }
                    setDrawableLeft(tvDiscussScreen, R.drawable.ic_screen_projection_common, "投屏");
                    // With 4 fields, field 3 names who is already projecting. Any other length
                    // gets a generic retry message.
                    if (infos.length == 4) {
                        String tip = infos[3];
                        TipUtils.showToast(getApplicationContext(), 1, tip + "正在投屏！");
                    } else {
                        TipUtils.showToast(getApplicationContext(), 1, "投屏异常，请稍候再次尝试！");
                    }
                } else if ("Starting".equals(state)) {
                    // Another student started projecting. That name (field 5) is remembered so
                    // later taps can report it without asking the server.
                    setDrawableLeft(tvDiscussScreen, R.drawable.ic_screen_projection_common, "投屏");
                    mIsOtherScreenProjecting = true;
                    mScreenProjectingUser = infos[5];
                    String tip = infos[5];
                    TipUtils.showToast(getApplicationContext(), 1, tip + "正在投屏！");
                } else if ("AllowScreenToPC".equals(state)) {
                    mIsOtherScreenProjecting = false;
                    TipUtils.showToast(getApplicationContext(), 1, "已允许进行投屏！");
                } else if ("AllowStartScreen".equals(state)) {
                    // myBinder comes from the service binding that startSceenProjection starts
                    // before sending Apply.
                    if (!ConstDefine.isscreenprojecting) {
                        myBinder.startRecord(mediaProjection);
                    }
                } else if ("Failure".equals(state)) {
                    // The server reported a failure, so a Cancel is sent before local capture
                    // stops.
                    String s = "GS_ScreenToPC|Cancel" + "|" + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
                    TcpUtil.getInstance().sendMessage(s);
                    TipUtils.showToast(getApplicationContext(), 1, "投屏连接异常，请重试！");
                    setDrawableLeft(tvDiscussScreen, R.drawable.ic_screen_projection_common, "投屏");
                    if (mediaProjection != null) {
                        mediaProjection.stop();
                        mediaProjection = null;
                    }
                } else if ("Offline".equals(state)) {
                    TipUtils.showToast(getApplicationContext(), 1, "小组电脑尚未开启！");
                    setDrawableLeft(tvDiscussScreen, R.drawable.ic_screen_projection_common, "投屏");
                    if (mediaProjection != null) {
                        mediaProjection.stop();
                        mediaProjection = null;
                    }
                }
            } else if ("PT_DiscussState".equals(head)) {
                // "Start" shows the tools only for a student in a group. Any other state ends
                // discussion: tools hidden, pen reset, canvas cleared, whiteboard closed and
                // projection stopped.
                String state = infos[2];
                if ("Start".equals(state)) {
                    if (mGroupDiscussBean == null) {
                        TipUtils.showToast(getApplicationContext(), 1, "小组讨论开始，请先加入小组！");
                    } else {
                        TipUtils.showToast(getApplicationContext(), 1, "小组讨论开始！");
                        clDiscussTools.setVisibility(View.VISIBLE);
                    }
                } else {
                    clDiscussTools.setVisibility(View.GONE);
                    TipUtils.showToast(getApplicationContext(), 1, "小组讨论结束！");
                    setDrawableLeft(tvDiscussPen, R.drawable.ic_pen_common, "笔");
                    tpDiscuss.setVisibility(View.GONE);
                    tpDiscuss.clear();
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }
                    disconnectScreen();
                }
            } else if ("PT_QuestionSwitch".equals(head)) {
                // Ignored while the question screen is open or no questions are loaded. Field 2 is
                // the question number and an optional field 3 the commit state.
                if (!AppManager.getAppManager().isActivityExist(ClassQuestionActivityV6.class)) {
                    if (mQuestionBeanList == null || mQuestionBeanList.size() == 0) {
                        return;
                    }
                    mQuestionNumber = Integer.valueOf(infos[2]);
                    if (infos.length == 4) {
                        mCommitstate = Integer.valueOf(infos[3]);
                    }
                    // During roll call the number is only stored. showSureSignDialog opens it once
                    // the student confirms.
                    if (!mbQuestionSign) {
                        switchToClassQuestion();
                    }
                }
            } else if ("PT_ExchangeGroupInfo".equals(head)) {
                // Teacher moved the student. Parsing and globals follow PT_UpdateGroupInfo, but a
                // toast appears only when the group number changed.
                String oldgroup = infos[3];
                String newgroup = infos[4];
                GroupDiscussBean groupDiscussBean = parseGroupInfo(oldgroup, newgroup);
                ConstDefine.screen_projection_ip = groupDiscussBean.getFtpIp();
                ConstDefine.screen_projection_port = Integer.valueOf(groupDiscussBean.getScreenPort());
                tvMaterialReturn.setText(groupDiscussBean.getGroupName());
                if (infos.length == 9) {
                    ConstDefine.pcwidth = Integer.valueOf(infos[7]);
                    ConstDefine.pcheight = Integer.valueOf(infos[8]);
                }
                if (mGroupDiscussBean != null && groupDiscussBean.getGroupNumber().equals(mGroupDiscussBean.getGroupNumber())) {

                } else {
                    if (CurrentUser.UserName.equals(groupDiscussBean.getHeadMan())) {
                        TipUtils.showToast(getApplicationContext(), 1, "老师已将你调入" + groupDiscussBean.getGroupName() + ",并设为组长！");
                    } else {
                        TipUtils.showToast(getApplicationContext(), 1, "老师已将你调入" + groupDiscussBean.getGroupName() + ",组长是" + groupDiscussBean.getHeadMan());
                    }
                }
                mGroupDiscussBean = groupDiscussBean;
            } else if ("PT_IsNotStudentOfTheClass".equals(head)) {
                // no action for this message here
            } else if ("PT_GroupPCScreenInfo".equals(head)) {
                // Group PC resolution, stored in static ConstDefine fields.
                ConstDefine.pcwidth = Integer.valueOf(infos[2]);
                ConstDefine.pcheight = Integer.valueOf(infos[3]);
            } else if ("ElectronicVote".equals(head)) {
                showVoteDialog(msg);
            } else if ("PT_QuestionPick".equals(head)) {
                String username = infos[2] + "|" + infos[3];
                mPointerQuestionUser = username;
            }
        } else if (messageEvent.getMsgType().equals("DISCONNECT_TCP_EXCEPTION")) {
            // A reconnect starts only in the foreground, 1500 ms later. In the background,
            // onResume starts it.
            KLog.i("mIsBackground " + mIsBackground);
            if (!mIsBackground) {
                mConnectCount = 0;
                mHandler.sendEmptyMessageDelayed(MSG_TCP_RECONNECT, 1500);
            }
        } else if (messageEvent.getMsgType().equals("MSG_IMAGE_ONCLICK")) {
            changeStateBar();
        } else if (messageEvent.getMsgType().equals("MSG_SCREEN_PROJECTION_CONNECT_FAIL")) {
            // Connection failure resets the flag and capture directly and sends no Cancel, unlike
            // the send-failure case, which calls disconnectScreen.
            setDrawableLeft(tvDiscussScreen, R.drawable.ic_screen_projection_common, "投屏");
            ToastUtils.showShort("投屏连接失败！");
            ConstDefine.isscreenprojecting = false;
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }
        } else if (messageEvent.getMsgType().equals("MSG_SCREEN_PROJECTION_SEND_FAIL")) {
            ToastUtils.showShort("出现未知错误，投屏断开了,请重试！");
            disconnectScreen();
        } else if (messageEvent.getMsgType().equals("TCP_CONNECT_FAILED")) {
            KLog.i(mConnectCount);
        } else if (messageEvent.getMsgType().equals("TCP_CONNECT_SUCCESS")) {
            // The counter is not reset here; the next cycle resets it. The identity string matches
            // the one in init().
            mKProgressHUD.dismiss();
            String str = "PS_StudentInfo" + "|" + ConstDefine.localIp + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
            TcpUtil.getInstance().sendMessage(str);
            ToastUtils.showShort("已重新连接到教师端！");
        } else if (messageEvent.getMsgType().equals("MSG_SCREEN_PROJECTION_SUCCESS")) {
            setDrawableLeft(tvDiscussScreen, R.drawable.ic_screen_projecting, "投屏中");
        } else if (messageEvent.getMsgType().equals("MSG_VIDEO_SEEK_VISIBLE")) {
            clMaterialShowTitle.setVisibility(View.VISIBLE);
        } else if (messageEvent.getMsgType().equals("MSG_VIDEO_SEEK_HIDE")) {
            clMaterialShowTitle.setVisibility(View.GONE);
        } else if (messageEvent.getMsgType().equals("WIFI_DISABLED")) {
            showTipsDisconnectDialog();
        } else if (messageEvent.getMsgType().equals("WIFI_ENABLED")) {
            KLog.i();
            // After Wi-Fi returns, the reconnect cycle waits 3 s before its first tick.
            if (!TcpUtil.getInstance().isconnect()) {
                mConnectCount = 0;
                mHandler.sendEmptyMessageDelayed(MSG_TCP_RECONNECT, 3000);
            }
        }
    }

    /**
     * Keeps the material the student is viewing if it is still in the new list and only moves the
     * popup focus. Otherwise it follows the teacher's index. Example: viewing b with new list
     * [a,b,c] and index 0 keeps b with focus 1. New list [a,c] with index 1 shows c.
     */
    private void disposeMaterialUpdate(String updatemsg) {
        TeachMaterialBean teachMaterialBean = new Gson().fromJson(updatemsg, new TypeToken<TeachMaterialBean>() {
        }.getType());
        int index = teachMaterialBean.getCurrentIndex();
        // Only the first list sets mCurIndex here; later lists change it only through the
        // removed-material path.
        if (mCurIndex == -1) {
            mCurIndex = index;
        }
        materialBeanList = teachMaterialBean.getMaterialBeanList();
        if (materialBeanList.size() > 0) {
            if (!mCurFileUrl.equals("")) {
                boolean ischange = false;
                for (int i = 0; i < materialBeanList.size(); i++) {
                    if (mCurFileUrl.equals(materialBeanList.get(i).getFileUrl())) {
                        if (mPopupSwitchMaterial != null) {
                            mPopupSwitchMaterial.updateFocus(i);
                        }
                        ischange = true;
                        break;
                    }
                }
                //当前资料不在新的资料列表中
                if (!ischange) {
                    if (mPopupSwitchMaterial != null) {
                        mPopupSwitchMaterial.updateList(materialBeanList);
                        mPopupSwitchMaterial.updateFocus(index);
                    }
                    mCurIndex = index;
                    tvMaterialTitle.setText(materialBeanList.get(index).getFileName());
                    showMaterial(materialBeanList.get(index).getFileUrl());
                }
            } else {
                tvMaterialTitle.setText(materialBeanList.get(index).getFileName());
                showMaterial(materialBeanList.get(index).getFileUrl());
            }
        } else if (materialBeanList.size() == 0) {
            setConstraintSet(false);
            hideFragment();
            judgeShowTitle();
            mCurFileUrl = "";
            ivWaitClass.setVisibility(View.VISIBLE);
            tvMaterialTitle.setText("智慧课堂");
        }

    }

    /**
     * Hands the question set and context to the question screen by extras. Resetting the number to
     * -1 stops the sign dialog from opening it again.
     */
    private void switchToClassQuestion() {
        KLog.i();
        Intent intent = new Intent(this, ClassQuestionActivityV6.class);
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
     * oldgroup is '*'-separated: number, name, FTP host, screen port, FTP port and an optional
     * sixth FTP path, e.g. "3*G3*host*8000*21". Only the first '*' field of newgroup is used, as
     * the head.
     */
    private GroupDiscussBean parseGroupInfo(String oldgroup, String newgroup) {
        String[] info = oldgroup.split("\\*");
        String[] infoname = newgroup.split("\\*");
        GroupDiscussBean groupDiscussBean = new GroupDiscussBean();
        groupDiscussBean.setGroupNumber(info[0]);
        groupDiscussBean.setGroupName(info[1]);
        groupDiscussBean.setFtpIp(info[2]);
        groupDiscussBean.setScreenPort(Integer.valueOf(info[3]));
        groupDiscussBean.setGroupFtpPort(Integer.valueOf(info[4]));
        groupDiscussBean.setHeadMan(infoname[0]);

        if (info.length == 6) {
            groupDiscussBean.setFtpPath(info[5]);
        }
        return groupDiscussBean;
    }

    /**
     * Blocks a second settings launch before the first result returns. onActivityResult clears it.
     */
    private boolean misRequsetOverlaying;

    private void requestOverlayPermission() {
        if (!misRequsetOverlaying) {
            misRequsetOverlaying = true;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
        }
    }

    /**
     * Overlay type depends on API level (application overlay from O). The window is 1×1 and not
     * focusable, at 80%/50% of the screen; on 1080×1920 that is x 864, y 960. Only the first call
     * adds a view.
     */
    private void createFloatView() {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        WindowManager mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        wmParams.x = (int) (screenWidth * 0.8);
        wmParams.y = (int) (screenHeight * 0.5);
        wmParams.width = 1;
        wmParams.height = 1;

        if (mFloatLayout != null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.alert_window_menu, null);
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private void closeFloatView() {
        WindowManager wm = (WindowManager) getApplication().getSystemService("window");
        wm.removeView(mFloatLayout);
    }

    /**
     * Dispatches results for the QR scan, capture consent, overlay settings and photo picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.i();
        if (requestCode == REQUEST_SCAN_QRCODE) {
            if (data != null) {
                String msg = data.getStringExtra("data");
                if (msg == null) {
                    return;
                }

                // Expected QR text: GroupInfo|number|name|host|screenPort|ftpPort|ftpPath,
                // optionally followed by width|height. Joining is confirmed later by
                // PT_JoinGroupState.
                String[] info = msg.split("\\|");
                if (!"GroupInfo".equals(info[0])) {
                    return;
                }
                mGroupDiscussBean = new GroupDiscussBean();
                mGroupDiscussBean.setGroupNumber(info[1]);
                mGroupDiscussBean.setGroupName(info[2]);
                mGroupDiscussBean.setFtpIp(info[3]);
                mGroupDiscussBean.setScreenPort(Integer.valueOf(info[4]));
                mGroupDiscussBean.setGroupFtpPort(Integer.valueOf(info[5]));
                mGroupDiscussBean.setFtpPath(info[6]);
                ConstDefine.screen_projection_ip = info[3];
                ConstDefine.screen_projection_port = Integer.valueOf(info[4]);
                if (info.length > 7) {
                    ConstDefine.pcwidth = Integer.valueOf(info[7]);
                    ConstDefine.pcheight = Integer.valueOf(info[8]);
                }
                String s = "GS_ApplyJoinGroup|" + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
                TcpUtil.getInstance().sendMessage(s);
            }
        } else if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode == RESULT_OK) {
                mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection == null) {
                    return;
                }
                String s = "GS_ScreenToPC|Start" + "|" + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID;
                TcpUtil.getInstance().sendMessage(s);
            } else {
                // Consent refused: if someone else is projecting, only say who. Otherwise withdraw
                // the request with Cancel and reset the button.
                if (mIsOtherScreenProjecting) {
                    TipUtils.showToast(getApplicationContext(), 1, mScreenProjectingUser + "正在投屏！");
                } else {
                    String s = "GS_ScreenToPC|Cancel" + "|" + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
                    TcpUtil.getInstance().sendMessage(s);
                    setDrawableLeft(tvDiscussScreen, R.drawable.ic_screen_projection_common, "投屏");
                    ToastUtils.showShort("投屏失败，请点击立即开始进行投屏！");
                }


            }
        } else if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            misRequsetOverlaying = false;
            AppOpsManager appOpsMgr = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // Reads the overlay app-op directly. Mode 2 is AppOpsManager.MODE_ERRORED, and then
            // the explanation dialog is shown again.
            int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), getPackageName());
            KLog.i("android:system_alert_window: mode=" + mode);
            if (Build.VERSION.SDK_INT >= 23) {
                if (mode == 2) {
                    showSuspensionDialog();
                } else if (mGroupDiscussBean == null) {
                    TipUtils.showToast(getApplicationContext(), 1, "请先加入小组！");
                } else {
                    createFloatView();
                    startSceenProjection();
                }
            }
        } else if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            // The picker allows one image, so only the first path is uploaded.
            mSelected = Matisse.obtainPathResult(data);
            if (mSelected != null && mSelected.size() > 0) {
                uploadPhoto(mSelected.get(0));
            }

            KLog.i("mSelected: " + mSelected);

        }
    }

    /**
     * Both branches ask PackageManager whether this package holds the permission, so the result
     * does not depend on the version check.
     */
    public boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>=23
            PackageManager pm = context.getPackageManager();
            result = pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == pm.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Work runs on a new thread. It connects to the class FTP server, downloads the roster into
     * external storage and parses student.xml. It then posts to mHandler so the dialog or toast
     * appears on the UI thread. A student not on the roster also ends the activity.
     */
    private void disposeSign(String filepath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FTPManager ftpManager = new FTPManager(mClassInfo.getFtpIP(), mClassInfo.getFtpPort(), mClassInfo.getFtpUser(), mClassInfo.getFtpPwd());
                try {
                    boolean state = ftpManager.connect();
                    File file = null;
                    String savePath = Environment.getExternalStorageDirectory() + "/witclass/XML/";
                    file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (state) {
                        boolean isdownload = ftpManager.downloadFile(savePath, filepath);
                        ftpManager.closeConnect();
                        if (!isdownload) {
                            ToastUtils.showShort("点名文件下载失败！");
                            return;
                        }
                        mStudentList = TCPParseUtils.parseStudent(getApplicationContext(), savePath + "student.xml");
                        boolean contain = false;
                        for (int i = 0; i < mStudentList.size(); i++) {
                            // The ID match ignores case, so "S01" matches "s01".
                            if (mStudentList.get(i).getStudentNum().toLowerCase().equals(CurrentUser.UserID.toLowerCase())) {
                                contain = true;
                                break;
                            }
                        }
                        if (contain) {
                            mHandler.sendEmptyMessage(MSG_SHOW_SIGN_DIALOG);
                        } else {
                            mHandler.sendEmptyMessage(MSG_SHOW_NOT_IN_CLASS);
                            finish();
                        }
                        KLog.i(isdownload);
                    } else {
                        ToastUtils.showShort("点名文件下载失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        ftpManager.closeConnect();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    ToastUtils.showShort("点名文件下载失败！");
                }

            }
        }).start();
    }


    /**
     * The message can arrive after the activity starts finishing, so it returns early then. The
     * dialog cannot be cancelled, so the student has to confirm.
     */
    private void showSureSignDialog() {
        if (isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_sign_sure, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).show();
        dialog.setContentView(R.layout.dialog_sign_sure);
        Window dialogWindow = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tips = (TextView) dialogWindow.findViewById(R.id.tv_sign_sure_tips);
        TextView tv_ok = (TextView) dialogWindow.findViewById(R.id.tv_sign_sure_ok);
        tips.setText(CurrentUser.UserName + "同学，请签到后继续学习！");
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToastUtils.showShort("签到成功！");
                // Confirming sends PS_StudentLogin with the user ID. A pending question opens only
                // if its number is above 0, so -1 never opens one.
                String str = "PS_StudentLogin|" + CurrentUser.UserID;
                TcpUtil.getInstance().sendMessage(str);
                mbQuestionSign = false;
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
     * Reuses the sign layout with new text and one dismiss button.
     */
    private void showTipsDisconnectDialog() {
        if (isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_sign_sure, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).show();
        dialog.setContentView(R.layout.dialog_sign_sure);
        Window dialogWindow = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tips = (TextView) dialogWindow.findViewById(R.id.tv_sign_sure_tips);
        TextView tv_ok = (TextView) dialogWindow.findViewById(R.id.tv_sign_sure_ok);
        tv_ok.setText("确定");
        tips.setText("已与教师端断开连接，请重新连接！");
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /*
解析文件广播
 */
    public List<DownloadEntry> parseFileDownload(String mgs) {
        List<DownloadEntry> downloadEntryList = null;
        // The MAX_VALUE limit keeps trailing empty fields, so field positions still line up with
        // n.
        String[] infos = mgs.split("\\|", Integer.MAX_VALUE);
        int startpos = 0;
        if ("T".equalsIgnoreCase(infos[0]) && "PT_FileDownloadList".equalsIgnoreCase(infos[1])) {
            downloadEntryList = new ArrayList<>();
            startpos += 2;
            int fileCount = Integer.parseInt(infos[startpos]);
            for (int i = 0; i < fileCount; i++) {
                DownloadEntry downloadEntry = new DownloadEntry();
                String filename = infos[startpos + i + 1];
                int type = FileUtils.getFileType(filename);
                // The URL joins the class host, HTTP port, FTP path and encoded name. The entry Id
                // appends the user ID so each user's download stays separate.
                String downloadUrl = "http://" + mClassInfo.getClassIP() + ":"
                        + mClassInfo.getHttpPort() + "/" + mClassInfo.getFtpPath() + "/"
                        + ToolUtils.transEncodeUrl(filename);
                downloadEntry.userId = CurrentUser.UserID;
                downloadEntry.Id = downloadUrl + CurrentUser.UserID;
                downloadEntry.url = downloadUrl;
                downloadEntry.fileType = type;
                downloadEntry.name = infos[startpos + i + 1];
                downloadEntry.totalLength = Integer.parseInt(infos[startpos + fileCount + i + 1]);
                downloadEntryList.add(downloadEntry);
            }
        }
        return downloadEntryList;
    }

    /**
     * Records the url, hides the placeholders and picks a display by file type. Video and audio
     * use overlay layout and leave the title state alone. PPT and unknown types show a text prompt
     * instead of a fragment.
     */
    private void showMaterial(String url) {
        mCurFileUrl = url;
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
                    // Opens the file only when a specific external office app is installed;
                    // otherwise a toast asks the student to install one.
                    if (OpenFileUtils.isAppInstalled(MaterialShowActivityV6.this, "cn.wps.moffice_eng")) {
                        OpenFileUtils.openfile(mfileurl, MaterialShowActivityV6.this);
                    } else {
                        Toast.makeText(MaterialShowActivityV6.this, "请安WPS后进行预览", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            setConstraintSet(false);
            hideFragment();
            judgeShowTitle();
            // An empty url is the "no material" state and shows the waiting label. Any other
            // unsupported url shows text and drops a click listener left from an earlier PPT.
            if ("".equals(url)) {
                ivWaitClass.setVisibility(View.VISIBLE);
                tvMaterialTitle.setText("智慧课堂");
            } else {
                tvNoSupport.setOnClickListener(null);
                tvNoSupport.setText("不支持此资料显示");
                tvNoSupport.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Makes the title bar visible again if it was hidden, leaving full-screen. It does not change
     * misstateShow.
     */
    private void judgeShowTitle() {
        if (clMaterialShowTitle.getVisibility() == View.GONE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_tool_show);
            Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_title_show);
            clMaterialShowTitle.startAnimation(animation2);
            clMaterialShowTitle.setVisibility(View.VISIBLE);
        }
    }


    private void hideFragment() {
        if (!(current_fragment == null)) {
            getSupportFragmentManager().beginTransaction().hide(current_fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Cases: no fragment yet means add this one. A different fragment means hide it and add or
     * show this one. The same but hidden fragment (after hideFragment) means show it again. On the
     * first add, current equals exchange and is not hidden, so nothing is committed twice.
     */
    private void startFragmentAdd(Fragment exchange_fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 开启一个Fragment事务,已经commit的事务不能使用
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        misstateShow = true;
        if (current_fragment == null) {
            transaction.add(R.id.fl_container, exchange_fragment, tag).commitAllowingStateLoss();
            current_fragment = exchange_fragment;
        }
        if (current_fragment != exchange_fragment) {
            if (!exchange_fragment.isAdded()) {
                transaction.hide(current_fragment)
                        .add(R.id.fl_container, exchange_fragment)
                        .commitAllowingStateLoss();
            } else {
                transaction.hide(current_fragment)
                        .show(exchange_fragment)
                        .commitAllowingStateLoss();
            }
            current_fragment = exchange_fragment;
        } else if (exchange_fragment.isHidden()) {
            transaction.show(current_fragment).commitAllowingStateLoss();
        }


    }


    /**
     * One handler for the tool and discussion buttons. Each view id maps to one action.
     */
    @OnClick({R.id.iv_material_tool, R.id.iv_switch_material, R.id.tv_scan_qr, R.id.tv_discuss_takephoto, R.id.tv_material_question,
            R.id.tv_material_return, R.id.tv_material_share, R.id.tv_material_notebook, R.id.tv_discuss_erase, R.id.tv_discuss_pen,
            R.id.tv_discuss_whiteboard, R.id.tv_discuss_screen, R.id.tv_material_discuss})
    public void onViewClicked(View view) {
        KLog.i();
        switch (view.getId()) {
            case R.id.tv_discuss_whiteboard:
                showWhiteboard();
                break;

            case R.id.iv_material_tool:
                showToolPopu();
                break;
            case R.id.iv_switch_material:
                showPopupMaterial();

                break;
            case R.id.tv_scan_qr:
                // In thumbs-up mode the button sends one like per activity instance, and later
                // taps only show a toast. Otherwise it starts the QR group join.
                if (ConstDefine.isshowThumbUp) {
                    if (!misThumbUp) {
                        misThumbUp = true;
                        TcpUtil.getInstance().sendMessage("PS_QuestionAgree|1|");
                        tvScanQr.setImageResource(R.drawable.thumpup_focus);
                        ToastUtils.showShort("点赞成功!");
                    } else {
                        ToastUtils.showShort("您已经点赞过了！");
                    }
                } else {
                    startJoinGroup();
                }
                break;
            case R.id.tv_material_share:
                Intent intent = new Intent(this, ClassMaterialShareActivity.class);
                intent.putExtra("data", (Serializable) mdownloadFilesList);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_material_return:
                // In landscape the return button only goes back to portrait. In portrait it asks
                // whether to leave the class.
                int orientation = this.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    showExitClassDialog("确定要离开该课堂？");
                }
                break;

            case R.id.tv_discuss_takephoto:
                // The photo popup's dismiss listener restores alpha 1.
                bgAlpha(0.85f);
                popupWindowPhoto.showAtLocation(tvDiscussTakephoto, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_material_notebook:
                callNotetool();
                break;
            case R.id.tv_material_question:
                intent = new Intent(this, StudentQuestionActivity.class);
                intent.putExtra("data", mClassInfo);
                startActivity(intent);
                break;
            case R.id.tv_discuss_screen:
                disposeScreenProjection();
                break;
            case R.id.tv_discuss_erase:
                // The eraser works only while the canvas is visible. It hides the color picker and
                // moves the focus icon to the eraser.
                if (tpDiscuss.getVisibility() == View.VISIBLE) {
                    mColorSelectView.setVisibility(View.GONE);
                    tpDiscuss.setModel(2);
                    setDrawableLeft(tvDiscussPen, R.drawable.ic_pen_common, "笔");
                    setDrawableLeft(tvDiscussErase, R.drawable.ic_erase_focus, "橡皮");
                }
                break;
            case R.id.tv_discuss_pen:
                // Three states: hidden goes to visible with the pen, visible with the pen goes to
                // hidden, visible with the eraser goes back to the pen.
                if (tpDiscuss.getVisibility() == View.VISIBLE) {
                    if (tpDiscuss.getModel() == 1) {
                        tpDiscuss.setVisibility(View.GONE);
                        setDrawableLeft(tvDiscussPen, R.drawable.ic_pen_common, "笔");
                        mColorSelectView.setVisibility(View.GONE);
                    } else {
                        tpDiscuss.setModel(1);
                        setDrawableLeft(tvDiscussErase, R.drawable.ic_erase_common, "橡皮");
                        setDrawableLeft(tvDiscussPen, R.drawable.ic_pen_focus, "笔");
                        mColorSelectView.setVisibility(View.VISIBLE);
                    }
                } else {
                    tpDiscuss.setVisibility(View.VISIBLE);
                    setDrawableLeft(tvDiscussPen, R.drawable.ic_pen_focus, "笔");
                    mColorSelectView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The popup is built once with the current list. Each later open refreshes the list after
     * showing, and a pick shows that url and sets the title.
     */
    private void showPopupMaterial() {
        if (mPopupSwitchMaterial == null) {
            mPopupSwitchMaterial = new PopupSwitchMaterial(getApplicationContext(), materialBeanList, new PopupCallback() {
                @Override
                public void click(String url, String filename) {
                    showMaterial(url);
                    tvMaterialTitle.setText(filename);
                }
            });
            mPopupSwitchMaterial.updateFocus(mCurIndex);
        }
        mPopupSwitchMaterial.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT)
                .setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
                .setOffsetX(-SizeUtils.dp2px(25))
                .showPopupWindow(clMaterialShowTitle);
        mPopupSwitchMaterial.updateList(materialBeanList);
    }

    /**
     * Checks in order: another projector, a connection in progress (the button reads "正在连接"),
     * already projecting (offer to disconnect), then overlay permission and group membership
     * before starting.
     */
    private void disposeScreenProjection() {
        if (mIsOtherScreenProjecting) {
            TipUtils.showToast(getApplicationContext(), 1, mScreenProjectingUser + "正在投屏！");
        } else {
            if (tvDiscussScreen.getText().equals("正在连接")) {
                ToastUtils.showShort("正在连接");
                return;
            }
            if (ConstDefine.isscreenprojecting) {
                showDisconnectProjection();
            } else {
                // From API 23 the overlay permission is required and a float view is created.
                // Below 23 projection starts without one.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(this)) {
                        showSuspensionDialog();
                    } else {
                        if (mGroupDiscussBean == null) {
                            TipUtils.showToast(getApplicationContext(), 1, "请先加入小组！");
                        } else {
                            createFloatView();
                            startSceenProjection();
                        }
                    }
                } else {
                    if (mGroupDiscussBean == null) {
                        TipUtils.showToast(getApplicationContext(), 1, "请先加入小组！");
                    } else {
                        startSceenProjection();
                    }
                }

            }

        }

    }

    /**
     * Marks the button as connecting, which disposeScreenProjection uses to block repeat taps. It
     * binds the service before sending Apply so the binder is ready for AllowStartScreen.
     */
    private void startSceenProjection() {
        KLog.i();
        setDrawableLeft(tvDiscussScreen, R.drawable.ic_screen_projecting, "正在连接");
        startScreenService();
        String str = "GS_ScreenToPC|Apply" + "|" + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
        TcpUtil.getInstance().sendMessage(str);
    }

    /**
     * Without camera permission on API 23+, this asks using REQUEST_SCAN_QRCODE;
     * onRequestPermissionsResult starts scanning once granted. Below 23 nothing happens.
     */
    private void startJoinGroup() {
        if (checkPermission(getApplicationContext(), "android.permission.CAMERA")) {
            startQrcode();
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_SCAN_QRCODE);
                }
            }
        }
    }

    /**
     * Opens the camera screen with the current group. A missing permission is requested with
     * REQUEST_CAMERA.
     */
    private void takephoto() {
        if (checkPermission(getApplicationContext(), "android.permission.CAMERA")) {
            Intent intent1 = new Intent();
            intent1.setClass(this, CameraActivity.class);
            intent1.putExtra("data", mGroupDiscussBean);
            startActivity(intent1);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);

                }
            }
        }
    }


    /**
     * A camera grant continues whichever action asked for it. A QR denial is dropped without a
     * message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                Intent intent1 = new Intent();
                intent1.setClass(this, CameraActivity.class);
                intent1.putExtra("data", mGroupDiscussBean);
                startActivity(intent1);
            } else {
                ToastUtils.showShort("没有相机权限");
            }

        } else if (requestCode == REQUEST_SCAN_QRCODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startQrcode();
        }
    }

    /**
     * Scans QR codes only, in portrait, inside the frame. The callback parses the same GroupInfo
     * layout as the onActivityResult path and sends the same join request.
     */
    private void startQrcode() {
        QrConfig options = new QrConfig.Builder()
                .setDesText("(识别二维码)")//扫描框下文字
                .setShowDes(false)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(true)//显示从相册选择按钮
                .setCornerColor(Color.WHITE)//设置扫描框颜色
                .setLineColor(Color.WHITE)//设置扫描线颜色
                .setLineSpeed(2000)//设置扫描线速度
                .setScanType(1)//设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
                .setScanViewType(1)//设置扫描框类型（取景框，边框，默认为取景框）
                .setCustombarcodeformat(25)
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setNeedCrop(true)
                .setIsOnlyCenter(true)//是否只识别框中内容(默认为全屏识别)
                .setTitleText("扫描二维码")//设置Title文字
                .setTitleBackgroudColor(getResources().getColor(R.color.base_color))//设置状态栏颜色
                .setTitleTextColor(0xffffffff)//设置Title文字颜色
                .setShowZoom(false)//是否手动调整焦距
                .setAutoZoom(false)
                .setFingerZoom(false)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setDoubleEngine(false)//设置双引擎识别 同时支持识别条形码和二维码
                .setOpenAlbumText("选择要识别的图片")//相册中显示的内容
                .setLooperScan(false)//连扫功能默认为false
                .setLooperWaitTime(5000)//连扫功能每次扫码完以及连扫功能开启情况下的扫码间隔
                .setScanLineStyle(1)
                .setAutoLight(false)
                .setShowVibrator(false)
                .create();
        QrManager.getInstance().init(options).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                KLog.i("onScanSuccess: " + result);
                String msg = result.getContent();
                if (msg == null) {
                    return;
                }
                String[] infos = msg.split("\\|");
                if (!"GroupInfo".equals(infos[0])) {
                    return;
                }
                mGroupDiscussBean = new GroupDiscussBean();
                mGroupDiscussBean.setGroupNumber(infos[1]);
                mGroupDiscussBean.setGroupName(infos[2]);
                mGroupDiscussBean.setFtpIp(infos[3]);
                mGroupDiscussBean.setScreenPort(Integer.valueOf(infos[4]));
                mGroupDiscussBean.setGroupFtpPort(Integer.valueOf(infos[5]));
                mGroupDiscussBean.setFtpPath(infos[6]);
                ConstDefine.screen_projection_ip = infos[3];
                ConstDefine.screen_projection_port = Integer.valueOf(infos[4]);
                if (infos.length > 7) {
                    ConstDefine.pcwidth = Integer.valueOf(infos[7]);
                    ConstDefine.pcheight = Integer.valueOf(infos[8]);
                }

                String s = "GS_ApplyJoinGroup|" + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
                TcpUtil.getInstance().sendMessage(s);
            }
        });
    }


    /**
     * Both buttons only dismiss. The dialog shares the inputdialog field with
     * showSuspensionDialog.
     */
    private void showChangeGroup() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_change_group, null, false);
        inputdialog = new Dialog(MaterialShowActivityV6.this, R.style.dialog);
        inputdialog.setContentView(view);
        Window dialogWindow = inputdialog.getWindow();//设置Dialog警示宽度
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT; //高度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        inputdialog.setCanceledOnTouchOutside(false);
        inputdialog.show();
        View changeSure = view.findViewById(R.id.tv_change_group_sure);
        View changeCancle = view.findViewById(R.id.tv_change_group_cancel);
        changeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputdialog.dismiss();
            }
        });
        changeCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputdialog.dismiss();
            }
        });
    }

    /**
     * Sets the text and puts the drawable in the top slot of the compound drawables, 10 dp from
     * the text.
     */
    private void setDrawableLeft(TextView view, int resid, String str) {
        view.setText(str);
        Drawable drawable = getApplicationContext().getResources().getDrawable(resid);
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        view.setCompoundDrawablePadding(SizeUtils.dp2px(10));
    }

    /**
     * 开启笔记
     */
    private void callNotetool() {
        // Passes the logged-in user's school, ID, name, type and token to the note tool. Both
        // callbacks are empty.
        NoteToolManager.getInstance().openZenrerenNoteTool(this, ConstDefine.notebook_Url,
                CurrentUser.SchoolID,
                CurrentUser.UserID,
                CurrentUser.UserName,
                CurrentUser.UserType,
                CurrentUser.Token,
                ConstDefine.SysID,
                "智慧课堂",
                ConstDefine.SubjectID,
                "class1",
                "我的笔记",
                new OpenNoteCallBack() {
                    @Override
                    public void onSuccess(String data) {
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
    }

    /**
     * Builds a new full-screen dialog with its own canvas each time. It is stored in
     * bottomSheetDialog so the end of a discussion can dismiss it. A long press on its eraser
     * clears at once, with no prompt.
     */
    private void showWhiteboard() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_whiteboard, null, false);
        TPView tpWhiteboard = (TPView) view.findViewById(R.id.tp_whiteboard);
        TextView tverase = (TextView) view.findViewById(R.id.tv_whiteboard_erase);
        TextView tvpen = (TextView) view.findViewById(R.id.tv_whiteboard_pen);
        View ivclose = view.findViewById(R.id.iv_whiteboard_close);
        tpWhiteboard.initBitmap("whiteboard");
        bottomSheetDialog = new Dialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        Window dialogWindow = bottomSheetDialog.getWindow();//设置Dialog警示宽度
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.whiteboardDilaog);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度 高度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        bottomSheetDialog.show();
        ivclose.setOnClickListener(new View.OnClickListener() {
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
     * One vote dialog is reused. Field 2 is the action, and the question ID is field 3 only when
     * there are exactly 4 fields. Voted reads fields 3 and 4.
     */
    private void showVoteDialog(String msg) {
        if (melectronicVoteDialog == null) {
            melectronicVoteDialog = new ElectronicVoteDialog(MaterialShowActivityV6.this, R.style.dialog);
        }
        String[] info = msg.split("\\|");
        if (info[2].equals("Start")) {
            String questionid = info.length == 4 ? info[3] : "";
            melectronicVoteDialog.initVote(questionid, CurrentUser.UserID);
            melectronicVoteDialog.show();
        } else if (info[2].equals("Stop")) {
            String questionid = info.length == 4 ? info[3] : "";
            melectronicVoteDialog.setVoteStop(questionid);
        } else if (info[2].equals("Again")) {
            TipUtils.showToast(getApplicationContext(), 1, "请重新开始表决");
            String questionid = info.length == 4 ? info[3] : "";
            melectronicVoteDialog.initVote(questionid, CurrentUser.UserID);
            melectronicVoteDialog.show();
        } else if (info[2].equals("Close")) {
            melectronicVoteDialog.dismiss();
        } else if (info[2].equals("GetStudentVote")) {
            TipUtils.showToast(getApplicationContext(), 2, "提交成功");
        } else if (info[2].equals("Voted")) {
            melectronicVoteDialog.setVoted(info[3], info[4]);
            melectronicVoteDialog.show();
        }
    }


    /**
     * The first call builds and shows the popup, 250 dp tall with the notebook entry or 175 dp
     * without. Later calls toggle it. The badge count follows the download list on every call.
     */
    private void showToolPopu() {
        KLog.i();
        if (mToolPopu == null) {
            if (ConstDefine.isnotebookable) {
                mToolPopu = new PopupWindow(SizeUtils.dp2px(200), SizeUtils.dp2px(250));
            } else {
                mToolPopu = new PopupWindow(SizeUtils.dp2px(200), SizeUtils.dp2px(175));
            }
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_material_tool, null);
            tvshareCount = (TextView) view.findViewById(R.id.tv_material_share);
            mToolPopu.setBackgroundDrawable(new BitmapDrawable());
            mToolPopu.setFocusable(true);
            mToolPopu.setContentView(view);
            bgAlpha(0.85f);
            mToolPopu.showAsDropDown(ivMaterialTool);
            view.findViewById(R.id.tv_material_notebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callNotetool();
                    mToolPopu.dismiss();
                }
            });
            view.findViewById(R.id.tv_material_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mToolPopu.dismiss();
                    Intent intent = new Intent(MaterialShowActivityV6.this, ClassMaterialShareActivity.class);
                    intent.putExtra("data", (Serializable) mdownloadFilesList);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
            view.findViewById(R.id.tv_material_question).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mToolPopu.dismiss();
                    Intent intent = new Intent(MaterialShowActivityV6.this, StudentQuestionActivity.class);
                    intent.putExtra("data", mClassInfo);
                    startActivity(intent);
                }
            });
            LinearLayout notebook = (LinearLayout) view.findViewById(R.id.ll_notebook);
            if (!ConstDefine.isnotebookable) {
                notebook.setVisibility(View.GONE);
            }
            mToolPopu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgAlpha(1f);
                }
            });
            mShareBadge = new QBadgeView(getApplicationContext());
            mShareBadge.bindTarget(tvshareCount)
                    .setBadgeGravity(Gravity.TOP | Gravity.START)
                    .setGravityOffset(20, 0, true)
                    .setBadgeNumber(mdownloadFilesList.size());
        } else {
            if (mToolPopu.isShowing()) {
                mToolPopu.dismiss();
            } else {
                bgAlpha(0.85f);
                mToolPopu.showAsDropDown(ivMaterialTool);
            }
        }
        mShareBadge.setBadgeNumber(mdownloadFilesList.size());
    }


    /**
     * Does nothing while video is in front. Otherwise it sets window alpha, where 1 also clears
     * the dim flag and any other value sets it.
     */
    private void bgAlpha(float bgAlpha) {
        if (current_fragment != null) {
            if (current_fragment.equals(mVideoFragment)) {
                return;
            }
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        getWindow().setAttributes(lp);

    }

    private void showDisconnectProjection() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("断开投屏")
                .setMessage("确认断开投屏？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        disconnectScreen();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Only while projecting: reset the button and flag, stop capture, send Cancel with the group
     * number, and stop the service's recording if bound.
     */
    private void disconnectScreen() {
        if (ConstDefine.isscreenprojecting) {
            setDrawableLeft(tvDiscussScreen, R.drawable.ic_screen_projection_common, "投屏");
            ConstDefine.isscreenprojecting = false;
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }
            String s = "GS_ScreenToPC|Cancel" + "|" + mGroupDiscussBean.getGroupNumber() + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
            TcpUtil.getInstance().sendMessage(s);
            if (myBinder != null) {
                myBinder.stopScreen();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsBackground = true;
        KLog.i();
    }

    /**
     * Returning from background with the link down starts a reconnect cycle 200 ms later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsBackground) {
            mIsBackground = false;
            if (!TcpUtil.getInstance().isconnect()) {
                mConnectCount = 0;
                mHandler.sendEmptyMessageDelayed(MSG_TCP_RECONNECT, 200);
            }
        }
        KLog.i();
    }

    /**
     * Back asks for confirmation instead of finishing.
     */
    @Override
    public void onBackPressed() {
        showExitClassDialog("确定要离开该课堂？");
    }

    /**
     * Keeps the binder that AllowStartScreen and disconnectScreen use.
     */
    private class Mycon implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            myBinder = (ScreenService.MyBinder) iBinder;
            ScreenService screenService = myBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

    }

    /**
     * Leaving sends an exit message and GS_LeavePC (with an empty group number if not in a group)
     * when connected, then finishes; onDestroy closes the link.
     */
    private void showExitClassDialog(String contents) {
        KLog.i(contents);
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(contents)
                .addAction("停留课堂", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "离开课堂", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        if (TcpUtil.getInstance().isconnect()) {
                            TcpUtil.getInstance().sendMessage("PS_StudentExitClass");
                            String joinGroupId = mGroupDiscussBean == null ? "" : mGroupDiscussBean.getGroupNumber();
                            String msg = "GS_LeavePC|" + joinGroupId + "|" + CurrentUser.UserID + "|" + CurrentUser.UserName;
                            TcpUtil.getInstance().sendMessage(msg);
                        }
                        dialog.dismiss();
                        finish();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * "Go to settings" opens the overlay permission screen. Its result returns under
     * REQUEST_OVERLAY_PERMISSION, which retries projection.
     */
    private void showSuspensionDialog() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_suspension_permission, null, false);
        inputdialog = new Dialog(this, R.style.dialog);
        inputdialog.setContentView(view);
        Window dialogWindow = inputdialog.getWindow();//设置Dialog警示宽度
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT; //宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; //高度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        inputdialog.setCanceledOnTouchOutside(false);
        inputdialog.show();
        View gotoSet = view.findViewById(R.id.tv_go_setting);
        View ivclose = view.findViewById(R.id.iv_suspension_close);
        gotoSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputdialog.dismiss();
                requestOverlayPermission();
            }
        });
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputdialog.dismiss();
            }
        });
    }


    /**
     * Built once in init(). It offers the camera or the gallery, and dismissing it restores full
     * window alpha.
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

    /**
     * One image in a grid whose cells are a third of the screen minus 5 px, e.g. 1080 gives 355.
     * The result returns under REQUEST_CODE_PHOTO.
     */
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

    /**
     * Uploads to the group's FTP server and folder. The progress listener emits true or false on
     * two specific step strings.
     */
    private void uploadPhoto(final String filepath) {
        mKProgressHUD.setLabel("正在上传文件...").show();
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        FTPManager ftpManager = new FTPManager(mGroupDiscussBean.getFtpIp(), mGroupDiscussBean.getGroupFtpPort(), mGroupDiscussBean.getFtpUser(), mGroupDiscussBean.getFtpPwd());
                        ftpManager.uploadSingleFile(filepath, mGroupDiscussBean.getFtpPath(), new FTPManager.UploadProgressListener() {
                            boolean result = false;

                            @Override
                            public void onUploadProgress(String currentStep, long uploadSize, File file) {
                                KLog.i(currentStep + " progress " + uploadSize);
                                if (currentStep.equals("ftp文件上传成功")) {
                                    emitter.onNext(true);
                                } else if (currentStep.equals("ftp文件上传失败")) {
                                    emitter.onNext(false);
                                }
                            }
                        });

                    }
                })
                .compose(Transformer.<Boolean>switchSchedulers())
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mKProgressHUD.dismiss();
                        if (aBoolean) {
                            // Only the file name after the last '/' is reported, e.g. "/a/b.jpg"
                            // sends GS_UploadFile|b.jpg.
                            String msg = filepath.substring(filepath.lastIndexOf("/") + 1);
                            String string = "GS_UploadFile|" + msg;
                            TcpUtil.getInstance().sendMessage(string);
                            ToastUtils.showShort("文件上传成功");
                        } else {
                            ToastUtils.showShort("文件上传失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error also dismisses the HUD, so the spinner does not stay up.
                        ToastUtils.showShort("文件上传失败");
                        mKProgressHUD.dismiss();
                    }
                });
    }

}
