/*
 * Builds a note from a title, a plain-text body, a key-point toggle and a list of uploaded image
 * URLs, and posts it to the note API. Images come from the album or the camera and are uploaded
 * from a file. The returned URL is appended to imageUrls and shown as a thumbnail in ll_images,
 * whose child order follows imageUrls. On save, buildContent joins the text and URLs into html,
 * which is sent with the identifiers filled in onCreate. EditNoteActivity reuses the same flow
 * through the protected fields and showNote.
 */
package com.mellevia.stu.notetool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mellevia.stu.notetool.R;
import com.mellevia.stu.notetool.View.LoadDialog;
import com.mellevia.stu.notetool.model.NotifyToRefreshNoteEvent;
import com.mellevia.stu.notetool.network.api.SafeApiManager;
import com.mellevia.stu.notetool.network.intercepter.NetworkTransformer;
import com.mellevia.stu.notetool.network.postbody.NotePostBody;
import com.mellevia.stu.notetool.network.response.OperateNoteResponse;
import com.mellevia.stu.notetool.network.response.Response;
import com.mellevia.stu.notetool.utils.ConstrantManager;
import com.mellevia.stu.notetool.utils.CustomHtml;
import com.mellevia.stu.notetool.utils.FileManager;
import com.mellevia.stu.notetool.utils.Global;
import com.mellevia.stu.notetool.utils.HtmlUtil;
import com.mellevia.stu.notetool.utils.LocalOpen;
import com.mellevia.stu.notetool.utils.LookPicture;
import com.mellevia.stu.notetool.utils.PopupWindowManager;
import com.mellevia.stu.notetool.utils.TextViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import io.reactivex.observers.ResourceObserver;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 新建笔记：标题、正文和图片（相册或拍照，上传到 ConstrantManager.UPLOAD_URL）。
 * 正文以 html 保存，图片为 &lt;img src="..." /&gt;。保存成功后通知笔记列表刷新。
 */
public class AddNoteActivity extends ThemeActivity implements View.OnClickListener, PopupWindowManager.ImageEventListener {
    /** LocalOpen.openCamera 的请求码 */
    private static final int REQUEST_CAMERA = 1;
    /**
     * The request code for the album picker, told apart from REQUEST_CAMERA in onActivityResult.
     */
    private static final int REQUEST_ALBUM = 2;

    protected TextView tv_title;
    protected EditText et_note_title;
    protected EditText et_note_content;
    protected ImageView iv_key_point;
    private LinearLayout ll_images;
    /**
     * Entry i matches child i of ll_images: addImage, the long-click removal and showNote always
     * change both together.
     */
    protected ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * 1 marks the note as a key point and 0 does not; the value is sent as IsKeyPoint on save.
     */
    protected int isKeyPoint = 0;
    /** 0：新建笔记 1：修改笔记 */
    protected int operateFlag = 0;
    /** 笔记所属的系统、学科、资源，保存时再填标题、正文等 */
    protected NotePostBody notePostBody = new NotePostBody();
    /**
     * One dialog serves both image upload and save; it is shown before each request and dismissed
     * on every outcome.
     */
    private LoadDialog mLoadDialog;
    private PopupWindow mImagePop;
    /**
     * The directory handed to the camera; onActivityResult searches it for the newest photo.
     */
    private File mCameraDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgnotelib_activity_add_note);
        setToolBar(this);
        tv_title = findViewById(R.id.tv_title);
        et_note_title = findViewById(R.id.et_note_title);
        et_note_content = findViewById(R.id.et_note_content);
        iv_key_point = findViewById(R.id.iv_key_point);
        ll_images = findViewById(R.id.ll_images);
        findViewById(R.id.ll_left_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.iv_add_image).setOnClickListener(this);
        iv_key_point.setOnClickListener(this);
        // Not cancelable, so the user cannot close it while an upload or a save is running.
        mLoadDialog = new LoadDialog.Builder(this).setMsg("上传中..").setCancelable(false).build();

        // An empty note id marks a new note. The other ids come from the ConstrantManager statics
        // as they are when the screen opens.
        notePostBody.setNoteID("");
        notePostBody.setSystemID(ConstrantManager.currentSystemid);
        notePostBody.setSystemName(ConstrantManager.currentSystemName);
        notePostBody.setSubjectID(ConstrantManager.currentNoteSubjectID);
        notePostBody.setSubjectName(ConstrantManager.currnetNoteSubject);
        notePostBody.setResourceID(ConstrantManager.currentResourceID);
        notePostBody.setResourceName(ConstrantManager.currentResourceName);
        notePostBody.setMaterialID(ConstrantManager.MaterialID);
        notePostBody.setResourcePCLink(ConstrantManager.ResourcePCLink);
        notePostBody.setResourceIOSLink(ConstrantManager.ResourceIOSLink);
        notePostBody.setResourceAndroidLink(ConstrantManager.ResourceAndroidLink);
    }

    /** 把 html 正文拆成文字和图片显示 */
    protected void showNote(String title, String html, int keyPoint) {
        et_note_title.setText(title);
        // Self-closing img tags and &nbsp; are removed before conversion, so only the text goes
        // into the editor. The image sources are read separately from the unchanged html.
        et_note_content.setText(CustomHtml.fromHtml(html.replaceAll("<img\\s[^>]+/>", "")
                .replaceAll("&nbsp;", ""), 0, null, null).toString().trim());
        setKeyPoint(keyPoint);
        // Clearing first lets showNote run twice without duplicating images; EditNoteActivity
        // calls it again after loading the detail.
        imageUrls.clear();
        ll_images.removeAllViews();
        for (String url : HtmlUtil.getImageSrcFromText(html)) {
            addImage(url);
        }
    }

    private void setKeyPoint(int keyPoint) {
        isKeyPoint = keyPoint;
        iv_key_point.setBackgroundResource(keyPoint == 1 ? R.mipmap.notetool_highlight_star : R.mipmap.notetool_highlight_star_unselet);
    }

    private void addImage(String url) {
        imageUrls.add(url);
        // Inflated with the row as parent but not attached, so the item's layout params apply; the
        // view is added explicitly on the next line.
        ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.lgnotelib_item_note_image, ll_images, false);
        ll_images.addView(imageView);
        Glide.with(this).load(url).into(imageView);
        // The position is looked up at click time rather than captured, because removals shift the
        // remaining thumbnails.
        imageView.setOnClickListener(v -> LookPicture.look(imageUrls, ll_images.indexOfChild(v), this, null));
        imageView.setOnLongClickListener(v -> {
            // A long press deletes the image. The list entry is removed before the view, while
            // indexOfChild can still find it.
            imageUrls.remove(ll_images.indexOfChild(v));
            ll_images.removeView(v);
            return true;
        });
    }

    /** 文字逐行转成 html，图片接在后面 */
    private String buildContent() {
        StringBuilder html = new StringBuilder();
        // The text is html-escaped and newlines become <br/>; for example, "a<b\nc" becomes
        // <p>a&lt;b<br/>c</p>. Empty text adds no paragraph, so a note with only images is just
        // img tags.
        String text = et_note_content.getText().toString().trim();
        if (!text.isEmpty()) {
            html.append("<p>").append(TextUtils.htmlEncode(text).replace("\n", "<br/>")).append("</p>");
        }
        for (String url : imageUrls) {
            html.append("<img src=\"").append(url).append("\" />");
        }
        return html.toString();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_left_back) {
            finish();
        } else if (id == R.id.iv_key_point) {
            setKeyPoint(isKeyPoint == 1 ? 0 : 1);
        } else if (id == R.id.iv_add_image) {
            // The limit counts every image already attached, including those loaded from an
            // existing note.
            if (imageUrls.size() >= ConstrantManager.MAX_IMG) {
                TextViewUtils.showToast(this, 1, "最多添加" + ConstrantManager.MAX_IMG + "张图片");
            } else {
                showImagePop();
            }
        } else if (id == R.id.tv_save) {
            saveNote();
        }
    }

    private void showImagePop() {
        View view = LayoutInflater.from(this).inflate(R.layout.lgnotelib_pop_select_image, null);
        mImagePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.tv_camera).setOnClickListener(v -> onCameraClick(mImagePop));
        view.findViewById(R.id.tv_album).setOnClickListener(v -> onAlbumClick(mImagePop));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(mImagePop));
        mImagePop.showAtLocation(ll_images, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onCameraClick(PopupWindow popupWindow) {
        popupWindow.dismiss();
        // FileManager is initialised before its root directory is read. A null camera directory
        // returns without opening the camera.
        FileManager.init(this, ConstrantManager.FILE_MANAGER_ROOT);
        mCameraDir = FileManager.getDir(FileManager.getRootDir(), "camera");
        if (mCameraDir == null) return;
        LocalOpen.openCamera(this, mCameraDir, mCameraDir.getAbsolutePath());
    }

    @Override
    public void onAlbumClick(PopupWindow popupWindow) {
        popupWindow.dismiss();
        // The picker returns a content Uri in its result data, which onActivityResult uploads.
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
    }

    @Override
    public void onCancelClick(PopupWindow popupWindow) {
        popupWindow.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera leaves nothing to upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Album results need a non-null Uri. The camera branch ignores data and uses mCameraDir
        // from onCameraClick.
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            uploadImage(data.getData(), null);
        } else if (requestCode == REQUEST_CAMERA && mCameraDir != null) {
            // 相机照片以时间戳命名，取目录里最新的一张
            File newest = null;
            // listFiles returns null when the directory cannot be read; that case is treated as
            // empty.
            File[] files = mCameraDir.listFiles((dir, name) -> name.endsWith(".jpg"));
            for (File f : files == null ? new File[0] : files) {
                // For example, files last modified at 1000 and 2000 ms select the second.
                if (newest == null || f.lastModified() > newest.lastModified()) newest = f;
            }
            if (newest != null) uploadImage(null, newest);
        }
    }

    /** 图片以 multipart 上传（不经过加密拦截器），应答 Result 中是图片地址 */
    private void uploadImage(Uri uri, File file) {
        // The dialog is shown first. The upload runs inside Global.submit, and the result is
        // posted back through Global.runOnUiThread before any view is touched.
        mLoadDialog.show();
        Global.submit(() -> {
            String url = null;
            try {
                File upload = file;
                if (upload == null) {
                    // Album images arrive as a content Uri. They are first copied into the cache
                    // directory under a name with a timestamp, to get a File for the multipart
                    // body.
                    upload = new File(getCacheDir(), "note_upload_" + System.currentTimeMillis() + ".jpg");
                    try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(upload)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                    }
                }
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", upload.getName(), RequestBody.create(MediaType.parse("image/jpeg"), upload))
                        .build();
                Request request = new Request.Builder().url(ConstrantManager.UPLOAD_URL).post(body).build();
                try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
                    Response result = new Gson().fromJson(response.body().string(), Response.class);
                    // Success needs an error code ending in "00" and a non-empty Result, whose
                    // first entry is used as the URL. Any exception, such as bad JSON or a null
                    // body, leaves url null and leads to the failure toast.
                    if (result.getErrorCode().endsWith("00") && result.getResult() != null && !result.getResult().isEmpty()) {
                        url = result.getResult().get(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into an effectively final local so the lambda can read it.
            String imageUrl = url;
            Global.runOnUiThread(() -> {
                mLoadDialog.dismiss();
                if (imageUrl != null) {
                    addImage(imageUrl);
                } else {
                    TextViewUtils.showToast(this, 0, "图片上传失败！");
                }
            });
        });
    }

    private void saveNote() {
        String content = buildContent();
        String title = et_note_title.getText().toString().trim();
        // Either a title or some body, text or images, is enough to save.
        if (title.isEmpty() && content.isEmpty()) {
            TextViewUtils.showToast(this, 1, "笔记内容不能为空");
            return;
        }
        // The user and school are filled at save time from the current ConstrantManager values.
        notePostBody.setUserID(ConstrantManager.childUserID);
        notePostBody.setUserName(ConstrantManager.childUserName);
        notePostBody.setSchoolID(ConstrantManager.childSchoolID);
        notePostBody.setNoteTitle(title);
        notePostBody.setNoteContent(content);
        notePostBody.setIsKeyPoint(isKeyPoint);
        // 0 for a new note, 1 when EditNoteActivity has set it for an edit.
        notePostBody.setOperateFlag(operateFlag);
        mLoadDialog.show();
        SafeApiManager.getTestApi(3).addNote(notePostBody).compose(NetworkTransformer.commonSchedulers())
                .subscribe(new ResourceObserver<OperateNoteResponse>() {
                    @Override
                    public void onNext(OperateNoteResponse value) {
                        mLoadDialog.dismiss();
                        // A null code or one not ending in "00" keeps the screen open with its
                        // content, so the save can be retried.
                        if (value.ErrorCode != null && value.ErrorCode.endsWith("00")) {
                            TextViewUtils.showToast(AddNoteActivity.this, 2, "保存成功！");
                            EventBus.getDefault().post(new NotifyToRefreshNoteEvent(1));
                            finish();
                        } else {
                            TextViewUtils.showToast(AddNoteActivity.this, 0, "保存失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures get the same message as a rejected save.
                        mLoadDialog.dismiss();
                        TextViewUtils.showToast(AddNoteActivity.this, 0, "保存失败！");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
