/*
 * Runs a full-screen camera screen that captures one photo or picks one from the gallery, then
 * uploads it over FTP and reports it over TCP. The surface callbacks open the camera when the
 * surface is created and release it when the surface is destroyed. The shutter autofocuses and
 * captures; the JPEG callback decodes the image into mbitmap and swaps the capture panel for the
 * retake/upload panel. Uploading runs SavePhotoAsync, which writes mbitmap to external storage or
 * takes the gallery path from takeSuccess, sends it with mFtpManager, and on success sends a TCP
 * message and finishes. The flags isTakePic and isSaving keep a second capture or upload from
 * starting while one is pending.
 */
package com.zenreren.listenclass.ui;

import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.app.AppManager;
import com.zenreren.listenclass.bean.GroupDiscussBean;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.ftp.FTPManager;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TResult;

/**
 * 描述：拍照
 */
public class CameraActivity extends TakePhotoActivity implements SurfaceHolder.Callback {

    private ImageView btnclose;//关闭按钮ImageView

    private ImageButton shutter;//拍照按钮
    private Camera camera;//声明相机
    private SurfaceView surface;
    private SurfaceHolder holder;
    private MediaPlayer shootMP;
    private String fileAbPath;
    private Bitmap mbitmap;
    /**
     * Static, so it is shared by every instance of this activity; nothing in this class reads or
     * changes it.
     */
    private static int savePicCount = 1;
    private String filepath = "";
    private ImageView ivselectPhoto;
    /**
     * Supplies the FTP host, port, credentials and remote folder used for uploads; it can be null
     * when the intent carries no such extra.
     */
    private GroupDiscussBean mClassInfo;
    private FTPManager mFtpManager;
    private String mselectPath;
    private ImageView ivuploadPhoto;
    private ImageView ivretake;
    private ConstraintLayout clprepareTake;
    private ConstraintLayout cltakeOver;
    private String remotePath= "uploadPhoto";
    private static final String TAG = "CameraActivity";
    private ImageView ivflashLight;
    private KProgressHUD mKProgressHUD;
    private int mintoMode;
    /**
     * Set when the shutter starts a capture and cleared in the JPEG callback or on upload, so taps
     * during a pending autofocus or capture are ignored.
     */
    boolean isTakePic = false;//是否正在拍照

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        //设置窗口特征为没有标题(这个设置一定要放到setContentView之前，不然会报错)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置窗口显示方式为全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both reads use the extra key "data", so the same extra feeds the int and the
        // serializable value.
        mintoMode = getIntent().getIntExtra("data", 0);
        mClassInfo = (GroupDiscussBean) getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_photo);
        mKProgressHUD = new KProgressHUD(this);
        isTakePic = false;
        init();


    }

    /**
     * Stops and releases the camera before finishing; nulling the field makes the later release in
     * onDestroy or surfaceDestroyed skip it.
     */
    public void finishActivity(){
        if (camera != null) {//如果相机不为空，停止预览，释放相机资源
            camera.stopPreview();
            camera.release();
        }
        camera = null;
        finish();
    }

    /**
     * Toggles between torch and off by reading the current flash mode, updating the icon to match,
     * and writing the parameters back.
     */
    private void changeFlashLight() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Toast.makeText(this, "您的设备没有闪光灯!", Toast.LENGTH_LONG).show();
            return;
        }
        // Any exception while reading or writing the camera parameters is caught here, and the
        // flash state then stays as it was.
        try {
            Camera.Parameters p = camera.getParameters();
            if (p.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                ivflashLight.setImageResource(R.drawable.icon_flashlight_close);
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                ivflashLight.setImageResource(R.drawable.icon_flashlight_open);
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            camera.setParameters(p);
        } catch (Exception ex) {

        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        AppManager.getAppManager().removeActivity(this);
        if (this.camera != null) {//如果相机不为空，停止预览，释放相机资源
            this.camera.stopPreview();
            this.camera.release();
        }
        this.camera = null;
        if (shootMP != null) {
            shootMP.release();
            shootMP = null;
        }
        // The bitmap is recycled only if no successful upload has already recycled it.
        if (mbitmap != null && !mbitmap.isRecycled()) {
            mbitmap.recycle();
            mbitmap = null;
        }
    }

    //聚焦后拍照
    private void takePhoto() {
        // The capture runs inside the focus callback whatever the success flag is, so a failed
        // focus still takes the picture.
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                shootSound();
                // Only the JPEG callback is passed; the shutter and raw callbacks are null, and
                // the sound is played by shootSound.
                camera.takePicture(null, null, jpegCallback);
            }
        });
    }

    /**
     * 开始预览并选出最大的照片尺寸
     */
    public void AutoFocusCarema() {
        // Starts the preview, then picks the supported picture size with the greatest width,
        // taking the height from that same entry.
        camera.startPreview();
        Camera.Parameters  parameters  =  camera.getParameters();
        List<Camera.Size> list  =  parameters.getSupportedPictureSizes();
        int maxWidth = 0, maxHeight = 0;
        for (int  i  =  0;  i  <  list.size();  i  ++)  {
            // Strict greater-than keeps the first entry among equal widths: for 1920x1080,
            // 4000x3000 and 4000x2250 the chosen size is 4000x3000.
            if (list.get(i).width > maxWidth) {
                maxWidth = list.get(i).width;
                maxHeight = list.get(i).height;
            }
        }
        parameters.setPictureSize(maxWidth, maxHeight);
        camera.setParameters(parameters);
        camera.cancelAutoFocus();
    }

    /**
     * 模拟拍照的音效
     */
    public void shootSound() {
        try {
            // Any earlier player is released before a new one is made, so repeated captures do not
            // pile up players.
            if (shootMP != null) {
                shootMP.release();
            }
            shootMP = new MediaPlayer();
            AssetFileDescriptor file = getAssets().openFd("camera_click.ogg");//用这种方式指定媒体文件位置
            // The descriptor is closed in finally once the data source is set; the player keeps
            // its own reference to the asset region.
            try {
                shootMP.setDataSource(file.getFileDescriptor(), file.getStartOffset(),file.getLength());
            } finally {
                file.close();
            }
            shootMP.prepare();
            shootMP.start();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 拍照完成后的回调操作
    * */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                 // The decoded bitmap is kept in mbitmap, and savePhoto later compresses it to
                 // disk.
                 Bitmap bitmap= BitmapFactory.decodeByteArray(data, 0, data.length);
                 mbitmap  = bitmap;
                // The preview stays frozen on the captured frame until retake restarts it.
                camera.stopPreview();
                ivflashLight.setVisibility(View.GONE);
                clprepareTake.setVisibility(View.GONE);
                cltakeOver.setVisibility(View.VISIBLE);
                isTakePic = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Set in onPreExecute and cleared in onPostExecute of SavePhotoAsync; the upload button checks
     * it so only one task runs at a time.
     */
    private boolean isSaving = false;

    /**
     * 返回键拦截
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 组件初始化
     */
    private void init(){
        setFinishOnTouchOutside(false);
        surface = (SurfaceView) findViewById(R.id.camera_surface);
        shutter = (ImageButton) findViewById(R.id.camera_shutter);
        btnclose = (ImageView) findViewById(R.id.camera_close);
        ivselectPhoto = (ImageView) findViewById(R.id.iv_select_photo);
        clprepareTake = (ConstraintLayout) findViewById(R.id.cl_prepare_take);
        cltakeOver = (ConstraintLayout) findViewById(R.id.cl_take_over);
        ivretake = (ImageView) findViewById(R.id.iv_retake);
        ivuploadPhoto = (ImageView) findViewById(R.id.iv_take_upload);
        ivflashLight = (ImageView) findViewById(R.id.iv_flash_light);

        holder = surface.getHolder();//获取holder
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        shutter.setOnClickListener(listener);
        btnclose.setOnClickListener(listener);
        ivselectPhoto.setOnClickListener(listener);
        ivretake.setOnClickListener(listener);
        ivuploadPhoto.setOnClickListener(listener);
        ivflashLight.setOnClickListener(listener);
        // mFtpManager stays null without class info; takeSuccess checks for this before uploading
        // a gallery photo.
        if (mClassInfo != null)
            mFtpManager = new FTPManager(mClassInfo.getFtpIp(), mClassInfo.getGroupFtpPort(),mClassInfo.getFtpUser(), mClassInfo.getFtpPwd());

    }
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.camera_shutter:
                    if (!isTakePic){
                        isTakePic = true;
                        takePhoto();
                    }
                    break;
                case R.id.camera_close:
                    AppManager.getAppManager().removeActivity(CameraActivity.this);//关闭该界面
                    CameraActivity.this.finish();
                    break;
                case R.id.iv_select_photo:
                    //压缩配置
                    CompressConfig config = new CompressConfig.Builder().setMaxSize(200*1024).setMaxPixel(1200).create();
                    //开启拍照压缩
                    getTakePhoto().onEnableCompress(config,true);//是否显示自带的压缩界面
                    getTakePhoto().onPickFromGallery();
                    break;
                case R.id.iv_retake:
                    clprepareTake.setVisibility(View.VISIBLE);
                    cltakeOver.setVisibility(View.GONE);
                    ivflashLight.setVisibility(View.VISIBLE);
                    // Restarts the preview; the earlier mbitmap stays until the next capture
                    // replaces it.
                    camera.startPreview();
                    break;
                case R.id.iv_take_upload:
                    // Clears the capture guard so the shutter works again if the upload fails and
                    // the screen stays open.
                    isTakePic = false;
                    if (!isSaving) {
                        new SavePhotoAsync(true).execute();//保存照片
                    }
                    break;
                case R.id.iv_flash_light:
                    changeFlashLight();
                    break;
            }
        }
    };

    /**
     * 创建时调用
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is opened only while the field is null, so a surface recreated after
        // surfaceDestroyed gets a newly opened camera.
        if (camera == null) {
            camera = Camera.open();
            try {
                // The preview display must be set before AutoFocusCarema starts the preview; an
                // IOException here is only printed and the preview does not start.
                camera.setPreviewDisplay(holder);
                AutoFocusCarema();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 改变时调用
     * @param holder
     * @param format
     * @param width
     * @param height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * 销毁时调用
     * @param holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        camera = null;
        // The surface reference is dropped along with the camera; the holder callback added in
        // init stays registered.
        surface = null;
    }

    /*
    * 保存图片到sd卡
    * */
    private boolean savePhoto(boolean isUpload) {
        // Builds the path from external storage + "/zenreren/Picture/" + user ID + "_" + a
        // yyyyMMddHHmmss timestamp + ".jpg", keeps it in fileAbPath for the upload, and returns
        // true only if compression and close finish without an exception.
        boolean result = false;
        filepath = Environment.getExternalStorageDirectory() + "/zenreren/Picture/";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String dtTime = formatter.format(curDate);
        // Two saves in the same second by the same user get the same name, and the second
        // overwrites the first.
        fileAbPath = filepath + CurrentUser.UserID + "_" + dtTime ;

        fileAbPath += ".jpg";
        try {
            File dirs = new File(filepath);
            File file = new File(fileAbPath);
            if (!dirs.exists()) {
                dirs.mkdirs(); // 创建文件夹
            }
            if (!file.exists()) {//如果该文件不存在
                file.createNewFile(); // 创建文件
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            //保存图片的具体编码格式
            try {
                // Encodes at JPEG quality 80; the stream is closed in finally even if compression
                // throws.
                mbitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            result =   true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        KLog.i(result.getImage().getCompressPath());
        // A non-null mselectPath makes doInBackground upload this file instead of saving mbitmap.
        mselectPath = result.getImage().getCompressPath();
        if (mFtpManager == null){
            ToastUtils.showShort("未获取到FTP服务器信息，上传失败！");
            finish();
            return;
        }
        // Unlike the upload button, this path starts the task without checking isSaving.
        new SavePhotoAsync(true).execute();
    }

    private class SavePhotoAsync extends AsyncTask<Void, Void, Boolean> {

        /**
         * Every call shown passes true, so both the upload and the connection close run.
         */
        private boolean isNeedShow;
        private String uploadFilePath;
        /**
         * Set only by the progress listener when it reports the success step, so it stays false on
         * any other outcome.
         */
        private boolean result = false;
        public SavePhotoAsync(Boolean isNeedShow){
            this.isNeedShow = isNeedShow;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isSaving = true;
            if (isNeedShow) {
                mKProgressHUD.setLabel("正在上传图片...").setCancellable(false).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (isNeedShow) {
                try {
                    // A camera photo is first written to disk; a gallery path is used as it is and
                    // then cleared, so the next upload goes back to the camera photo.
                    if (mselectPath == null){
                        if (!savePhoto(isNeedShow)) {
                            return false;
                        }
                        uploadFilePath = fileAbPath;
                    }else {
                        uploadFilePath = mselectPath;
                        mselectPath = null;
                    }
                    // Uploads into the folder from mClassInfo.getFtpPath(); exceptions are printed
                    // and leave result false.
                    mFtpManager.uploadSingleFile(uploadFilePath, mClassInfo.getFtpPath(), new FTPManager.UploadProgressListener() {
                        @Override
                        public void onUploadProgress(String currentStep, long uploadSize, File targetFile) {
                            KLog.i(currentStep);
                            // Success depends on an exact match with this step string from the FTP
                            // manager.
                            if (currentStep.equals("ftp文件上传成功")) {
                                result = true;
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (isNeedShow) {
                try {
                    // The connection is closed after every attempt; an IOException here returns
                    // false even if the upload had already reported success.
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
            // The bitmap is freed only after a successful upload, so a failed one can be retried
            // with the same photo.
            if (result && mbitmap != null && !mbitmap.isRecycled()) {
                mbitmap.recycle();
                mbitmap = null;
            }
            mKProgressHUD.dismiss();
            if (result) {
                // Sends only the file name after the last slash, e.g. "/dir/photo.jpg" gives
                // "GS_UploadFile|photo.jpg".
                String fileName = uploadFilePath.substring(uploadFilePath.lastIndexOf("/")+1);
                String message = "GS_UploadFile|" + fileName;
                TcpUtil.getInstance().sendMessage(message);
                ToastUtils.showShort("文件上传成功！");
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "文件上传失败", Toast.LENGTH_SHORT).show();
            }
            isSaving = false;
            super.onPostExecute(result);
        }
    }
}
