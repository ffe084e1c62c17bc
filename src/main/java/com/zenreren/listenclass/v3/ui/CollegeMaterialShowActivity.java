/*
 * Displays one teaching material at a time, picked from a list passed in the launching intent.
 * Each file's type, as reported by FileUtils.whatFileType, selects one of five reusable fragments
 * inside fl_container, or a text message for PPT, unsupported and empty URLs. A drawing overlay
 * (TPView) sits over the material, with pen, eraser, undo, clear and colour/size controls. The
 * overlay and its tool bar appear only in landscape, and mIsDrawPen records whether drawing should
 * come back after a rotation. The requested screen orientation is set in three places: the title
 * buttons, the return button and a sensor listener. onCreate must call initView before init,
 * because init and setListener read the view fields that initView fills.
 */
package com.zenreren.listenclass.v3.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.SizeUtils;
import com.mellevia.stu.notetool.ImageEdit.IMGColorGroup;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.common.MaterialType;
import com.zenreren.listenclass.common.PopupCallback;
import com.zenreren.listenclass.fragment.AudioFragment;
import com.zenreren.listenclass.fragment.ImageviewFragment;
import com.zenreren.listenclass.fragment.PdfFragment;
import com.zenreren.listenclass.fragment.VideoFragment;
import com.zenreren.listenclass.fragment.WebviewFragment;
import com.zenreren.listenclass.ui.BaseActivity;
import com.zenreren.listenclass.util.FileUtils;
import com.zenreren.listenclass.util.OpenFileUtils;
import com.zenreren.listenclass.view.MarqueeTextView;
import com.zenreren.listenclass.view.MaterialView;
import com.zenreren.listenclass.view.PopupSwitchMaterial;
import com.zenreren.listenclass.view.TPView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Serves as the shared click handler for the five title and tool buttons wired in initView; the
 * switch and undo buttons and the eraser's long press get their own anonymous listeners.
 */
public class CollegeMaterialShowActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout mClMaterialRoot;
    private MaterialView mFlContainer;
    private ConstraintLayout mClMaterialShowTitle;
    private TextView mTvMaterialReturn;
    private MarqueeTextView mTvMaterialTitle;
    private ImageView mIvMaterialTool;
    private ImageView mTvScanQr;
    private ImageView mIvSwitchMaterial;
    private View mViewContainer;
    private TextView mTvWaitClass;
    private TPView mTpDiscuss;
    private ConstraintLayout mClMaterialShowTool;
    private ImageView mTvCollegePen;
    private ImageView mTvCollegeEraser;
    private ImageView mTvMaterialShare;
    private ImageView mIvPenRevoke;
    private TextView mTvMaterialDiscuss;
    private TextView mTvNoSupport;
    private View mColorSelectView;
    private ConstraintLayout mClDiscussTools;
    private TextView mTvDiscussPen;
    private TextView mTvDiscussErase;
    private ImageView mIvDiscussSplit;
    private TextView mTvDiscussScreen;
    private TextView mTvDiscussWhiteboard;
    private TextView mTvDiscussTakephoto;

    private ImageviewFragment mImageviewFragment;
    private WebviewFragment mWebviewFragment;
    private VideoFragment mVideoFragment;
    private AudioFragment mAudioFragment;
    private PdfFragment mPdfFragment;
    private List<MaterialBean> materialBeanList = new ArrayList<>();
    /**
     * Position in materialBeanList of the material shown on entry; taken from the intent, default
     * 0.
     */
    private int mCurIndex;
    private ClassInfo mClassInfo;
    private Fragment current_fragment; // 表示已经显示或隐藏的Fragment，当前的Fragment
    /**
     * Holds the latest PPT URL so that the reusable "open externally" listener opens whichever PPT
     * was shown last.
     */
    private String mfileurl;
    /**
     * Created lazily on first use and then reused, so its list and focus persist between openings.
     */
    private PopupSwitchMaterial mPopupSwitchMaterial;
    // 已选定颜色
    private int mSelectedColor;
    //是否画笔
    private boolean mIsDrawPen = false;
    /**
     * Kept in a field so onDestroy can disable the sensor listener that setListener enabled.
     */
    private OrientationEventListenerImpl mOrientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_material_show);
        initView();
        init();
    }

    @Override
    protected void onDestroy() {
        // Disabling before super.onDestroy stops sensor callbacks from calling
        // setRequestedOrientation on a finishing activity.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDestroy();
    }

    private void init() {
        // getSerializableExtra returns null for a missing extra, so mClassInfo can be null.
        mClassInfo = (ClassInfo) getIntent().getSerializableExtra("data");
        mCurIndex = getIntent().getIntExtra("index", 0);
        // Unchecked cast of the serialized list. If the "MaterialList" extra is missing the list
        // is null, and the get call in setListener then throws a NullPointerException.
        materialBeanList = (List<MaterialBean>) getIntent().getSerializableExtra("MaterialList");

        // The fragments are created once and reused for every switch. startFragmentAdd depends on
        // this, because it compares fragments by identity to decide between add, show and hide.
        mTpDiscuss.initBitmap("whiteboard");
        mImageviewFragment = ImageviewFragment.newInstance();
        mWebviewFragment = WebviewFragment.newInstance();
        mVideoFragment = VideoFragment.newInstance();
        mAudioFragment = AudioFragment.newInstance();
        mPdfFragment = PdfFragment.newInstance();

        setColorSelectListener();
        setListener();
    }

    private void setListener() {
        mTvCollegeEraser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the eraser's normal click (mode 2)
                // does not also fire after the clear dialog opens.
                showClearCanvas();
                return true;
            }
        });
        // Throws an IndexOutOfBoundsException if the intent's index is outside the list, for
        // example index 3 with a two-item list.
        mTvMaterialTitle.setText(materialBeanList.get(mCurIndex).getFileName());
        // Posts the first showMaterial call 250 ms later on the title view's handler, so it runs
        // after onCreate has returned rather than inside it.
        mClMaterialShowTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMaterial(materialBeanList.get(mCurIndex).getFileUrl());
            }
        },250);
        mIvSwitchMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMaterial();
            }
        });
        mIvPenRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTpDiscuss.revoke();
            }
        });
        mOrientationListener = new OrientationEventListenerImpl(this);
        mOrientationListener.enable();
    }

    private void showPopupMaterial() {
        if (mPopupSwitchMaterial ==null){
            // Uses the application context. Picking an item shows that URL and sets the title from
            // the name passed back. mCurIndex is not changed here.
            mPopupSwitchMaterial = new PopupSwitchMaterial(getApplicationContext(), materialBeanList, new PopupCallback() {
                @Override
                public void click(String url, String name) {
                    showMaterial(url);
                    mTvMaterialTitle.setText(name);
                }
            });
            // Focus is set from mCurIndex only when the popup is first built; later openings only
            // refresh the list.
            mPopupSwitchMaterial.updateFocus(mCurIndex);
        }
        // 85 combines Gravity.BOTTOM (80) with Gravity.RIGHT (5). The popup is anchored to the
        // title bar and shifted 25 dp left.
        mPopupSwitchMaterial.setPopupGravity(85) // alignParent,底部右对齐
                .setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
                .setOffsetX(-SizeUtils.dp2px(25)).showPopupWindow(mClMaterialShowTitle);//传入依附的控件
        mPopupSwitchMaterial.updateList(materialBeanList);
    }

    private void judgeShowTitle() {
        // Acts only while the title bar is GONE. It clears the fullscreen window flag, then starts
        // the title's slide-in animation before making it visible.
        if (mClMaterialShowTitle.getVisibility() == View.GONE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Animation tool_anim_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_tool_show);
            Animation title_anim_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_material_title_show);
            mClMaterialShowTitle.startAnimation(title_anim_show);
            mClMaterialShowTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both message views, then routes by file type. Fragment branches hand the URL to the
     * fragment before startFragmentAdd adds or shows it. Video and audio call
     * setConstraintSet(true) so the fragment extends under a translucent title. The other types
     * place the container below the title.
     */
    private void showMaterial(String fileUrl) {
        mTvWaitClass.setVisibility(View.GONE);
        mTvNoSupport.setVisibility(View.GONE);
        MaterialType fileType = FileUtils.whatFileType(fileUrl);
        KLog.i(fileUrl);
        if (fileType == MaterialType.IMAGE) {//图片
            setConstraintSet(false);
            judgeShowTitle();
            mImageviewFragment.show(fileUrl);
            startFragmentAdd(mImageviewFragment, "ImageviewFragment");
        } else if (fileType == MaterialType.HTML) {//HTML
            setConstraintSet(false);
            judgeShowTitle();
            mWebviewFragment.show(fileUrl);
            startFragmentAdd(mWebviewFragment, "WebviewFragment");
        } else if (fileType == MaterialType.VIDEO) {//视频
            setConstraintSet(true);
            mVideoFragment.show(fileUrl);
            startFragmentAdd(mVideoFragment, "VideoFragment");
        } else if (fileType == MaterialType.AUDIO) {//音频
            setConstraintSet(true);
            mAudioFragment.show(fileUrl);
            startFragmentAdd(mAudioFragment, "AudioFragment");
        } else if (fileType == MaterialType.PDF) {
            setConstraintSet(false);
            mPdfFragment.show(fileUrl);
            startFragmentAdd(mPdfFragment, "PdfFragment");
        } else if (fileType == MaterialType.PPT) {//ppt
            setConstraintSet(false);
            // No fragment is used for PPT, so the current one is hidden and the message view
            // becomes a tappable link.
            hideFragment();
            judgeShowTitle();
            mfileurl = fileUrl;
            mTvNoSupport.setText("点击跳转到外部程序打开");
            mTvNoSupport.setVisibility(View.VISIBLE);
            mTvNoSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the file externally only if a fixed package is installed; otherwise a
                    // toast asks the user to install it.
                    if (OpenFileUtils.isAppInstalled(CollegeMaterialShowActivity.this, "cn.wps.moffice_eng")) {//判断是否安装有对应程序
                        OpenFileUtils.openfile(mfileurl, CollegeMaterialShowActivity.this);
                    } else {
                        Toast.makeText(CollegeMaterialShowActivity.this, "请安WPS后进行预览", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            setConstraintSet(false);
            // Covers every other type, including an empty URL. An empty URL shows the waiting text
            // and resets the title. Any other URL shows the unsupported message.
            hideFragment();
            judgeShowTitle();
            if (!"".equals(fileUrl)) {
                // Clears any listener left by an earlier PPT, so tapping the unsupported message
                // does nothing.
                mTvNoSupport.setOnClickListener(null);
                mTvNoSupport.setText("不支持此资料显示");
                mTvNoSupport.setVisibility(View.VISIBLE);
            } else {
                mTvWaitClass.setVisibility(View.VISIBLE);
                mTvMaterialTitle.setText("智慧课堂");
            }
        }
    }

    /**
     * 隐藏当前Fragment
     */
    private void hideFragment() {
        // Hides without clearing current_fragment, so startFragmentAdd can later see the same
        // fragment as hidden and show it again.
        if (current_fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(current_fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 调取下一个Fragment
     */
    private void startFragmentAdd(Fragment fragment, String Tag) {
        // Example: image is current and video is new and not yet added, so image is hidden and
        // video added in one transaction. Switching back to the image finds it already added, so
        // video is hidden and image shown. Showing the image again after a PPT hid it takes the
        // same-fragment branch and re-shows it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current_fragment == null) { //表示第一次进入
            // On the first call the fragment is added and made current. The branch below then sees
            // the same, visible fragment and commits nothing more on this transaction.
            ft.add(R.id.fl_container, fragment, Tag).commitAllowingStateLoss();
            //当前Fragment为获得的Fragment赋值
            current_fragment = fragment;
        }
        //判断新的Fragment和当前的Fragment是否相等
        if (current_fragment != fragment) {
            // 判断是否已经添加才显示add  不然会重复添加
            if (!fragment.isAdded()) {
                //表示不相等,所以将current_fragment隐藏,获得最新的(即fragment)把它显示出来
                ft.hide(current_fragment).add(R.id.fl_container, fragment).commitAllowingStateLoss();
            } else {
                // show rather than add, because adding an already-added fragment to a
                // FragmentManager throws.
                ft.hide(current_fragment).show(fragment).commitAllowingStateLoss();
            }
            //当前Fragment为获得的Fragment赋值
            current_fragment = fragment;
        } else {
            // 防止隐藏后不再显示
            if (fragment.isHidden()) {
                // Only a hidden fragment needs a commit. A visible current fragment leaves the
                // transaction uncommitted.
                ft.show(current_fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Clones the root's current constraints, edits them and applies them back. Side 3 is
     * ConstraintSet.TOP, 4 is BOTTOM and 0 is PARENT_ID. With ischage true the container's top
     * goes to the parent's top, under a translucent title. With false the container's top goes to
     * the title's bottom. Both paths set the title's top margin to 0 and make the title visible.
     */
    private void setConstraintSet(boolean ischage) {
        KLog.i();
        mClMaterialShowTitle.setVisibility(View.VISIBLE);
        ConstraintSet old = new ConstraintSet();
        old.clone(mClMaterialRoot);
        if (ischage){
            mClMaterialShowTitle.setBackgroundResource(R.color.translucent_background);
            old.setMargin(mClMaterialShowTitle.getId(),3,SizeUtils.dp2px(0f));
            KLog.i("  clMaterialShowTitle.getTop() "+mClMaterialShowTitle.getTop());
            old.connect(R.id.fl_container, 3, 0, 3);
        }else {
            mClMaterialShowTitle.setBackgroundResource(R.drawable.shape_material_top_bg);
            old.setMargin(mClMaterialShowTitle.getId(),3,SizeUtils.dp2px(0f));
            old.connect(R.id.fl_container, 3, R.id.cl_material_show_title, 4);
        }
        //设置完约束，一定要重新应用到布局中，才会生效
        old.applyTo(mClMaterialRoot);
    }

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
                .addAction(0, "清除", 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        mTpDiscuss.clear();
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 颜色监听事件
     */
    private void setColorSelectListener() {
        // Both groups live inside the colour picker view, not in the activity layout directly.
        final IMGColorGroup imgColorGroup = (IMGColorGroup) mColorSelectView.findViewById(R.id.cg_colors);
        final RadioGroup imgSizeGroup = (RadioGroup) mColorSelectView.findViewById(R.id.cg_sizes);

        imgColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                KLog.i();
                // Stores the colour as well as applying it, so it can be re-checked below.
                mSelectedColor = imgColorGroup.getCheckColor();
                mTpDiscuss.setPaintColor(mSelectedColor);
            }
        });

        imgSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                KLog.i(imgSizeGroup.getCheckedRadioButtonId());
                // Maps the three size buttons to widths 4, 6 and 10. Any other id, such as -1 for
                // a cleared group, leaves the width unchanged.
                if (imgSizeGroup.getCheckedRadioButtonId() == R.id.cr_size1) {
                    mTpDiscuss.setPaintSzie(4);
                } else if (imgSizeGroup.getCheckedRadioButtonId() == R.id.cr_size2) {
                    mTpDiscuss.setPaintSzie(6);
                } else if (imgSizeGroup.getCheckedRadioButtonId() == R.id.cr_size3) {
                    mTpDiscuss.setPaintSzie(10);
                }
            }
        });

        // Re-checks a stored colour only when one is set; 0 is treated as no colour chosen.
        if (mSelectedColor != 0) {
            imgColorGroup.setCheckColor(mSelectedColor);
        }
    }

    private void initView() {
        mClMaterialRoot = findViewById(R.id.cl_material_root);
        mFlContainer = findViewById(R.id.fl_container);
        mClMaterialShowTitle = findViewById(R.id.cl_material_show_title);
        mTvMaterialReturn = findViewById(R.id.tv_material_return);
        mTvMaterialTitle = findViewById(R.id.tv_material_title);
        mIvMaterialTool = findViewById(R.id.iv_material_tool);
        mTvScanQr = findViewById(R.id.tv_scan_qr);
        mIvSwitchMaterial = findViewById(R.id.iv_switch_material);
        mViewContainer = findViewById(R.id.view_container);
        mTvWaitClass = findViewById(R.id.tv_wait_class);
        mTpDiscuss = findViewById(R.id.tp_discuss);
        mClMaterialShowTool = findViewById(R.id.cl_material_show_tool);
        mTvCollegePen = findViewById(R.id.tv_college_pen);
        mTvCollegeEraser = findViewById(R.id.tv_college_eraser);
        mTvMaterialShare = findViewById(R.id.tv_material_share);
        mIvPenRevoke = findViewById(R.id.iv_pen_revoke);
        mTvMaterialDiscuss = findViewById(R.id.tv_material_discuss);
        mTvNoSupport = findViewById(R.id.tv_no_support);
        mColorSelectView = findViewById(R.id.view_color_select);
        mClDiscussTools = findViewById(R.id.cl_discuss_tools);
        mTvDiscussPen = findViewById(R.id.tv_discuss_pen);
        mTvDiscussErase = findViewById(R.id.tv_discuss_erase);
        mIvDiscussSplit = findViewById(R.id.iv_discuss_split);
        mTvDiscussScreen = findViewById(R.id.tv_discuss_screen);
        mTvDiscussWhiteboard = findViewById(R.id.tv_discuss_whiteboard);
        mTvDiscussTakephoto = findViewById(R.id.tv_discuss_takephoto);

        // Only these five views route to onClick; their ids are the cases of its switch.
        mIvMaterialTool.setOnClickListener(this);
        mTvMaterialReturn.setOnClickListener(this);
        mTvCollegePen.setOnClickListener(this);
        mTvCollegeEraser.setOnClickListener(this);
        mTvMaterialShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        KLog.i();
        switch (v.getId()) {
            case R.id.iv_material_tool:
                switchScreenOrientation();
                break;
            case R.id.tv_material_return:
                // Compares raw values: 2 is ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT.
                // ORIENTATION_UNDEFINED (0) makes return do nothing.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == 2) {//横屏
                    // In landscape, return drops back to portrait and hides the drawing tools
                    // instead of finishing. mIsDrawPen is left as it was.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mClMaterialShowTool.setVisibility(View.GONE);
                    mTpDiscuss.setVisibility(View.GONE);
                    mTvCollegePen.setImageResource(R.drawable.ic_college_pen_unfocus);
                    mColorSelectView.setVisibility(View.GONE);
                } else if (orientation == 1) {//竖屏
                    finish();
                }
                break;
            case R.id.tv_college_pen:
                // Pen states: with the overlay hidden, a tap shows it and sets mIsDrawPen. With
                // the overlay visible in pen mode (1), a tap hides it. With it visible in another
                // mode, a tap switches to pen mode. Every tap while the overlay is visible clears
                // mIsDrawPen.
                if (mTpDiscuss.getVisibility()==View.VISIBLE){
                    mIsDrawPen = false;
                    // 模式1为画笔
                    if (mTpDiscuss.getModel() == 1) {
                        mTpDiscuss.setVisibility(View.GONE);
                        mTvCollegePen.setImageResource(R.drawable.ic_college_pen_unfocus);
                        mColorSelectView.setVisibility(View.GONE);
                    }else {
                        mTpDiscuss.setModel(1);
                        mTvCollegePen.setImageResource(R.drawable.ic_college_pen_focus);
                        mTvCollegeEraser.setImageResource(R.drawable.ic_college_eraser_unfocus);
                        mColorSelectView.setVisibility(View.VISIBLE);
                    }
                }else {
                    mIsDrawPen = true;
                    mTpDiscuss.setVisibility(View.VISIBLE);
                    mTvCollegePen.setImageResource(R.drawable.ic_college_pen_focus);
                    mColorSelectView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_college_eraser:
                // The eraser only changes mode while the overlay is visible. The colour picker
                // stays as it is.
                if (mTpDiscuss.getVisibility()==View.VISIBLE){
                    // 模式2为橡皮擦
                    mTpDiscuss.setModel(2);
                    mTvCollegePen.setImageResource(R.drawable.ic_college_pen_unfocus);
                    mTvCollegeEraser.setImageResource(R.drawable.ic_college_eraser_focus);
                }
                break;
            case R.id.tv_material_share:
                // Opens the same material popup as the switch button.
                showPopupMaterial();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KLog.i();
        // Rebuilds tool visibility from the new orientation whenever the activity receives a
        // configuration change.
        disposeScreenOrientation();
    }

    private void disposeScreenOrientation() {
        // Any value other than landscape (2), including undefined, takes the portrait branch,
        // which hides all drawing UI. Landscape restores the overlay only while mIsDrawPen is
        // true.
        if (getResources().getConfiguration().orientation == 2) {//横屏
            mClMaterialShowTool.setVisibility(View.VISIBLE);
            if (mIsDrawPen){
                mTpDiscuss.setVisibility(View.VISIBLE);
                mColorSelectView.setVisibility(View.VISIBLE);
            }
        } else {//竖屏
            mClMaterialShowTool.setVisibility(View.GONE);
            mColorSelectView.setVisibility(View.GONE);
            mTpDiscuss.setVisibility(View.GONE);
        }
    }

    // 判断是横屏就切换为竖屏，判断是竖屏就切换为横屏
    private void switchScreenOrientation() {
        // Flips between fixed portrait and fixed landscape based on the current configuration. It
        // does not update the listener's mLastRequested.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The fixed request turns the screen and holds until the sensor listener sees the
            // device turned to another orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 监听屏幕方向
     */
    class OrientationEventListenerImpl extends OrientationEventListener {

        /**
         * Inner class, so setRequestedOrientation below acts on the enclosing activity.
         */
        public OrientationEventListenerImpl(Context context) {
            super(context);
        }

        /**
         * Starts as UNSPECIFIED, so the first reading inside any range always triggers a request.
         */
        private int mLastRequested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        /**
         * Called on every sensor change; it requests an orientation only when the sensed one
         * changes, so a request from the title buttons holds until the device is turned.
         */
        @Override
        public void onOrientationChanged(int rotation) {
            KLog.i("旋转角度：","rotation = "+rotation);
            // A rotation of -1 (ORIENTATION_UNKNOWN, device flat) and 136–224 match no range. They
            // stay UNSPECIFIED and request nothing.
            int requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            if (rotation >= 0 && rotation <= 45 || rotation >= 315) {
                //竖屏
                requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            // The ranges share their edges and the last matching range wins, so 315 ends as
            // LANDSCAPE.
            if (rotation >= 225 && rotation <= 315) {
                //横屏
                requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            // Example: 45 first matches portrait, then this range, so it becomes
            // REVERSE_LANDSCAPE; 90 also gives REVERSE_LANDSCAPE.
            if (rotation >= 45 && rotation <= 135) {
                //反向横屏
                requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            // Requests only on a change of sensed range. Example: readings 90, 100, 120 make one
            // REVERSE_LANDSCAPE request, and a later 270 makes one LANDSCAPE request.
            if (requested != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && requested != mLastRequested) {
                mLastRequested = requested;
                setRequestedOrientation(requested);
            }

        }
    }

}
