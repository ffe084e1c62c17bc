/*
 * Shows a user's profile as a list loaded by a "GetUserInfo" request and, when the viewed user is
 * the logged-in one, lets them edit fields or replace the head photo. Loading starts in onCreate,
 * parses the reply into the shared person field and switches between the list, no-data and error
 * layouts. A head change runs pick or capture, a one-second delayed crop into TEMP_PATH, an upload
 * on an io thread, then a "SetUserInfo" call carrying nine profile fields, and the new URL is
 * posted on UserInfoRxBus. Field edits go to OperateActivity and come back through
 * onActivityResult, and exit returns the photo path only if something changed.
 */
package com.zenreren.useraccount.userinfosetting.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.zenreren.useraccount.R;
import com.zenreren.useraccount.rxbus.UserInfoRxBus;
import com.zenreren.useraccount.userinfosetting.adapter.InfoAdapter;
import com.zenreren.useraccount.userinfosetting.base.CallBackManager;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.bean.InfoItem;
import com.zenreren.useraccount.userinfosetting.bean.Person;
import com.zenreren.useraccount.userinfosetting.bean.UpLoadHeadResultBean;
import com.zenreren.useraccount.userinfosetting.netrequest.RetrofitServiceManager;
import com.zenreren.useraccount.userinfosetting.netrequest.UserinfoStringLoader;
import com.zenreren.useraccount.userinfosetting.utils.NetParamsUtils;
import com.zenreren.useraccount.userinfosetting.utils.PicOperater;
import com.zenreren.useraccount.userinfosetting.utils.StringUtil;
import com.zenreren.useraccount.userinfosetting.utils.ToastUtil;
import com.zenreren.useraccount.userinfosetting.utils.ZxGsonUtil;
import com.zenreren.useraccount.userinfosetting.view.ProDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * 用户信息页面
 *
 */
public class UserInfoActivity extends AsBaseActivity {

    /**
     * Log tag used by every Log call here.
     */
    private final String TAG = "UserInfoActivity";
    private ListView listView;
    private TextView tv_userinfo_personinfo;//重新加载的文字提示
    private RelativeLayout rl_userinfo_top_hint;//所有重新加载的布局的根布局

    private InfoAdapter infoAdapter;
    /**
     * Request codes 2, 0, 1 and 3 must stay distinct because onActivityResult dispatches on
     * requestCode alone; REQUEST_OPERATE is also reused as the result code in exit.
     */
    private final int REQUEST_OPERATE = 0x2;
    private final int REQUEST_IMAGE = 0;
    private final int REQUEST_IMAGE_CAMERA = 1;
    private final int REQUEST_CROP = 3;//调用系统编辑
    /**
     * Crop output size in pixels, passed to PicOperater.cropImageUri.
     */
    private final int HEAD_WID = 500;//头像
    private final int HEAD_HEI = 500;
    /**
     * Working directory under external storage; onCreate creates it before the temp file URIs are
     * built.
     */
    private final String PHOTOPATH = Environment.getExternalStorageDirectory() + File.separator + "zenreren" + File.separator + "manager" + File.separator + "head" + File.separator;
    /**
     * The camera writes its photo to this file, and the crop step then reads it through
     * tempCameraUri.
     */
    private final String TEMP_CAMERA_PATH = PHOTOPATH + "tempcamera";//拍照用到的临时文件
    /**
     * Crop output file; onActivityResult uploads this same path after REQUEST_CROP.
     */
    private final String TEMP_PATH = PHOTOPATH + "temp";
    //当前的uri地址

    private Uri tempCameraUri;//拍照时的零时地址
    /**
     * Plain file URI for the crop output, built from TEMP_PATH.
     */
    private Uri tempUri;
    /**
     * Intent extra keys that onCreate reads.
     */
    public static final String FLAG_USERID = "userID";
    public static final String FLAG_IS_CURRENT = "isCurrent";
    private String userID;
    private AlertDialog picDialog;
    private PicOperater picOperater;//选择图片
    private ProDialog proDialog;
    /**
     * Null until the first successful parse; init hands this null to the adapter.
     */
    private Person person;
    /**
     * Set when an edit comes back or a head upload succeeds; exit reads it.
     */
    private boolean isUserInfoChange = false;//用户界面信息是否改变，如过改变在返回时不要只将字段修改的
    /**
     * List clicks do nothing unless this is true.
     */
    protected boolean isCurrent = false;//是否是当前登录用户
    /**
     * Derived in uploadHeadPhoto as the part of the photo path before "UserInfo"; it prefixes
     * relative photo paths.
     */
    private String uploadAddress;//头像上传路径，这里要记住，只要是获取头像的路径的接口路径肯定有个字段叫做uploadAddress

    /**
     * Gates the lifecycle log lines.
     */
    private boolean isShowLog = true;
    private boolean isTokenInvaild = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before errorView below, because it looks up the views that errorView
        // changes.
        super.onCreate(savedInstanceState);

        if (isShowLog) Log.e(TAG, "OnCreate方法");

        setContentView(R.layout.useraccount_activity_userinfo_userinfosetting_person);
        init();

        // Both extras come from the launching intent; isCurrent defaults to false, which makes the
        // list read-only.
        userID = getIntent().getStringExtra(FLAG_USERID);
        isCurrent = getIntent().getBooleanExtra(FLAG_IS_CURRENT, false);

        //判断用户id是否有值
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(Personalset.token)) {
            // With no user id or token nothing can be requested, so the error layout is shown and
            // directory and URI setup are skipped.
            errorView();
            return;
        }
        //是否是查看别人的信息，其实在查看别人的信息的时候除了传输的userId的不是自己的其他的内容应该是重新获取 token的，但是没有处理掉，或者是也没有该同学的密码所以也没有处理
        //拉取网络数据时候的设置相应的页面
         getUserInfo(userID);
        //初始化文件显示路径
        File file = new File(PHOTOPATH);
        // The directory must exist before the camera or the crop can write into it.
        if (!file.exists()) {
            file.mkdirs();
        }
        //处理android 7 以上拍摄文件不能传递实际路径地址
        if (Build.VERSION.SDK_INT >= 24) {
            tempCameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(TEMP_CAMERA_PATH));
        } else {
            tempCameraUri = Uri.fromFile(new File(TEMP_CAMERA_PATH));
        }
        // The crop output stays a file URI, while the upload reads it by path through TEMP_PATH.
        tempUri = Uri.fromFile(new File(TEMP_PATH));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isShowLog) Log.e(TAG, "OnResume方法");
    }

    @Override
    protected void onDestroy() {
        // Cancels any dialog still showing so it does not outlive the destroyed window.
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.cancel();
        }
        if (picDialog != null && picDialog.isShowing()) {
            picDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Finds the hint and list views, wires the item click and the left title button to exit, and
     * creates the adapter and picture helper.
     */
    private void init() {
        tv_userinfo_personinfo = (TextView) findViewById(R.id.tv_userinfo_top_hint);
        rl_userinfo_top_hint = (RelativeLayout) findViewById(R.id.rl_userinfo_top_hint);

        listView = (ListView) findViewById(R.id.lv_userinfo_userinfosetting);
        listView.setOnItemClickListener(new InfoItemClickListener());

        //设置标题
        setCenterTitle(R.string.manager_person_actionbar_title);
        setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // person is still null at this point; the adapter is refreshed later through notifyList
        // once data arrives.
        infoAdapter = new InfoAdapter(this, person);
        listView.setAdapter(infoAdapter);

        //选择图片
        picOperater = new PicOperater();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode that was used when starting activity
        // resultCode is a code of operation result or RESULT_CANCELED if activity was aborted
        // data is returned result
        super.onActivityResult(requestCode, resultCode, data);
        // OperateActivity returns the edited Person in the "person" extra; it replaces the local
        // copy and marks the page changed.
        if (requestCode == REQUEST_OPERATE && (data != null)) {
            Person p = data.getParcelableExtra("person");
            if (p != null) {
                isUserInfoChange = true;
                person = p;
                infoAdapter.notifyList(p);
            }
        } else if (requestCode == REQUEST_IMAGE && (data != null)) {//相册图片选择成功回调
            // The gallery returns the picked image's URI in data, and it is cropped into tempUri.
            cropImageUri(data.getData(), tempUri);
        } else if (requestCode == REQUEST_IMAGE_CAMERA && resultCode != 0) {//拍照回调
            // The camera returns no image in data because it wrote to tempCameraUri; resultCode 0
            // is RESULT_CANCELED, so a cancelled capture is ignored.
            cropImageUri(tempCameraUri, tempUri);
        } else if (requestCode == REQUEST_CROP && (data != null)) {//剪切头像的结果
            //到这个步骤已经将所有的界面gone掉了，换成加载成功的转动图标
            showProcessDialog();
            // The crop wrote to tempUri, which points at TEMP_PATH, so the same file is uploaded
            // here.
            uploadHeadPhoto(TEMP_PATH);
        }
    }


    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * 退出的时候判断信息有没有改变，如果改变了将返回改变后的值
     */
    private void exit() {
        if (isUserInfoChange) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(getUploadAddress()))
                intent.putExtra("photopath", getUploadAddress() + person.getPhotoPath());
            // When nothing changed no result is set, so the caller gets the default
            // RESULT_CANCELED.
            setResult(REQUEST_OPERATE, intent);
        }
        finish();
    }

    /**
     * 裁剪选择的图片
     */

    private void cropImageUri(final Uri uri, final Uri outUri) {
        // This local dialog shadows the proDialog field and is separate from showProcessDialog; it
        // cannot be cancelled during the one-second wait.
        final ProgressDialog proDialog = new ProgressDialog(UserInfoActivity.this);
        proDialog.setMessage(getString(R.string.manager_person_toast_pre_clip));
        proDialog.setCancelable(false);
        proDialog.show();
        //延迟一秒后再裁剪
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay the dialog closes and the crop starts, producing a 500 by 500
                // image reported back under REQUEST_CROP.
                proDialog.cancel();
                picOperater.cropImageUri(UserInfoActivity.this, uri, outUri, HEAD_WID, HEAD_HEI, REQUEST_CROP);
            }
        }, 1000);
    }

    /**
     * 点击重新加载地址的点击监听事件
     */
    public void includeOnClickReLoadData(View view) {
        // Repeats the initial load with the stored userID.
        getUserInfo(userID);
    }

    /**
     * 设置两行文字的提示语
     */
    private void setReloadText(TextView tv, int firstRes, int secondRes) {
        // Builds "first\nsecond". For example, with a 4-char first line and a 6-char second line,
        // the 18-size span covers [0,4), the 16-size span covers [4,11) including the newline, and
        // the grey color covers [0,11).
        String first = getResources().getString(firstRes);
        String second = getResources().getString(secondRes);
        SpannableString spannableString = new SpannableString(first + "\n" + second);
        spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_size_18)), 0, first.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_size_16)), first.length(), first.length() + 1 + second.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_949494)), 0, first.length() + 1 + second.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * 显示从相册还是拍照的对话框
     */
    private void showPicDialog() {
        // The dialog is built once and reused, anchored at the bottom of the screen; all three
        // buttons share picClick.
        if (picDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.useraccount_dialog_userinfosetting_person_pic, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(dialogView);
            picDialog = builder.create();
            picDialog.getWindow().setGravity(Gravity.BOTTOM);
            //设置监听
            dialogView.findViewById(R.id.tvPicChoose).setOnClickListener(picClick);
            dialogView.findViewById(R.id.tvPicTake).setOnClickListener(picClick);
            dialogView.findViewById(R.id.tvCancel).setOnClickListener(picClick);
        }
        picDialog.show();
    }

    private View.OnClickListener picClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The branch is chosen by view id; the cancel button falls through to the dismiss at
            // the end.
            int i = v.getId();
            if (i == R.id.tvPicChoose) {
                //从相册中选择
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    // With no gallery app installed this throws ActivityNotFoundException, and the
                    // user gets a toast instead of a crash.
                    startActivityForResult(intent, REQUEST_IMAGE);// 上传头像
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Log.e(TAG, ex.getMessage());
                    toast(R.string.manager_safe_que_getlocalphoto_failed);
                }
            } else if (i == R.id.tvPicTake) {
                //从拍摄中选择
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The read grant and EXTRA_OUTPUT make the camera save the full image into
                // tempCameraUri, which the REQUEST_IMAGE_CAMERA branch then crops.
                mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCameraUri);
                try {
                    startActivityForResult(mIntent, REQUEST_IMAGE_CAMERA);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Log.e(TAG, ex.getMessage());
                    toast(R.string.manager_safe_que_takephoto_failed);
                } catch (Exception e) {
                    //部分手机无法拍摄照片上面抓取不到异常，导致闪退
                    Log.e(TAG, "cause by:拍照异常");
                    e.printStackTrace();
                }
            }
            // Runs for every button, even when launching the picker or camera failed.
            picDialog.dismiss();
        }
    };

    public String getUploadAddress() {
        return uploadAddress;
    }

    public void setUploadAddress(String uploadAddress) {
        this.uploadAddress = uploadAddress;
    }

    /**
     * 上传图像
     *
     * @param picPath 需要上传的图片路径
     */
    private void uploadHeadPhoto(final String picPath) {
        //上传头像判断
        String phtotoPath = person.getPhotoPath();
        // The current photo path is needed because the upload host is derived from it.
        Log.e(TAG, "phtotoPath=" + phtotoPath);
        //判断头像地址是否存在
        if (TextUtils.isEmpty(phtotoPath)) {
            // Without an existing photo path there is no host to upload to, so the upload stops
            // here.
            ToastUtil.toast(getApplicationContext(), "上传头像失败，未获取到上传地址!");
            dismissProcessDialog();
            return;
        }
        //判断地址是否以http打头的
        if (phtotoPath.startsWith("http://")) {
            uploadAddress = StringUtil.safeSubString(phtotoPath, 0, phtotoPath.indexOf("UserInfo"));
        }
        //判断是否获取到值
        if (TextUtils.isEmpty(uploadAddress)) {
            // With no host known, the upload stops after closing the progress dialog.
            dismissProcessDialog();
            return;
        }
        //上传地址
        final String uploadUrl = uploadAddress + "Upload.ashx";
        //图片上传地址
        if (TextUtils.isEmpty(picPath)) {
            return;
        }
        // The blocking upload runs on the io scheduler, and its reply string is handled on the
        // main thread so the views and toasts can be touched.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe( ObservableEmitter<String> e) throws Exception {
                // Sends the token and the cropped file; the reply is the raw response text.
                String result = picOperater.uploadByOkHttp(uploadUrl, Personalset.token, picPath);
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.e(TAG, "accept cause by:" + s);
                        if (TextUtils.isEmpty(s)) {
                            dismissProcessDialog();
                            toast("更换头像失败，未获取到返回值");
                            return;
                        }
                        // A malformed reply makes Gson throw inside this consumer, and RxJava 2
                        // routes that to the error consumer below.
                        UpLoadHeadResultBean bean = new Gson().fromJson(s, UpLoadHeadResultBean.class);
                        if (bean == null) {
                            dismissProcessDialog();
                            toast("更换头像失败，未获取到返回值");
                            return;
                        }

                        //上传成功，更新后续的操作
                        if (bean.getStatus() == 200) {
                            // The server's data field is the new photo path, which becomes the
                            // first of the nine values sent to SetUserInfo.
                            person.setPhotoPath(bean.getData());//刷新头像用显示的是uploadadress地址+更新的头像地址

                            //拼接其他接口
                            String params = NetParamsUtils.getRequestPm(new String[]{person.getPhotoPath(),
                                    person.getShortName(),
                                    person.getSign(),
                                    person.getTelephone(),
                                    person.getEmail(),
                                    person.getQQ(),
                                    person.getWeixin(),
                                    person.getWeibo(),
                                    person.getRenren()});
                            //调用网络借口修改信息，并返回结果通知出去
                            dismissProcessDialog();
                            // The upload dialog is closed first because setUserinfo opens its own;
                            // the nine values are sent in a fixed order: photo, short name, sign,
                            // phone, email, QQ, Weixin, Weibo, Renren.
                            setUserinfo(params);
                        } else {
                            //刷新头像失败
                            dismissProcessDialog();
                            toast("更换头像失败," + bean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //上传失败
                        Log.e(TAG, "cause by:" + throwable.getCause());
                        // Any upload or parse failure ends here: a toast with the message, then
                        // the dialog closes.
                        toast("更换头像失败" + throwable.getMessage());
                        dismissProcessDialog();
                    }
                });

    }

    /**
     * 解析用户信息数据
     */
    private void PersonInfoDataParse(String json) {
        // An empty reply is treated like a timeout and shows the error layout with a retry hint.
        if (!TextUtils.isEmpty(json)) {
            try {
                json = json == null ? "" : json.trim();
                JsonParser jsonParser = new JsonParser();
                // A reply that is not a JSON object throws, which the catch below turns into a
                // parse-error hint.
                JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
                // error 0 is success, 3 means the token is invalid, and any other value is a load
                // failure.
                int error = jsonObject.get("error").getAsInt();
                if (error == 0) {
                    // The no-data layout is set first, and normalView replaces it only when data
                    // is not "{}", so an empty data object leaves the no-data layout showing.
                    noDataView();
                    if (!jsonObject.get("data").toString().equals("{}")) {
                        normalView();
                        ZxGsonUtil zxGsonUtil = new ZxGsonUtil();
                        person = zxGsonUtil.jsonToObject(jsonObject.get("data").toString(), Person.class);
                        //解密数据
                        person=person.decode(person);
                        infoAdapter.notifyList(person);
                        //通知订阅者更新头像路径
                        UserInfoRxBus.getDefault().post(person.getPhotoPath(), "Update_Path");
                    }
                } else if (error == 3) {//token失效，重新登录
                    noDataView();
                    // The hint text shows the invalid-token message, and the code 3 is passed on
                    // to CallBackManager.
                    isTokenInvaild = true;
                    tv_userinfo_personinfo.setText(R.string.manager_token_invalid);
                    CallBackManager.getInstance().invalid(error);
                }else {
                    // Keeps the no-data layout and shows a two-line retry hint.
                    noDataView();
                    setReloadText(tv_userinfo_personinfo, R.string.manager_get_userinfo_failed, R.string.manager_click_to_getrefreshdata);
                }
            } catch (Exception e) {
                // Parse errors keep the no-data layout and show a data-error retry hint.
                noDataView();
                setReloadText(tv_userinfo_personinfo, R.string.data_parse_error, R.string.manager_click_to_getrefreshdata);
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
        } else {
            errorView();
            setReloadText(tv_userinfo_personinfo, R.string.network_timeout, R.string.manager_click_to_getrefreshdata);
        }

    }

    /**
     * Handles the SetUserInfo reply: error 0 with data.result -1, 0 or 1 selects the
     * short-name-error, failure or success toast, and any other result value shows nothing.
     */
    private void PersonInfoModifyDataParse(String json) {
        if (!TextUtils.isEmpty(json)) {
            //先关闭dialog
            if (proDialog != null && proDialog.isShowing()) proDialog.dismiss();
            //json 解析
            try {
                // Missing "error", "data" or "result" keys throw JSONException, which ends in the
                // modify-failed toast.
                JSONObject jsonObject = new JSONObject(json);
                int error = jsonObject.getInt("error");
                if (error == 0) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    int result = jsonData.getInt("result");
                    if (result == -1) {
                        toast(R.string.manager_person_toast_shortname_error);
                    } else if (result == 0) {
                        toast(R.string.manager_safe_que_update_headimg_failed);
                    } else if (result == 1) {
                        toast(R.string.manager_safe_que_update_headimg_success);
                        // On success the list is redrawn with the updated person, and the page is
                        // marked changed so that exit returns the path.
                        infoAdapter.genrateRandomUrl();
                        infoAdapter.notifyList(person);
                        isUserInfoChange = true;

                        //更新相应的头像数据
                        String headUrl = person.getPhotoPath();
                        if (!headUrl.startsWith("http")) {
                            headUrl = getUploadAddress() + headUrl;
                        }
                        //返回给相应的订阅者
                        UserInfoRxBus.getDefault().post(headUrl, "updateHead");

                    }
                } else if (error == 3) {
                    // The same code 3 path as in loading: a toast, then CallBackManager is told
                    // the token is invalid.
                    toast(R.string.manager_person_toast_tokeninvalid);
                    CallBackManager.getInstance().invalid(error);
                } else {
                    toast(R.string.manager_person_toast_modify_fail);
                }
            } catch (Exception e) {
                e.printStackTrace();
                toast(R.string.manager_person_toast_modify_fail);
            }
        } else {
            toast(R.string.manager_person_toast_modify_fail);
        }
    }


    /**
     * Hides the list and shows the hint with the no-data drawable; errorView differs only in its
     * drawable.
     */
    private void noDataView() {
        rl_userinfo_top_hint.setVisibility(View.VISIBLE);
        tv_userinfo_personinfo.setVisibility(View.VISIBLE);
        //添加上面的图标
        tv_userinfo_personinfo.setCompoundDrawables(null, draw_nodata_view, null, null);
        listView.setVisibility(View.GONE);
    }

    private void errorView() {
        rl_userinfo_top_hint.setVisibility(View.VISIBLE);
        tv_userinfo_personinfo.setVisibility(View.VISIBLE);
        //添加上面的图标
        tv_userinfo_personinfo.setCompoundDrawables(null, draw_error_view, null, null);
        listView.setVisibility(View.GONE);

    }

    /**
     * Hides the hint area and shows the list.
     */
    private void normalView() {
        rl_userinfo_top_hint.setVisibility(View.GONE);
        tv_userinfo_personinfo.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    //获取用户信息
    private void getUserInfo(String userId) {
        // The progress dialog opens before the request, and both consumers close it before
        // anything else.
        showProcessDialog();
        // address comes from the base activity, and the same base URL serves both GetUserInfo and
        // SetUserInfo.
        Retrofit retrofit = RetrofitServiceManager.getStringRetrofit(address);
        UserinfoStringLoader userinfoStringLoader = new UserinfoStringLoader(retrofit);
        userinfoStringLoader.getUserInfo("GetUserInfo", Personalset.token, userId).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                dismissProcessDialog();
                PersonInfoDataParse(s);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                // A request failure shows the error layout and the timeout retry hint, the same as
                // an empty reply.
                errorView();
                setReloadText(tv_userinfo_personinfo, R.string.network_timeout, R.string.manager_click_to_getrefreshdata);
            }
        });


    }

    //设置用户信息
    private void setUserinfo(String params) {
        // Sends the joined parameters under the current token, and the reply goes to
        // PersonInfoModifyDataParse.
        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getStringRetrofit(address);
        UserinfoStringLoader userinfoStringLoader = new UserinfoStringLoader(retrofit);
        userinfoStringLoader.setUserinfo("SetUserInfo", Personalset.token, params).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                dismissProcessDialog();
                PersonInfoModifyDataParse(s);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                // A transport failure shows the same toast as a failed modify reply.
                toast(R.string.manager_person_toast_modify_fail);
            }
        });

    }

    /**
     * Row 0 is the head photo and opens the picture chooser, while every other editable row opens
     * OperateActivity; rows whose item is not editable do nothing, apart from a toast on row 0.
     */
    private class InfoItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Another user's profile is read-only, so clicks are ignored.
            if (!isCurrent) {
                return;
            }
            InfoItem item = infoAdapter.getItem(position);
            if (item == null) {
                return;
            }
            if (position == 0) {
                if (item.isEdit()) {
                    //判断有无相机权限
                    if (XXPermissions.isHasPermission(getApplicationContext(), Manifest.permission.CAMERA)) {
                        showPicDialog();
                    } else {
                        // If the permission is granted the chooser opens; if it is refused only a
                        // toast is shown.
                        XXPermissions.with(UserInfoActivity.this).permission(Manifest.permission.CAMERA).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                showPicDialog();
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                ToastUtil.toast(getApplicationContext(), "您拒绝了授权且勾选了不再提醒，将导致无法使用更换头像功能");
                            }
                        });
                    }
                } else {
                    // Row 0 is not editable, so the user is told that changing the head photo is
                    // not enabled.
                    ToastUtil.toast(getApplicationContext(), "系统未开启更换头像权限");
                }
            } else {
                if (item.isEdit()) {
                    // The row's desc goes as "stringID" together with the person and base address,
                    // and the edited Person comes back under REQUEST_OPERATE.
                    Intent intent = new Intent(UserInfoActivity.this, OperateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("person", person);
                    bundle.putString("stringID", item.getDesc());
                    bundle.putString("address", address);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_OPERATE);
                }
            }
        }
    }
}
