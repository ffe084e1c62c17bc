/*
 * Shows the class question chat, where a student sends text or one picture to the teacher.
 * onCreate binds the views first, then init copies the FTP target from the "data" ClassInfo extra
 * and wires the send, add-picture and return buttons. A text question is appended to
 * ConstDefine.classQuestionMsgBeanList, redrawn through the adapter and sent over TCP as a
 * pipe-delimited PS_StudentQuestion message. A picture is picked with Matisse, comes back through
 * onActivityResult, and is uploaded by FTP. Only after the upload succeeds is it added to the list
 * and announced over TCP with its file name. The list lives on ConstDefine rather than on the
 * activity, so it outlives this screen.
 */
package com.zenreren.listenclass.v3.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.app.AppManager;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.bean.FtpInfoBean;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.util.FtpUploadUtil;
import com.zenreren.listenclass.util.MyGlideEngine;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.v3.adapter.CollegeStudentQuestionAdapter;
import com.zenreren.listenclass.v3.bean.ClassQuestionMsgBean;
import com.socks.library.KLog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*
 *大学生提问界面
 */
public class CollegeStudentQuestionActivity extends AppCompatActivity {

    private TextView mTvAboutReturn;
    private TextView mTvAboutTitle;
    private RecyclerView mRvCollegeQuestion;
    private ConstraintLayout mClQuestionInput;
    private EditText mEtQuestion;
    private TextView mTvQuestionSend;
    private ImageView mIvQuestionAdd;
    private CollegeStudentQuestionAdapter mStudentQuestionAdapter;
    private KProgressHUD mKProgressHUD;
    /**
     * Path list from the latest Matisse pick. The upload callback reads mSelected.get(0) later, so
     * a new pick made before an upload finishes changes the path that callback reports.
     */
    List<String> mSelected;//拿到图片路径
    /**
     * FTP target filled once in init from the launching ClassInfo and handed to every
     * FtpUploadUtil.
     */
    private FtpInfoBean mQrFtpInfo = new FtpInfoBean();
    /**
     * Matched in onActivityResult to recognise the result that selectPhoto asked for.
     */
    private static final int REQUEST_CODE_PHOTO = 1;//选择图片的请求代码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_student_question);
        // Paired with removeActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
        getWindow().setStatusBarColor(Color.parseColor("#0e94fd"));
        // initView must run before init, because init sets the adapter and listeners on the views
        // it looks up.
        initView();
        init();
    }

    private void init() {
        // Precondition: the starting intent must carry a ClassInfo under "data", or classInfo is
        // null and the next line throws.
        ClassInfo classInfo = (ClassInfo) getIntent().getSerializableExtra("data");
        mQrFtpInfo.setFtpPort(classInfo.getFtpPort());
        mQrFtpInfo.setFtpIp(classInfo.getFtpIP());
        mQrFtpInfo.setPhyPath(classInfo.getFtpPath());
        mQrFtpInfo.setUserName(classInfo.getFtpUser());
        mQrFtpInfo.setUserPwd(classInfo.getFtpPwd());
        //初始化加载动画
        mKProgressHUD = new KProgressHUD(this);
        //初始化adapter(ConstDefine.classQuestionMsgBeanList为提问消息列表的数据源)
        mStudentQuestionAdapter = new CollegeStudentQuestionAdapter(ConstDefine.classQuestionMsgBeanList);
        //设置适配器
        mRvCollegeQuestion.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRvCollegeQuestion.setAdapter(mStudentQuestionAdapter);
        //发送提问事件
        mTvQuestionSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the untrimmed text, so input made only of spaces passes here, unlike the
                // trimmed check in uploadSuccess.
                if (mEtQuestion.getText().toString().equals("")) {
                    ToastUtils.showShort("内容不能为空");
                    return;
                }
                ClassQuestionMsgBean classQuestionMsgBean = new ClassQuestionMsgBean();
                classQuestionMsgBean.setSendTime(getStringDateShort());
                classQuestionMsgBean.setMessage(mEtQuestion.getText().toString());
                classQuestionMsgBean.setUserHead(CurrentUser.PhotoPath);
                // The entry is added and shown before the TCP send and does not depend on whether
                // the send succeeds.
                ConstDefine.classQuestionMsgBeanList.add(classQuestionMsgBean);
                //传入adapter刷新
                mStudentQuestionAdapter.updateData(ConstDefine.classQuestionMsgBeanList);
                ToastUtils.showShort("已向教师发送提问!");
                //发送提问数据给教师端（问答/提问）
                TcpUtil.getInstance().sendMessage("PS_StudentQuestion|" + mEtQuestion.getText().toString() + "||");
                // Cleared only after the TCP message is built, because that message reads the box
                // text again.
                mEtQuestion.setText("");
            }
        });
        mIvQuestionAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });
        //返回事件
        mTvAboutReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Formats the current local time as year-month-day and a 24-hour hour:minute:second, making a
     * new SimpleDateFormat on each call.
     */
    public static String getStringDateShort() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    private void initView() {
        mTvAboutReturn = findViewById(R.id.tv_about_return);
        mTvAboutTitle = findViewById(R.id.tv_about_title);
        mRvCollegeQuestion = findViewById(R.id.rv_college_question);
        mClQuestionInput = findViewById(R.id.cl_question_input);
        mEtQuestion = findViewById(R.id.et_question);
        mTvQuestionSend = findViewById(R.id.tv_question_send);
        mIvQuestionAdd = findViewById(R.id.iv_question_add);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return null data; the early return also skips the log line.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainPathResult(data);
            // Only the first path is uploaded; maxSelectable(1) in selectPhoto already limits the
            // pick to one image.
            if (mSelected != null && mSelected.size()>0) {
                uploadFile(mSelected.get(0));
            }
            KLog.i("mSelected: " + mSelected);
        }
    }

    /*
    上传文件
     */
    private void uploadFile(String uploadFilePath) {
        // The HUD stays up until one of the two callbacks dismisses it.
        mKProgressHUD.setLabel("正在上传文件...").show();
        FtpUploadUtil ftpUploadUtil = new FtpUploadUtil(mQrFtpInfo, uploadFilePath, new FtpUploadUtil.FileUploadCallback() {
            @Override
            public void uploadSuccess() {
                mKProgressHUD.dismiss();
                // Text still in the box is posted as its own row before the picture row, so one
                // send can add two rows but sends one TCP message.
                if (!mEtQuestion.getText().toString().trim().equals("")) {
                    ClassQuestionMsgBean classQuestionMsgByXB = new ClassQuestionMsgBean();
                    classQuestionMsgByXB.setMessage(mEtQuestion.getText().toString().trim());
                    classQuestionMsgByXB.setImageUrl("");
                    classQuestionMsgByXB.setSendTime(getStringDateShort());
                    classQuestionMsgByXB.setUserHead(CurrentUser.PhotoPath);
                    ConstDefine.classQuestionMsgBeanList.add(classQuestionMsgByXB);
                }
                ClassQuestionMsgBean classQuestionMsgBean = new ClassQuestionMsgBean();
                classQuestionMsgBean.setMessage("");
                // The picture row shows the local file path, not an address on the FTP server.
                classQuestionMsgBean.setImageUrl(mSelected.get(0));
                classQuestionMsgBean.setSendTime(getStringDateShort());
                classQuestionMsgBean.setUserHead(CurrentUser.PhotoPath);
                ConstDefine.classQuestionMsgBeanList.add(classQuestionMsgBean);
                //传入adapter刷新
                mStudentQuestionAdapter.updateData(ConstDefine.classQuestionMsgBeanList);
                ToastUtils.showShort("已向教师发送提问!");
                //发送提问数据给教师端（问答/提问）
                String mLocalPicName = mSelected.get(0).substring(mSelected.get(0).lastIndexOf("/") + 1);
                mLocalPicName = "temp" + mLocalPicName;
                TcpUtil.getInstance().sendMessage("PS_StudentQuestion|" + mEtQuestion.getText().toString() + "|" + mLocalPicName + "|");
                mEtQuestion.setText("");
            }

            @Override
            public void uploadFail() {
                ToastUtils.showShort("文件上传失败");
                mKProgressHUD.dismiss();
            }

        });
        // Nothing is added to the list until uploadSuccess runs; on failure the student only sees
        // a toast.
        ftpUploadUtil.upload();
    }

    /*
    选择图片(图片库/拍照)
     */
    private void selectPhoto() {
        // Picks one image from the gallery or the camera; photos taken with the camera are stored
        // under "zenreren/temp" through the given FileProvider authority. Grid cells are a third
        // of the screen width minus 5 px, and the result returns to onActivityResult with
        // REQUEST_CODE_PHOTO.
        Matisse.from(CollegeStudentQuestionActivity.this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.zenreren.listenclass.app.WitclassProvider", "zenreren/temp"))

                .maxSelectable(1)
                .gridExpectedSize(ScreenUtils.getScreenWidth() / 3 - 5)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_PHOTO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
