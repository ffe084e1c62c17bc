/*
 * Runs a student's brainstorming screen: the topic and material list come from the launching
 * intent, the elapsed-time clock is driven by TCP messages delivered through EventBus, and the
 * student's answer goes back over TCP. A Start message seeds a counter that a self-rescheduling
 * Handler raises once a second, and a Stop message closes the screen. Submitting either sends the
 * text at once or, when a picture was picked, first uploads it by FTP and sends only after the
 * upload reports success. The picked paths in mimagelist are shared by the adapter, the preview
 * launcher, the upload and the submit message.
 */
package com.zenreren.listenclass.v3.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.StudentQuestionAdapter;
import com.zenreren.listenclass.app.AppManager;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.ui.ImagePreviewActivity;
import com.zenreren.listenclass.util.FileUtils;
import com.zenreren.listenclass.util.MyGlideEngine;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.ftp.FTPManager;
import com.zenreren.listenclass.v3.bean.BrainStormBean;
import com.zenreren.listenclass.v3.bean.BrainStormViewPointBean;
import com.zenreren.listenclass.view.MarqueeTextView;
import com.socks.library.KLog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrainStormingActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvBrainTitle; //脑暴题目
    private TextView tvBrainCountDown;//脑暴时间
    private TextView tvBrainDate;//脑暴日期
    private MarqueeTextView tvMaterialTitle;
    private TextView tvMaterialReturn;
    private EditText etStudentQuestionContent;//输入框
    private ImageView ivAddImage; //添加图片按钮
    private RecyclerView rvQuestionImg; //显示的图片
    private TextView tvCommit; //提交
    private ImageView ivImageMaterial;//查看材料
    private LinearLayout llBrainStormMaterial;
    /**
     * Comes from the intent and is replaced by the bean parsed from a Start message.
     */
    private BrainStormBean mBrainStormBean;

    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private int REQUEST_CAMERA = 4;
    private KProgressHUD mKProgressHUD;
    /**
     * Matched in onActivityResult to pick up the picker's result.
     */
    private final int REQUEST_CODE_PHOTO = 5;//选择图片返回
    /**
     * Local paths of picked images; a new pick replaces the whole list, and the picker allows at
     * most one image.
     */
    private List<String> mimagelist = new ArrayList<>();
    private StudentQuestionAdapter mStudentQuestionAdapter;
    private ClassInfo mClassInfo;
    private static final int MSG_UPDATE_TIME = 0;
    /**
     * Elapsed seconds shown in the clock view, seeded from a Start message and raised by mHandler.
     */
    private int mDuration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brain_sotrming);
        AppManager.getAppManager().addActivity(this);
        getWindow().setStatusBarColor(Color.parseColor("#0e94fd"));
        // Registering before the TCP request below lets a reply posted as a MessageEvent reach
        // receiveMessage.
        EventBus.getDefault().register(this);
        mBrainStormBean = (BrainStormBean) getIntent().getSerializableExtra("data");
        mClassInfo = (ClassInfo) getIntent().getSerializableExtra("classData");
        initView();
        init();
        // Asks the server for the current brainstorm state; replies arrive through receiveMessage.
        TcpUtil.getInstance().sendMessage("M|PS_GetBrainStormInfo");
    }

    private void init() {
        // Without an intent bean, the title, date and material list stay empty, and the return
        // button gets no listener because that is set inside initMaterials.
        if (mBrainStormBean != null) {
            tvBrainTitle.setText(mBrainStormBean.getTopic());
            tvBrainDate.setText(mBrainStormBean.getPublishTime());
            initMaterials();
        }
        mKProgressHUD = new KProgressHUD(this);
        rvQuestionImg.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with the same list object as mimagelist; after a new pick it receives
        // the new list through updateData.
        mStudentQuestionAdapter = new StudentQuestionAdapter(mimagelist);
        rvQuestionImg.setAdapter(mStudentQuestionAdapter);
        rvQuestionImg.setAdapter(mStudentQuestionAdapter);
        mStudentQuestionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(BrainStormingActivity.this, ImagePreviewActivity.class);
                // The whole current list is passed so the preview can page through it from the
                // tapped position.
                intent.putExtra("imageList", (Serializable) mimagelist);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {
            }
        });
    }

    private void initMaterials() {
        // One params object with 20dp margins on every side is shared by all material rows.
        int margin = SizeUtils.dp2px(20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.topMargin = margin;
        params.bottomMargin = margin;
        params.rightMargin = margin;

        for (int i = 0; i < mBrainStormBean.getFileList().size(); i++) {
            TextView textView = new TextView(getApplicationContext());
            textView.setText(mBrainStormBean.getFileList().get(i).getFileName());
            // The type derived from the file name picks the icon through getResIcon; unknown types
            // fall back to the Word icon.
            Drawable dra = getResources().getDrawable(getResIcon(FileUtils.getFileType(mBrainStormBean.getFileList().get(i).getFileName())));
            textView.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
            textView.setLayoutParams(params);
            textView.setCompoundDrawablePadding(10);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The URL is kept as the view tag so the shared click code can read it back for
            // whichever row was tapped.
            textView.setTag(mBrainStormBean.getFileList().get(i).getFileUrl());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    KLog.i(url);
                    // Each material opens alone in the image preview, as a one-item list at
                    // position 0.
                    List<String> dataList = new ArrayList<>();
                    dataList.add(url);
                    Intent intent = new Intent(BrainStormingActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("imageList", (Serializable) dataList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            llBrainStormMaterial.addView(textView);

        }


        // The return button is wired here rather than in initView, so it responds only when a
        // brainstorm bean came with the intent.
        tvMaterialReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }


    private void initView() {
        tvMaterialReturn = findViewById(R.id.tv_material_return);
        tvMaterialTitle = findViewById(R.id.tv_material_title);
        tvBrainCountDown = findViewById(R.id.tv_brain_count_down);
        tvBrainDate = findViewById(R.id.tv_brain_date);
        tvBrainTitle = findViewById(R.id.tv_brain_title);
        etStudentQuestionContent = findViewById(R.id.et_student_question_content);
        tvCommit = findViewById(R.id.tv_commit);
        ivImageMaterial = findViewById(R.id.iv_image_material);
        ivAddImage = findViewById(R.id.iv_add_image);
        // Only these two views are routed to onClick here; the return button gets its own listener
        // in initMaterials.
        ivAddImage.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        rvQuestionImg = findViewById(R.id.rv_question_img);
        llBrainStormMaterial = findViewById(R.id.ll_brain_storm_material);
    }


    /**
     * Formats milliseconds as HH:MM:SS with each field zero-padded to two digits; for example,
     * 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, giving "01:02:05", while
     * 65000 ms gives "00:01:05".
     */
    public static String generateTime(long time) {
        // Integer division drops leftover milliseconds, so 1999 ms shows as one second.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("00:%02d:%02d", minutes, seconds);
    }

    /**
     * Counts up: each MSG_UPDATE_TIME adds one second, redraws the clock and posts the next
     * message a second later, so a single message keeps the loop going until it is removed.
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




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops the clock from touching the view after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_image) {
            takePhoto();
        } else if (v.getId() == R.id.tv_commit) {
            // With a picture picked, submitting waits for the upload; otherwise the text goes at
            // once with an empty file list.
            if (mimagelist.size() > 0) {
                // Only the first path is uploaded, because selectPhoto caps the pick at one image.
                uploadPhoto(mimagelist.get(0));
            } else {
                commitViewPoint();
            }
        } else if (v.getId() == R.id.tv_material_return) {
            finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(MessageEvent messageEvent) {
        // Messages are pipe-separated, so the split needs an escaped "|" regex; for instance,
        // "M|x|BrainStorm|Start|{json}" gives split[2] "BrainStorm", split[3] "Start" and the bean
        // JSON in split[4].
        if (messageEvent.getMsgType().equals("TCP_MESSAGE")) {
            String repliedMessage = (String) messageEvent.getObject();
            String[] split = repliedMessage.split("\\|");
            KLog.i(repliedMessage);
            String messageHead = split[1];
            if ("BrainStorm".equals(split[2])) {
                if ("Start".equals(split[3])) {
                    mBrainStormBean = new Gson().fromJson(split[4], new TypeToken<BrainStormBean>() {
                    }.getType());
                    // Only the duration is read from the new bean here; the title, date and
                    // materials on screen stay as set from the intent.
                    mDuration = mBrainStormBean.getDuration();
                    tvBrainCountDown.setText(generateTime(mDuration * 1000));
                    // Removing any pending tick first keeps a repeated Start from running two
                    // loops at once, which would add two seconds every second.
                    mHandler.removeMessages(MSG_UPDATE_TIME);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                } else if ("Stop".equals(split[3])) {
                    finish();
                }
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            // The picker returns a fresh list of local paths, which replaces the field rather than
            // adding to it.
            mimagelist = Matisse.obtainPathResult(data);
            //给适配器添加数据,更新图片
            if (mimagelist != null && mimagelist.size() > 0) {
                mStudentQuestionAdapter.updateData(mimagelist);
            }
            KLog.i("mSelected: " + mimagelist);
        }
    }


    /**
     * 提交观点
     */
    private void commitViewPoint() {
        // Remote paths are the FTP folder plus each local file name after the last "/": a picked
        // "/sdcard/DCIM/a.jpg" with folder "/up/" becomes "/up/a.jpg", the folder uploadPhoto
        // sends the file to.
        List<String> imgList = new ArrayList<>();
        for (int i = 0; i < mimagelist.size(); i++) {
            imgList.add(mClassInfo.getFtpPath() + mimagelist.get(i).substring(mimagelist.get(i).lastIndexOf("/") + 1));
        }
        BrainStormViewPointBean brainStormViewPointBean = new BrainStormViewPointBean();
        brainStormViewPointBean.setContent(etStudentQuestionContent.getText().toString());
        brainStormViewPointBean.setFileList(imgList);
        String json = new Gson().toJson(brainStormViewPointBean);
        KLog.i(json);
        // The toast appears before sending, and the screen closes right after, whatever the server
        // replies.
        ToastUtils.showShort("提交成功");
        TcpUtil.getInstance().sendMessage("M|ClassActivity|BrainStorm|SubmitViewpoint|" + json);
        finish();

    }

    /**
     * 选择图片
     */
    private void selectPhoto() {
        // Opens the image picker with a camera capture entry, whose photo file is shared through
        // the given provider authority.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)//图片类型
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.zenreren.listenclass.app.WitclassProvider"))
                .countable(true)//true:显示数字/false:显示对号
                .maxSelectable(1)//允许选择图片最大数
                .gridExpectedSize(ScreenUtils.getScreenWidth() / 3 - 5)//图片显示数量(一行显示3张,减去5dp的还原图片的间距)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new MyGlideEngine())//图片加载引擎
                .forResult(REQUEST_CODE_PHOTO);//返回码
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // If permission is already granted, the picker opens directly; otherwise the runtime
        // prompt is shown, and onRequestPermissionsResult continues from there.
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {//检测权限
            selectPhoto();
        } else {
            //未授权时申请相机权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                }
            }
        }
    }

    /**
     * 返回请求结果  允许 拒绝
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as when the prompt is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// Permission Granted
                selectPhoto();
            } else {// Permission Denied
                ToastUtils.showShort("没有相机权限");
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadPhoto(final String filepath) {
        // The progress dialog shown here is dismissed in both the result and error paths below.
        mKProgressHUD.setLabel("正在上传文件...").show();
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                FTPManager ftpManager = new FTPManager(mClassInfo.getFtpIP(), mClassInfo.getFtpPort(), mClassInfo.getFtpUser(), mClassInfo.getFtpPwd());
                ftpManager.uploadSingleFile(filepath, mClassInfo.getFtpPath(), new FTPManager.UploadProgressListener() {
                    boolean result = false;

                    @Override
                    public void onUploadProgress(String currentStep, long uploadSize, File file) {
                        KLog.i(currentStep + " progress " + uploadSize);
                        // The outcome is read from the listener's step text: only these two exact
                        // strings emit true or false, and every other step is just logged.
                        if (currentStep.equals("ftp文件上传成功")) {
                            emitter.onNext(true);
                        } else if (currentStep.equals("ftp文件上传失败")) {
                            emitter.onNext(false);
                        }
                    }
                });
            }
        })
                .compose(Transformer.switchSchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mKProgressHUD.dismiss();
                        // Success goes on to commitViewPoint, which sends the answer and closes
                        // the screen; failure only shows a toast, so the student can submit again.
                        if (aBoolean) {
                            ToastUtils.showShort("文件上传成功");
                            commitViewPoint();
                        } else {
                            ToastUtils.showShort("文件上传失败");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Exceptions thrown during the FTP work land here with the same failure
                        // toast.
                        ToastUtils.showShort("文件上传失败");
                        mKProgressHUD.dismiss();
                    }
                });


    }

    /**
     * Maps FileUtils' type code to an icon: 0 Word, 1 Excel, 2 PPT, 3 PDF, 4 text, 5 picture, 6
     * video, 7 music; any other value, such as -1, gets the Word icon.
     */
    private int getResIcon(int restype) {
        if (restype == 0) {
            return R.drawable.ic_res_word;
        } else if (restype == 1) {
            return R.drawable.ic_res_excel;
        } else if (restype == 2) {
            return R.drawable.ic_res_ppt;
        } else if (restype == 3) {
            return R.drawable.ic_res_pdf;
        } else if (restype == 4) {
            return R.drawable.ic_res_txt;
        } else if (restype == 5) {
            return R.drawable.ic_res_photo;
        } else if (restype == 6) {
            return R.drawable.ic_res_video;
        } else if (restype == 7) {
            return R.drawable.ic_res_music;
        }
        return R.drawable.ic_res_word;
    }
}
