package com.zenreren.listenclass.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.StudentQuestionAdapter;
import com.zenreren.listenclass.bean.BrainStormBean;
import com.zenreren.listenclass.bean.BrainStormViewPointBean;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.util.FileUtils;
import com.zenreren.listenclass.util.MyGlideEngine;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.ftp.FTPManager;
import com.zenreren.listenclass.view.MarqueeTextView;
import com.socks.library.KLog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 小组头脑风暴界面
 */
public class BrainSotrmingActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvMaterialReturn;
    private MarqueeTextView tvMaterialTitle;//课件标题
    private TextView tvBrainCountDown;//倒计时
    private TextView tvBrainDate;//创建日期
    private TextView tvBrainTitle;//创建标题
    private LinearLayout llBrainStormMaterial;//课件列表
    private EditText etStudentQuestionContent;
    private TextView tvCommit;
    private ImageView ivImageMaterial;
    private ImageView ivAddImage;//拍照按钮
    private RecyclerView rvQuestionImg;//填写问题的照片列表
    private int mDuration;
    private static final int MSG_UPDATE_TIME = 0;
    private BrainStormBean mBrainStormBean;
    private ClassInfo mClassInfo;
    private StudentQuestionAdapter mStudentQuestionAdapter;
    private KProgressHUD mKProgressHUD;
    private Disposable mUploadDisposable;

    private int REQUEST_CAMERA = 4;
    private final int REQUEST_CODE_PHOTO = 5;

    /**
     * 选中的图片列表
     */
    private List<String> mimagelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brain_sotrming);

        //设置状态栏颜色
        getWindow().setStatusBarColor(Color.parseColor("#0e94fd"));
        // Registered here and unregistered in onDestroy. The pair must stay balanced, or
        // receiveMessage keeps firing for a finished screen.
        EventBus.getDefault().register(this);
        mBrainStormBean = (BrainStormBean) this.getIntent().getSerializableExtra("data");
        mClassInfo = (ClassInfo) this.getIntent().getSerializableExtra("classData");
        initView();
        init();
    }

    /**
     * The timer and the material list are set up only when a task arrived in the Intent. The
     * progress dialog and the image list are always created, because commit and upload rely on
     * them.
     */
    private void init() {
        if (mBrainStormBean != null){
            //设置显示倒计时
            mDuration = mBrainStormBean.getDuration();
            // The first label shows the full duration right away. The handler takes over one
            // second later.
            tvBrainCountDown.setText(generateTime(mDuration * 1000));
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
            initMaterials();
        }

        //上传等待框
        mKProgressHUD = new KProgressHUD(this);

        rvQuestionImg.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with the same list object as mimagelist. After a photo pick the field
        // is reassigned and pushed through updateData.
        mStudentQuestionAdapter = new StudentQuestionAdapter(mimagelist);
        rvQuestionImg.setAdapter(mStudentQuestionAdapter);
        rvQuestionImg.setAdapter(mStudentQuestionAdapter);
        mStudentQuestionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Intent intent = new Intent(BrainSotrmingActivity.this, ImagePreviewActivity.class);
                intent.putExtra("imageList", (Serializable) mimagelist);
                intent.putExtra("position", pos);
                startActivity(intent);
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
    }

    /**
     * 初始化材料文件
     */
    private void initMaterials() {
        // One params object is shared by every file row. All rows get a 20dp margin on each side.
        int margin = SizeUtils.dp2px(20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.topMargin = margin;
        params.bottomMargin = margin;
        params.rightMargin = margin;
        for (int i = 0; i < mBrainStormBean.getFileList().size(); i++) {
            TextView textView = new TextView(getApplicationContext());
            textView.setText(mBrainStormBean.getFileList().get(i).getFileName());//设置文件名
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(getResIcon(FileUtils.getFileType(mBrainStormBean.getFileList().get(i).getFileName()))),

                    null, null, null);
            textView.setLayoutParams(params);
            textView.setCompoundDrawablePadding(10);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The tag carries the file URL, so the click handler can open it without keeping an
            // index.
            textView.setTag(mBrainStormBean.getFileList().get(i).getFileUrl());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    KLog.i(tag);
                    // The preview receives a one-item list at position 0, so only the tapped file
                    // is shown.
                    List<String> imageList = new ArrayList<>();
                    imageList.add(tag);
                    Intent intent = new Intent(BrainSotrmingActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("imageList", (Serializable) imageList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            llBrainStormMaterial.addView(textView);
        }
    }

    private void initView() {
        tvMaterialReturn = (TextView) findViewById(R.id.tv_material_return);
        tvMaterialTitle = (MarqueeTextView) findViewById(R.id.tv_material_title);
        tvBrainCountDown = (TextView) findViewById(R.id.tv_brain_count_down);
        tvBrainDate = (TextView) findViewById(R.id.tv_brain_date);
        tvBrainTitle = (TextView) findViewById(R.id.tv_brain_title);
        etStudentQuestionContent = (EditText) findViewById(R.id.et_student_question_content);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        ivImageMaterial = (ImageView) findViewById(R.id.iv_image_material);
        ivAddImage = (ImageView) findViewById(R.id.iv_add_image);

        ivAddImage.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvMaterialReturn.setOnClickListener(this);

        rvQuestionImg = (RecyclerView) findViewById(R.id.rv_question_img);
        llBrainStormMaterial = (LinearLayout) findViewById(R.id.ll_brain_storm_material);
    }

    /**
     * Each tick adds one second to mDuration, redraws the label and schedules the next tick. The
     * chain runs until onDestroy removes the pending messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDuration++;
            tvBrainCountDown.setText(generateTime(mDuration * 1000));
            sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
        }
    };

    /**
     * Takes milliseconds. For example, 3,725,000 gives "01:02:05" and 125,000 gives "00:02:05".
     * Hours do not wrap, so 90,000 seconds gives "25:00:00".
     */
    public static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("00:%02d:%02d", minutes, seconds);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the handler stops touching views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_image) {//点击拍照
            takePhoto();
        }else if (v.getId() == R.id.tv_commit){//点击提交
            // Only the first selected image is uploaded, and the picker allows one selection. A
            // successful upload then calls commitViewPoint.
            if (mimagelist.size() > 0){//如果有图片需要先上传图片
                uploadPhoto(mimagelist.get(0));
            }else {//没有图片直接提交内容
                commitViewPoint();
            }

        }else if (v.getId() == R.id.tv_material_return){
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getMsgType().equals("TCP_MESSAGE")) {
            String message = (String) messageEvent.getObject();
            // TCP messages are pipe-separated. Field 2 names the feature and field 3 the action,
            // and only "BrainStorm" with "Stop" closes this screen.
            String[] datas = message.split("\\|");
            KLog.i(message);
            String from = datas[1];
            //收到结束头脑风暴的消息时关闭界面
            if ("BrainStorm".equals(datas[2])){
                if ("Stop".equals(datas[3])){
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            // The selection replaces the whole list. The adapter is refreshed only when something
            // was chosen.
            mimagelist = Matisse.obtainPathResult(data);
            if (mimagelist != null && mimagelist.size() > 0){
                mStudentQuestionAdapter.updateData(mimagelist);
            }
            KLog.i("mSelected: " + mimagelist);
        }
    }

    private void commitViewPoint() {
        //发送文件列表
        List<String> ftpPaths = new ArrayList<>();
        for (int i = 0;i < mimagelist.size();i++) {
            // The remote path is the class FTP path followed directly by the file name after the
            // last '/'. For example, "/sdcard/a/b.jpg" gives FtpPath + "b.jpg", so FtpPath must
            // already end with a separator.
            ftpPaths.add(mClassInfo.getFtpPath() + mimagelist.get(i).substring(mimagelist.get(i).lastIndexOf("/")+1));
        }
        BrainStormViewPointBean brainStormViewPointBean = new BrainStormViewPointBean();
        brainStormViewPointBean.setContent(etStudentQuestionContent.getText().toString());
        brainStormViewPointBean.setFileList(ftpPaths);
        Gson gson = new Gson();
        String json = gson.toJson(brainStormViewPointBean);
        KLog.i(json);
        ToastUtils.showShort("提交成功");
        // Wire format is "M|ClassActivity|BrainStorm|SubmitViewpoint|" followed by the JSON. The
        // screen closes immediately after sending.
        TcpUtil.getInstance().sendMessage("M|ClassActivity|BrainStorm|SubmitViewpoint|" + json);
        finish();
    }

    /****
     * ============================================================================================
     * 照片选择
     * ============================================================================================
     */
    private void selectPhoto() {
        // A single image is picked or captured, and captures are stored through the app's file
        // provider authority. The result comes back in onActivityResult under REQUEST_CODE_PHOTO.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.zenreren.listenclass.app.WitclassProvider"))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(ScreenUtils.getScreenWidth() / 3 - 5)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_PHOTO);
    }

    /**
     * With the camera permission the picker opens at once. On API 23 and above it is requested
     * first, and onRequestPermissionsResult opens the picker when it is granted.
     */
    private void takePhoto() {
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            selectPhoto();
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA);
                    return;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {//相机权限
            // An empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPhoto();
            } else {
                ToastUtils.showShort("没有相机权限");
            }
        }
    }

    //===========================================================================
    //上传附件
    //===========================================================================
    private void uploadPhoto(final String filepath) {
        // The dialog is dismissed on success, on a failed upload and on an error, so every outcome
        // closes it.
        mKProgressHUD.setLabel("正在上传文件...").show();
        mUploadDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                //创建FTP管理器
                FTPManager ftpManager1 = new FTPManager(mClassInfo.getFtpIP(), mClassInfo.getFtpPort(), mClassInfo.getFtpUser(), mClassInfo.getFtpPwd());
                //上传文件，根据上传进度回调发出结果
                ftpManager1.uploadSingleFile(filepath, mClassInfo.getFtpPath(), new FTPManager.UploadProgressListener() {
                    boolean result = false;
                    @Override
                    public void onUploadProgress(String currentStep, long uploadSize, File file) {
                        KLog.i(currentStep + " progress " + uploadSize);
                        // The outcome is read from the listener's step text. Only these two exact
                        // strings emit a result, and other steps are only logged.
                        if (currentStep.equals("ftp文件上传成功")) {
                            e.onNext(true);
                        } else if (currentStep.equals("ftp文件上传失败")) {
                            e.onNext(false);
                        }
                    }
                });
            }
        }).compose(Transformer.<Boolean>switchSchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mKProgressHUD.dismiss();
                        // A successful upload goes straight on to submitting the viewpoint, which
                        // also closes the screen. A failed upload keeps the screen open so the
                        // user can retry.
                        if (aBoolean) {//文件上传成功
                            ToastUtils.showShort("文件上传成功");
                            commitViewPoint();
                        } else {//文件上传失败
                            ToastUtils.showShort("文件上传失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort("文件上传失败");
                        mKProgressHUD.dismiss();
                    }
                });
    }

    /**
     * Maps the file type codes from FileUtils.getFileType to icons. Unknown codes fall back to the
     * word icon.
     */
    private int getResIcon(int fileType) {
        switch (fileType) {
            case 0:
                return R.drawable.ic_res_word;
            case 1:
                return R.drawable.ic_res_excel;
            case 2:
                return R.drawable.ic_res_ppt;
            case 3:
                return R.drawable.ic_res_pdf;
            case 4:
                return R.drawable.ic_res_txt;
            case 5:
                return R.drawable.ic_res_photo;
            case 6:
                return R.drawable.ic_res_video;
            case 7:
                return R.drawable.ic_res_music;
            default:
                return R.drawable.ic_res_word;
        }
    }
}
