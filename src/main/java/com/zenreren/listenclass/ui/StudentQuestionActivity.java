/*
 * Lets a student write a question, attach up to two photos from the camera or gallery, and send it
 * to the teacher. A question with no images goes straight over the shared TCP connection as a
 * pipe-separated PS_StudentQuestion message with empty image fields. With images, uploadPhoto runs
 * upload() inside an Observable, which sends each file to the class's FTP server. After that, the
 * TCP message carries the local file names. mimagelist is the single list of local image paths
 * that the adapter shows, that the delete dialog and EventBus delete events shrink, that
 * takeSuccess grows, and that the upload reads. EventBus registration happens in init and is
 * undone in onDestroy.
 */
package com.zenreren.listenclass.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.StudentQuestionAdapter;
import com.zenreren.listenclass.app.AppManager;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.util.DialogUtil;
import com.zenreren.listenclass.util.SoftKeyboardUtil;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.ftp.FTPManager;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StudentQuestionActivity extends TakePhotoActivity {

    @BindView(R.id.tv_student_question_return)
    TextView tvStudentQuestionReturn;
    @BindView(R.id.tv_student_question_title)
    TextView tvStudentQuestionTitle;
    @BindView(R.id.tv_student_question_commit)
    TextView tvStudentQuestionCommit;
    @BindView(R.id.et_student_question_content)
    EditText etStudentQuestionContent;
    @BindView(R.id.iv_student_question_add_image)
    ImageView ivStudentQuestionAddImage;
    @BindView(R.id.tv_word_num)
    TextView tvWordNum;
    @BindView(R.id.rv_question_img)
    RecyclerView rvQuestionImg;
    /**
     * Built once in init from the FTP host, port, user and password carried by mClassInfo; all
     * uploads in this screen go through it.
     */
    private FTPManager mFtpManager;
    /**
     * Comes from the "data" extra; init dereferences it at once, so the starting intent must carry
     * a ClassInfo.
     */
    private ClassInfo mClassInfo;
    /**
     * Local paths of compressed images, in the order they were added; index 0 is sent as the first
     * image name and index 1 as the second.
     */
    private List<String> mimagelist = new ArrayList<>();
    /**
     * Receives one generated remote name per file attempt in upload and is never cleared, so
     * repeated sends keep appending.
     */
    private List<String> mremoteNameList = new ArrayList<>();
    /**
     * True while a SavePhotoAsync task is between onPreExecute and onPostExecute.
     */
    private boolean isSaving = false;
    private KProgressHUD mKProgressHUD;
    private PopupWindow popupWindowPhoto;
    private StudentQuestionAdapter mStudentQuestionAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_question);
        ButterKnife.bind(this);
        setDesignStyle(this);
        // Cast from the serialized extra; a missing extra gives null here and fails in init.
        mClassInfo = (ClassInfo) getIntent().getSerializableExtra("data");
        init();
        AppManager.getAppManager().addActivity(this);
    }

    private void init() {
        // Registered here and unregistered in onDestroy, so receiveMessage only runs while the
        // activity exists.
        EventBus.getDefault().register(this);//订阅
        mKProgressHUD = new KProgressHUD(this);
        mFtpManager = new FTPManager(mClassInfo.getFtpIP(), mClassInfo.getFtpPort(), mClassInfo.getFtpUser(), mClassInfo.getFtpPwd());
        initImageSelectPopu();
        // Horizontal list, so the attached thumbnails sit in one row under the text.
        rvQuestionImg.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        mStudentQuestionAdapter = new StudentQuestionAdapter(mimagelist);
        rvQuestionImg.setAdapter(mStudentQuestionAdapter);
        // A tap opens ImagePreviewActivity with the whole path list and the tapped index; long
        // taps do nothing.
        mStudentQuestionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(StudentQuestionActivity.this, ImagePreviewActivity.class);
                intent.putExtra("imageList", (Serializable) mimagelist);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        // The adapter's delete button goes through a confirmation dialog rather than removing the
        // item directly.
        mStudentQuestionAdapter.setDeleteCallback(new StudentQuestionAdapter.DeleteCallback() {
            @Override
            public void delete(int position) {
                showDeleteDialog(position);

            }
        });

    }

    private void showDeleteDialog(int position) {
        DialogUtil.showExitDialog(this, "确定要删除图片吗？", new DialogUtil.DialogCallback() {
            @Override
            public void callSure() {
                // position is an int, so this removes by index, not by value.
                mimagelist.remove(position);
                mStudentQuestionAdapter.updateData(mimagelist);
                mStudentQuestionAdapter.notifyDataSetChanged();
                // Below two images the add button is shown again; this undoes takeSuccess hiding
                // it at exactly two.
                if (mimagelist.size() < 2) {
                    ivStudentQuestionAddImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void callCancel() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除订阅
        AppManager.getAppManager().removeActivity(this);
        popupWindowPhoto = null;
    }

    /**
     * Handles delete requests from elsewhere, such as the preview screen; other message types are
     * only logged.
     */
    @Subscribe
    public void receiveMessage(MessageEvent messageEvent) {
        KLog.i(messageEvent.getMsgType());
        if (messageEvent.getMsgType().equals("MSG_DELETE_IMAGE")) {
            // The event object must be a boxed Integer; unboxing to a primitive int makes the next
            // call remove by index.
            int pos = (int) messageEvent.getObject();
            KLog.i(pos);
            mimagelist.remove(pos);
            mStudentQuestionAdapter.updateData(mimagelist);
            mStudentQuestionAdapter.notifyDataSetChanged();
            if (mimagelist.size() < 2) {
                ivStudentQuestionAddImage.setVisibility(View.VISIBLE);
            }

        }
    }


    @OnClick({R.id.iv_student_question_add_image, R.id.tv_student_question_commit, R.id.tv_student_question_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_student_question_add_image:
                // Dims the window to 0.85 while the photo picker popup is open; the popup's
                // dismiss listener restores full opacity.
                bgAlpha(0.85f);
                // Hides the keyboard so it does not cover the bottom-anchored popup.
                SoftKeyboardUtil.hideKeyboard(etStudentQuestionContent);
                popupWindowPhoto.showAtLocation(ivStudentQuestionAddImage, Gravity.BOTTOM,
                        0, 0);
                break;
            case R.id.tv_student_question_commit:
                // The text is read again inside the send paths, so edits made during an image
                // upload are what actually get sent.
                commitQuestion(etStudentQuestionContent.getText().toString());
                break;
            case R.id.tv_student_question_return:
                finish();
                break;
        }
    }

    private void commitQuestion(String quesContent) {
        // Only an exactly empty string is rejected; text made of spaces passes.
        if (quesContent.equals("")) {
            ToastUtils.showShort("提问内容不能为空!");
            return;
        }
        if (mimagelist.size() == 0) {
            if (TcpUtil.getInstance().isconnect()) {
                ToastUtils.showShort("已向教师发送提问!");
                // The message has three pipe-separated fields after the type; with no images the
                // two image-name fields stay empty.
                TcpUtil.getInstance().sendMessage("PS_StudentQuestion|" + etStudentQuestionContent.getText().toString() + "||");
                finish();
            } else {
                ToastUtils.showShort("已与教师端断开连接，请重新连接");
            }
        } else {
            //上传图片，成功后通过TCP将文字发送给教师
            uploadPhoto();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // Appends the compressed file path from the take-photo library; once the list holds two,
        // the add button hides, which caps additions from this screen at two.
        super.takeSuccess(result);
        KLog.i(result.getImage().getCompressPath());
        String uploadFilePath = result.getImage().getCompressPath();
        mimagelist.add(uploadFilePath);
        mStudentQuestionAdapter.notifyDataSetChanged();
        if (mimagelist.size() == 2) {
            ivStudentQuestionAddImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置页面状态栏透明
     *
     * @param activity
     */
    public static void setDesignStyle(Activity activity) {
        // On Lollipop and later, content is laid out under a transparent status bar; KitKat only
        // gets a translucent status bar, and older versions only get the layout flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            View decorView = activity.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
        }
    }

    private void uploadPhoto() {
        // The progress HUD cannot be cancelled, so the user waits until the consumer or the error
        // handler dismisses it.
        mKProgressHUD.setLabel("正在发送提问...").setCancellable(false).show();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Emits a single Boolean from the blocking upload and never calls onComplete;
                // thread switching is left to Transformer.switchSchedulers().
                emitter.onNext(upload());
            }
        }).compose(Transformer.switchSchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mKProgressHUD.dismiss();
                        if (aBoolean) {
                            // Keeps only the part after the last slash, e.g.
                            // "/storage/temp/123.jpg" gives "123.jpg".
                            String frontImagePath = mimagelist.get(0).substring(mimagelist.get(0).lastIndexOf("/") + 1);
                            String backImagePath = "";
                            // The second name stays empty when only one image was attached, which
                            // leaves a trailing empty field in the message.
                            if (mimagelist.size() == 2) {
                                backImagePath = mimagelist.get(1).substring(mimagelist.get(1).lastIndexOf("/") + 1);
                            }

                            // The connection is checked after the upload, so a drop during the
                            // upload leaves the images on the server but sends no question.
                            if (TcpUtil.getInstance().isconnect()) {
                                Toast.makeText(getApplicationContext(), "已向教师发送提问", Toast.LENGTH_SHORT).show();
                                TcpUtil.getInstance().sendMessage("PS_StudentQuestion|" + etStudentQuestionContent.getText().toString()
                                        + "|" + frontImagePath + "|" + backImagePath);
                                finish();
                            } else {
                                ToastUtils.showShort("已与教师端断开连接，请重新连接");
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "发送提问失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors thrown inside the Observable end up here and are reported as a
                        // failed send.
                        mKProgressHUD.dismiss();
                        Toast.makeText(getApplicationContext(), "发送提问失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * This is written from the upload callback. It is cleared before each file and becomes true
     * only when that file reports success.
     */
    boolean result = false;

    /**
     * Uploads the images in list order and stops at the first one whose upload did not report
     * success, so the return value is the status of the last file tried. Any exception counts as
     * failure. The check after each call only sees success reported while uploadSingleFile is
     * running, so the progress callback must fire before that method returns. With an empty list,
     * result is not reset and the previous value is returned; commitQuestion only calls this with
     * at least one image.
     */
    private boolean upload() {
        KLog.i();
        try {
            for (int i = 0; i < mimagelist.size(); i++) {
                result = false;
                // Second-resolution stamp, so two files in the same second share the same time
                // part.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
                String time = df.format(new Date());// new Date()为获取当前系统时间
                // The name is the user ID, an underscore, the 14-digit time stamp, then the path
                // from one character before the last dot; e.g. "/x/photo1.jpg" yields "1.jpg" as
                // the tail.
                String remoteName = CurrentUser.UserID + "_" + time + mimagelist.get(i).substring(mimagelist.get(i).lastIndexOf(".") - 1);
                mremoteNameList.add(remoteName);
                mFtpManager.uploadSingleFile(new File(mimagelist.get(i)), mClassInfo.getFtpPath(), new FTPManager.UploadProgressListener() {
                    @Override
                    public void onUploadProgress(String currentStep, long uploadSize, File targetFile) {
                        KLog.i(currentStep);
                        if (currentStep.equals("ftp文件上传成功")) {
                            result = true;
                        }
                    }
                });
                // Skips the remaining files once one fails, leaving result false.
                if (!result) {
                    break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        KLog.i(result);
        return result;
    }


    /**
     * Retry rule for retryWhen: each error from the source increments retryCount, and while the
     * count stays within maxRetries it maps to a timer of retryDelayMillis that triggers a
     * resubscription. With maxRetries 3, errors one to three are retried and the fourth passes
     * through as an error. The count lives in the instance and is never reset, so it spans every
     * error this instance sees.
     */
    public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
        private final int maxRetries;
        private final int retryDelayMillis;
        private int retryCount;

        public RetryWithDelay(final int maxRetries, final int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        @Override
        public Observable apply(Observable<Throwable> observable) throws Exception {
            return observable
                    .flatMap(new Function<Throwable, Observable<Long>>() {
                        @Override
                        public Observable<Long> apply(Throwable throwable) throws Exception {
                            KLog.i(retryCount);
                            if (++retryCount <= maxRetries) {
                                return Observable.timer(retryDelayMillis,
                                        TimeUnit.MILLISECONDS);
                            }
                            return Observable.error(throwable);
                        }
                    });
        }
    }


    /**
     * Uploads every image and then closes the FTP connection, but only when isNeedShow is true;
     * with false, nothing is uploaded and the result is false. The result becomes true as soon as
     * any one file reports success, not only when all of them do.
     */
    private class SavePhotoAsync extends AsyncTask<Void, Void, Boolean> {
        private boolean result = false;
        private boolean isNeedShow;
        private String uploadFilePath;

        public SavePhotoAsync(Boolean isNeedShow) {
            this.isNeedShow = isNeedShow;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the background work starts and cleared in
            // onPostExecute.
            isSaving = true;
            if (isNeedShow) {
                mKProgressHUD.setLabel("正在上传图片...").setCancellable(false).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (isNeedShow) {
                try {
                    for (int i = 0; i < mimagelist.size(); i++) {
                        mFtpManager.uploadSingleFile(new File(mimagelist.get(i)), mClassInfo.getFtpPath(), new FTPManager.UploadProgressListener() {
                            @Override
                            public void onUploadProgress(String currentStep, long uploadSize, File targetFile) {
                                KLog.i(currentStep);
                                if (currentStep.equals("ftp文件上传成功")) {
                                    result = true;
                                }
                            }
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A failure to close the connection turns the whole result into false, even if uploads
            // succeeded.
            if (isNeedShow) {
                try {
                    mFtpManager.closeConnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissed unconditionally, even though it was only shown when isNeedShow was true.
            mKProgressHUD.dismiss();
            if (result) {
                Toast.makeText(getApplicationContext(), "提问成功", Toast.LENGTH_SHORT).show();
                String frontImagePath = uploadFilePath.substring(uploadFilePath.lastIndexOf("/") + 1);
                //向教师发送文字
                TcpUtil.getInstance().sendMessage("PS_StudentQuestion|" + etStudentQuestionContent.getText().toString() + "|" + frontImagePath + "|");
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "提问失败", Toast.LENGTH_SHORT).show();
            }
            // Cleared on both outcomes so later saves are not blocked.
            isSaving = false;
            super.onPostExecute(result);
        }
    }

    /**
     * Builds the take-photo / gallery / cancel popup once; init calls this before the add button
     * can be clicked. The true argument makes the popup focusable, and together with the
     * transparent background and outside-touchable setting, a tap outside the popup dismisses it.
     * Measuring the content view up front gives it a size before it is first shown.
     */
    private void initImageSelectPopu() {
        View popupWindowView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.popu_takephoto_select, null, false);

        popupWindowPhoto = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowPhoto.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindowPhoto.setOutsideTouchable(true);
        popupWindowPhoto.setTouchable(true);
        popupWindowPhoto.setAnimationStyle(R.style.animTranslate);
        popupWindowPhoto.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        TextView tvPupuTakephoto = (TextView) popupWindowView.findViewById(R.id.tv_popu_takephoto);
        TextView tvPupuCancel = (TextView) popupWindowView.findViewById(R.id.tv_popu_cancel);
        TextView tvPupuImageselect = (TextView) popupWindowView.findViewById(R.id.tv_pupu_imageselect);

        tvPupuTakephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowPhoto.dismiss();
                // Each capture gets a new file named after the current milliseconds under a temp
                // folder on external storage, and the folder is created when it is missing.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);

                //设置尺寸和大小
                CompressConfig compressConfig = new CompressConfig.Builder()
                        .setMaxSize(200 * 1024)
                        .setMaxPixel(1000)
                        .create();
                // Compression caps each picture at 200 * 1024 = 204,800 bytes and 1000 pixels
                // before takeSuccess receives its path.
                getTakePhoto().onEnableCompress(compressConfig, true);
                getTakePhoto().onPickFromCapture(imageUri);
            }
        });

        tvPupuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowPhoto.dismiss();
                bgAlpha(1f);
            }
        });

        tvPupuImageselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompressConfig compressConfig1 = new CompressConfig.Builder()
                        .setMaxSize(200 * 1024)
                        .setMaxPixel(1000)
                        .create();
                getTakePhoto().onEnableCompress(compressConfig1, true);
                getTakePhoto().onPickFromGallery();
                // Dismissed after starting the gallery pick, which runs the dismiss listener and
                // restores the background.
                popupWindowPhoto.dismiss();
            }
        });


        // Every way of closing the popup, including outside taps, ends here and undoes the 0.85
        // dim.
        popupWindowPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
            }
        });

    }

    /**
     * Sets the window opacity; exactly 1 clears the dim-behind flag, and any other value such as
     * 0.85 adds it, then the attributes are applied together.
     */
    private void bgAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        if (f == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);

    }
}
