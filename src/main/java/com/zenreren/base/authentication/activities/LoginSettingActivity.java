/*
 * Lets the user pick and save the server address the app talks to, in one of two modes. In
 * class-cloud mode the address is chosen from a list fetched from a fixed directory server. In
 * smart-campus mode it comes from a school list activity, a camera scan or a manual entry dialog.
 * initAddress loads the saved address and its type (1 school, 2 manual or scanned, 3 cloud) into
 * either the smart-campus pair (mCurrentSchoolAddress, mCurrentAddressType) or the cloud pair
 * (mCurrentYunAddress, mCurrrentYunAddressType), and each input path overwrites the matching pair.
 * saveAddress compares the pair for the checked mode with the saved values and, if anything
 * changed, verifyAddress checks the server in the background, writes address and type and finishes
 * with SET_SERVER_SUCCESS_CODE.
 */
package com.zenreren.base.authentication.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.api.AuthenticationLoader;
import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.base.FileManager;
import com.zenreren.base.authentication.base.LoginOperate;
import com.zenreren.base.authentication.bean.AddressType;
import com.zenreren.base.authentication.bean.CloudAddressBean;
import com.zenreren.base.authentication.bean.SchoolAddress;
import com.zenreren.base.authentication.library.DialogUtil;
import com.zenreren.base.authentication.library.RetrofitServiceManager;
import com.zenreren.base.authentication.utils.ToastUtil;
import com.zenreren.base.authentication.view.PickerView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

/**
 * 登录设置,服务器设置界面
 */
public class LoginSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 选择学校界面请求码
     */
    public static final int REQUEST_SELECT_SCHOOL_CODE = 0x11;

    /**
     * 扫码界面
     */
    private static final int REQUEST_CODE_SCAN = 0x22;


    /**
     * Result code handed to the caller only after a verified address and its type have been
     * written; callers can use it to tell a real change from a plain close.
     */
    public static final int SET_SERVER_SUCCESS_CODE = 0x55;

    private TextView tvLoginSettingHint;

    private LinearLayout llSetAddress;
    private TextView tvSelectAddress;
    private TextView tvSelectSchool;

    private TextView tvSelectTypeHint;
    private FrameLayout flTypeOne;
    private FrameLayout flTypeTwo;
    private FrameLayout flTypeThree;
    private Button btnLoginSettingSure;

    /**
     * Performs the reachability check that verifyAddress runs off the main thread.
     */
    private LoginOperate mLoginOperate;
    /**
     * At most one verification runs at a time: verifyAddress cancels the previous task before
     * starting a new one.
     */
    private AsyncTask<Void, Void, Integer> mTaskVerify;
    /**
     * Smart-campus selection, set from the saved type 1 or 2, the school list, the scan result or
     * the manual dialog; stays null when the saved type is 3.
     */
    private SchoolAddress mCurrentSchoolAddress;
    private AddressOperater mAddressOperater;
    /**
     * Address saved when the screen opened, used by saveAddress to detect "no change"; it is
     * cleared when no type was saved, so empty here means the app is unconfigured and back
     * triggers the exit prompt.
     */
    private String preAddress;
    private AddressType mCurrentAddressType;
    /**
     * Saved type read at startup; null means nothing was configured or the type was lost, and
     * saveAddress then treats a matching address as changed (cloud) or unchanged (school).
     */
    private AddressType preAddressType;


    private RadioButton rbModelClassYun;
    private RadioButton rbModelSmartCampus;
    private RelativeLayout rlYunAddress;
    private TextView tvYunAddress;
    /**
     * Cloud-mode selection, filled either from a saved type 3 or from the confirm button of the
     * cloud picker dialog.
     */
    private SchoolAddress mCurrentYunAddress;
    private Dialog mchoicDialog;
    /**
     * Kept so onDestroy can dispose the cloud-list request and stop its callback touching views of
     * a destroyed activity.
     */
    private Disposable mCloudDisposable;
    /**
     * Name last reported by the picker; reset to null each time the picker dialog is built, so
     * confirming without scrolling falls back to the first entry of the fetched list.
     */
    private String selectedCloudName;
    private LinearLayout llRoomModel;
    /**
     * Type object that goes with mCurrentYunAddress; saveAddress returns silently while it is
     * null, so it must be set whenever the cloud address is.
     */
    private AddressType mCurrrentYunAddressType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initToolView, because initView looks up every widget by id
        // in it.
        setContentView(R.layout.authentication_activity_login_setting);
        initToolView();
    }

    /**
     * initView must run before initAddress, since initAddress writes the restored state straight
     * into the widgets and radio buttons.
     */
    private void initToolView() {


        initView();

        setCenterTitle("登录设置");

        initAddress();

    }

    private void initView() {
        tvLoginSettingHint = findViewById(R.id.tv_login_setting_hint);
        llSetAddress = findViewById(R.id.ll_set_address);
        tvSelectAddress = findViewById(R.id.tv_select_address);
        tvSelectSchool = findViewById(R.id.tv_select_school);
        tvSelectTypeHint = findViewById(R.id.tv_select_type_hint);
        flTypeOne = findViewById(R.id.fl_type_one);
        flTypeTwo = findViewById(R.id.fl_type_two);
        flTypeThree = findViewById(R.id.fl_type_three);
        btnLoginSettingSure = findViewById(R.id.btn_login_setting_sure);

        llRoomModel = findViewById(R.id.ll_room_model);
        rbModelClassYun = findViewById(R.id.rb_model_class_yun);
        rbModelSmartCampus = findViewById(R.id.rb_model_smart_campus);
        rlYunAddress = findViewById(R.id.rl_yun_address);
        tvYunAddress = findViewById(R.id.tv_yun_address);


        // Every clickable widget routes to this activity's onClick, which dispatches on the view
        // id.
        flTypeOne.setOnClickListener(this);
        flTypeTwo.setOnClickListener(this);
        flTypeThree.setOnClickListener(this);
        btnLoginSettingSure.setOnClickListener(this);
        tvSelectAddress.setOnClickListener(this);
        rbModelClassYun.setOnClickListener(this);
        rbModelSmartCampus.setOnClickListener(this);
        rlYunAddress.setOnClickListener(this);

    }

    /**
     * Restores the saved address into the UI. With nothing saved the screen opens in first-setup
     * form: cloud mode preselected, no current address shown, and a left title action that asks
     * before killing the whole process, because the app cannot work without a server.
     */
    private void initAddress() {
        mLoginOperate = new LoginOperate(this);
        mAddressOperater = new AddressOperater(this);
        preAddress = mAddressOperater.getBaseAddress();
        if (TextUtils.isEmpty(preAddress)) {
            //当前智慧终端切换成班级云模式
            rbModelClassYun.setChecked(true);
            rbModelSmartCampus.setChecked(false);
            rlYunAddress.setVisibility(View.VISIBLE);
            llRoomModel.setVisibility(View.INVISIBLE);

            tvLoginSettingHint.setVisibility(View.VISIBLE);
            llSetAddress.setVisibility(View.GONE);
            tvSelectTypeHint.setText("您可以通过以下三种方式进行设置:");
            setLeftTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showHintDialog(LoginSettingActivity.this,
                            "您尚未配置服务器地址,确定要退出吗?", new DialogUtil.SureClickListener() {
                                @Override
                                public void sure(AlertDialog dialog) {
                                    dialog.dismiss();
                                    exitApp(LoginSettingActivity.this);
                                }
                            });
                }
            });

        } else {
            // An address is already saved, so closing just finishes the screen and the old setting
            // stays in force.
            setLeftTextListener("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginSettingActivity.this.finish();
                }
            });
            tvLoginSettingHint.setVisibility(View.GONE);
            tvSelectTypeHint.setText("您可以通过以下三种方式进行修改:");
            preAddressType = mAddressOperater.getAddressType();
            if (preAddressType != null) {
                int tmpType = preAddressType.getType();
                // Type 1 came from the school list, so the school name is shown in brackets after
                // the address and both smart-campus fields are rebuilt from the saved values.
                if (tmpType == 1) {
                    llSetAddress.setVisibility(View.VISIBLE);
                    rbModelClassYun.setChecked(false);
                    rbModelSmartCampus.setChecked(true);
                    rlYunAddress.setVisibility(View.GONE);
                    llRoomModel.setVisibility(View.VISIBLE);

                    tvSelectAddress.setText(preAddress);
                    tvSelectSchool.setVisibility(View.VISIBLE);
                    tvSelectSchool.setText("(" + preAddressType.getSchoolName() + ")");

                    SchoolAddress schoolAddress = new SchoolAddress();
                    schoolAddress.setSchoolAddress(preAddress);
                    schoolAddress.setSchoolName(preAddressType.getSchoolName());
                    mCurrentSchoolAddress = schoolAddress;
                    mCurrentAddressType = preAddressType;

                } else if (tmpType == 2) {
                    llSetAddress.setVisibility(View.VISIBLE);
                    rbModelClassYun.setChecked(false);
                    rbModelSmartCampus.setChecked(true);
                    rlYunAddress.setVisibility(View.GONE);
                    llRoomModel.setVisibility(View.VISIBLE);
                    tvSelectAddress.setText(preAddress);
                    tvSelectSchool.setVisibility(View.GONE);
                    SchoolAddress schoolAddress = new SchoolAddress();
                    schoolAddress.setSchoolAddress(preAddress);
                    schoolAddress.setSchoolName("");
                    mCurrentSchoolAddress = schoolAddress;
                    mCurrentAddressType = preAddressType;

                } else if (tmpType == 3) {

                    //班级云模式
                    rbModelClassYun.setChecked(true);
                    rbModelSmartCampus.setChecked(false);
                    rlYunAddress.setVisibility(View.VISIBLE);
                    llRoomModel.setVisibility(View.INVISIBLE);
                    tvYunAddress.setText(preAddressType.getSchoolName());
                    SchoolAddress schoolAddress = new SchoolAddress();
                    schoolAddress.setSchoolAddress(preAddress);
                    schoolAddress.setSchoolName(preAddressType.getSchoolName());
                    mCurrentYunAddress = schoolAddress;
                    mCurrrentYunAddressType = preAddressType;
                }


            } else {
                // An address saved without a type is handled as unconfigured: clearing preAddress
                // makes onKeyDown show the exit prompt and lets saveAddress treat any choice as a
                // change.
                preAddress = null;
                //当前智慧终端切换成班级云模式
                rbModelClassYun.setChecked(true);
                rbModelSmartCampus.setChecked(false);
                rlYunAddress.setVisibility(View.VISIBLE);
                llRoomModel.setVisibility(View.INVISIBLE);
                tvLoginSettingHint.setVisibility(View.VISIBLE);
                llSetAddress.setVisibility(View.GONE);
                tvSelectTypeHint.setText("您可以通过以下三种方式进行设置:");
                setLeftTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showHintDialog(LoginSettingActivity.this,
                                "您尚未配置服务器地址,确定要退出吗?", new DialogUtil.SureClickListener() {
                                    @Override
                                    public void sure(AlertDialog dialog) {
                                        dialog.dismiss();
                                        exitApp(LoginSettingActivity.this);
                                    }
                                });
                    }
                });

            }

        }
    }

    /**
     * 获得要保存的地址
     * @return 要保存的地址
     */
    private String getSaveAddress(String orgAddress) {

        String tmp = orgAddress;
        if (!tmp.startsWith("http://") && !tmp.startsWith("https://")){
            tmp = "http://" +tmp;
        }
        if (!orgAddress.endsWith("/")){
           tmp = tmp+"/";
        }
        return tmp;
    }

    @Override
    public void onClick(View v) {
        // Option one opens the school list; its choice comes back in onActivityResult under
        // REQUEST_SELECT_SCHOOL_CODE with result code 34.
        if (v.getId() == R.id.fl_type_one) {
            startActivityForResult(new Intent(this, SelectAllSchoolActivity.class), REQUEST_SELECT_SCHOOL_CODE);
        } else if (v.getId() == R.id.fl_type_three || v.getId() == R.id.tv_select_address) {
            showEditDialog();
        } else if (v.getId() == R.id.btn_login_setting_sure) {
            saveAddress();
        }else if (v.getId() == R.id.fl_type_two){
            goScanActivity();
        }else if (v.getId() == R.id.rb_model_class_yun){
            rbModelClassYun.setChecked(true);
            rbModelSmartCampus.setChecked(false);
            rlYunAddress.setVisibility(View.VISIBLE);
            llRoomModel.setVisibility(View.INVISIBLE);
        }else if (v.getId() == R.id.rb_model_smart_campus){
            rbModelSmartCampus.setChecked(true);
            rbModelClassYun.setChecked(false);
            rlYunAddress.setVisibility(View.GONE);
            llRoomModel.setVisibility(View.VISIBLE);
        }else if (v.getId() == R.id.rl_yun_address){
            showCloudAdress();
        }

    }

    /**
     * Fetches the cloud address list and opens the picker. The progress dialog is dismissed on
     * both the success and the error path; on error nothing else is shown.
     */
    private void showCloudAdress() {
        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getGsonRetrofit("http://cloud-directory.example:12345/");

        AuthenticationLoader loader = new AuthenticationLoader(retrofit);

        mCloudDisposable = loader.getCloudAddress().subscribe(new Consumer<CloudAddressBean>() {
            @Override
            public void accept(CloudAddressBean addressBean) throws Exception {
                dismissProcessDialog();
                List<CloudAddressBean.DataBean> datas = addressBean.getData();
                // An empty or missing list shows a toast instead of opening an empty picker.
                if (datas != null && datas.size() > 0){


                    showSysQue(datas);
                }else {
                    ToastUtil.show(getContext(),"暂无可选的云地址!",Toast.LENGTH_SHORT);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
            }
        });
    }
    /**
     * Disposing first prevents the cloud-list callback from showing dialogs or toasts after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (mCloudDisposable != null) {
            mCloudDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Builds a picker dialog from the fetched cloud entries; on confirm it resolves the chosen
     * name back to its URL and stores the result as the cloud pair with type 3.
     */
    private void showSysQue(final List<CloudAddressBean.DataBean> cloudAdressList){

        // The dialog and its picker are rebuilt on every call so the latest server list is shown.
        mchoicDialog = null;
        selectedCloudName = null;
        if (mchoicDialog == null){
            View tempview = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.authentication_dialog_selected_area_clould_adress, null);

            PickerView pickerView = tempview.findViewById(R.id.pv_manager_safe_dialog_choosequestion);
            ArrayList<String> cloudNames = new ArrayList<>();
            // Names are added in reverse, so the picker's first row is the last entry of the
            // fetched list; e.g. entries A, B, C appear as C, B, A.
            for (int i = cloudAdressList.size()-1; i >=0 ; i--) {
                cloudNames.add(cloudAdressList.get(i).getKTCloudName());
            }
            pickerView.setData(cloudNames);

            tempview.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String
                            realCloudUrl = "";
                    String realCloudName = "";
                    // With no scroll reported, the fallback is index 0 of the fetched list, which
                    // is the last row of the reversed picker.
                    if (TextUtils.isEmpty(selectedCloudName)){
                        if (cloudAdressList.size()>=0){
                            selectedCloudName = cloudAdressList.get(0).getKTCloudName();
                        }
                    }
                    if (selectedCloudName != null) {
                        // Entries are matched by display name; if two entries share a name, the
                        // later one's URL wins because the loop does not stop at the first hit.
                        for (int i = 0; i < cloudAdressList.size(); i++) {

                            if ((selectedCloudName.toString().equals(cloudAdressList.get(i).getKTCloudName()))) {
                                realCloudUrl = cloudAdressList.get(i).getUrl();

                                realCloudName = cloudAdressList.get(i).getKTCloudName();
                            }
                        }
                        // A name with no matching URL, or a matching entry with an empty URL,
                        // closes the dialog and keeps the previous cloud selection.
                        if (TextUtils.isEmpty(realCloudUrl)){
                            mchoicDialog.dismiss();
                        }else {

                            mchoicDialog.dismiss();
                            SchoolAddress schoolAddress = new SchoolAddress();
                            schoolAddress.setSchoolAddress(realCloudUrl);
                            schoolAddress.setSchoolName(realCloudName);
                            mCurrentYunAddress = schoolAddress;
                            // Type 3 marks a cloud address, and initAddress uses it to restore
                            // cloud mode on the next launch.
                            AddressType addressType = new AddressType();
                            addressType.setSchoolName(mCurrentYunAddress.getSchoolName());
                            addressType.setType(3);
                            mCurrrentYunAddressType = addressType;
                            tvYunAddress.setText(realCloudName);
                        }
                    }else {
                        mchoicDialog.dismiss();
                    }





                }
            });
            tempview.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mchoicDialog.dismiss();
                }
            });

            pickerView.setSelectedListener(new PickerView.OnItemSelectListener() {
                @Override
                public void onItemSelect(String result) {
                        selectedCloudName = result;
                }
            });
            // The picker's default index depends on the count's parity: 1 for an even count (e.g.
            // 4 entries), 0 for an odd one.
            if (cloudAdressList.size()%2==0){
                pickerView.setDefault(1);
            }else {
                pickerView.setDefault(0);
            }
            mchoicDialog = new AlertDialog.Builder(this).setView(tempview).create();

        }
        mchoicDialog.show();

    }

    /**
     * 跳转扫一扫页面
     */
    private void goScanActivity() {


        // The scan screen needs the camera; its result comes back in onActivityResult under
        // REQUEST_CODE_SCAN with RESULT_OK.
        if (XXPermissions.isHasPermission(this, Manifest.permission.CAMERA)) {

            Intent intent = new Intent(this, ScanAddressActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
            //已经有了
        } else {
            XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    Intent intent = new Intent(LoginSettingActivity.this, ScanAddressActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    Toast.makeText(LoginSettingActivity.this, "您拒绝的相机权限！将导致扫描功能无法使用", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 保存地址
     */
    private void saveAddress() {
        if (rbModelClassYun.isChecked()){
            if (mCurrentYunAddress == null || TextUtils.isEmpty(mCurrentYunAddress.getSchoolAddress())) {
                ToastUtil.show(this, "服务器地址不能为空!", Toast.LENGTH_SHORT);
                return;
            }
            // A cloud address without its type object is ignored silently; both are set together
            // by the picker and by initAddress.
            if (mCurrrentYunAddressType==null){
                return;
            }
            //与原设置相同(智慧校园地址相同)
            if (mCurrentYunAddress.getSchoolAddress().equalsIgnoreCase(preAddress)) {
                //之前智慧校园地址为空
                if (preAddressType == null) {
                    // The address equals preAddress, yet no type was saved, so it is still treated
                    // as a change and verified to store the missing type.
                    verifyAddress(mCurrentYunAddress.getSchoolAddress(),mCurrrentYunAddressType);
                } else {
                    //当前地址类型(学校名称)与之前不相同
                    if (!(mCurrrentYunAddressType.getSchoolName().equalsIgnoreCase(preAddressType.getSchoolName()))) {
                        verifyAddress(mCurrentYunAddress.getSchoolAddress(),mCurrrentYunAddressType);
                    } else {
                        ToastUtil.show(this, R.string.authentication_serverset_serverNotChange, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            } else {
                verifyAddress(mCurrentYunAddress.getSchoolAddress(),mCurrrentYunAddressType);
            }

        }else {
            if (mCurrentSchoolAddress == null || TextUtils.isEmpty(mCurrentSchoolAddress.getSchoolAddress())) {
                ToastUtil.show(this, "服务器地址不能为空!", Toast.LENGTH_SHORT);
                return;
            }
            // Manual or scanned entries (type 2) compare the address only; school entries also
            // compare the school name, so picking a different school behind the same URL still
            // saves.
            if (mCurrentAddressType != null) {
                //手动输入方式
                if (mCurrentAddressType.getType() == 2) {
                    //当前地址与之前设置相同
                    if(mCurrentSchoolAddress.getSchoolAddress().equalsIgnoreCase(preAddress)){

                        ToastUtil.show(this, R.string.authentication_serverset_serverNotChange, Toast.LENGTH_SHORT);
                        return;
                    }
                    verifyAddress(mCurrentSchoolAddress.getSchoolAddress(),mCurrentAddressType);
                } else {
                    //当前地址就是之前地址
                    if (mCurrentSchoolAddress.getSchoolAddress().equalsIgnoreCase(preAddress)) {
                        //地址相同之前之前未设置至校名称为null
                        if (preAddressType == null) {
                            ToastUtil.show(this, R.string.authentication_serverset_serverNotChange, Toast.LENGTH_SHORT);
                            return;
                        } else {
                            //当前地址类型(学校名称)与之前相同
                            if (mCurrentAddressType.getSchoolName().equalsIgnoreCase(preAddressType.getSchoolName())) {


                                ToastUtil.show(this, R.string.authentication_serverset_serverNotChange, Toast.LENGTH_SHORT);
                                return;
                            } else {
                                verifyAddress(mCurrentSchoolAddress.getSchoolAddress(),mCurrentAddressType);
                            }
                        }

                        //当前地址与之前设置不同
                    } else {
                        verifyAddress(mCurrentSchoolAddress.getSchoolAddress(),mCurrentAddressType);
                    }
                }
            } else {
                //当前地址与之前设置相同
                if(mCurrentSchoolAddress.getSchoolAddress().equalsIgnoreCase(preAddress)){
                    ToastUtil.show(this, R.string.authentication_serverset_serverNotChange, Toast.LENGTH_SHORT);
                    return;
                }
                verifyAddress(mCurrentSchoolAddress.getSchoolAddress(),mCurrentAddressType);
            }

        }

    }

    /**
     * 校验服务器地址,校验成功后保存
     */
    private void verifyAddress(final String serverAddress, final AddressType addressType) {
        // Progress is shown for the whole check and dismissed in onPostExecute whatever the
        // result.
        showProcessDialog();

        if (mTaskVerify != null)
            mTaskVerify.cancel(true);
        mTaskVerify = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Runs off the main thread; the check's integer result selects the toast in
                // onPostExecute. 6000 is passed as the second argument.
                return mLoginOperate.addressCheck(serverAddress, 6000);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                dismissProcessDialog();
                // Result 1 means the server passed and is saved; -2 maps to the timeout message,
                // -1 to the no-network message and 0 to the general failure message. Other values
                // show nothing.
                switch (result) {
                    case 1:
                        toast(R.string.authentication_serverset_right);
                        try {
                            // Address, then type, then the FileManager singleton are updated
                            // before setResult and finish, so the caller only sees success after
                            // every write has gone through; an IOException leaves the screen open
                            // with a write-failure toast.
                            mAddressOperater.writeAddress(serverAddress);
                            mAddressOperater.writeAddressType(addressType);
                            FileManager.getInstence().setAddress(serverAddress);
                            setResult(SET_SERVER_SUCCESS_CODE);
                            LoginSettingActivity.this.finish();
                        } catch (PackageManager.NameNotFoundException e) {
                        } catch (IOException e) {
                            toast(R.string.authentication_serverset_write_fail);
                        }
                        hideKeyboard();
                        break;
                    case -2:
                        toast(R.string.authentication_network_timeout);
                        break;
                    case -1:
                        toast(R.string.authentication_network_no_network);
                        break;
                    case 0:
                        toast(R.string.authentication_serverset_fail);
                        break;
                }
            }
        };
        mTaskVerify.execute();
    }

    /**
     * Shows the manual entry dialog. The field holds the address without scheme or trailing slash,
     * while a separate label holds the scheme, which the switch icon toggles between http and
     * https.
     */
    private void showEditDialog() {
        View root = View.inflate(this, R.layout.authentication_login_setting_edit, null);
        EditText edtInputServer = root.findViewById(R.id.edt_input_server);
        ImageView hostSwitch=root.findViewById(R.id.iv_switch_host);
        TextView tvHost=root.findViewById(R.id.tv_host);
        TextView cancelButton = root.findViewById(R.id.tv_cancel);
        TextView sureButton = root.findViewById(R.id.tv_sure);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(root).create();
        dialog.show();
        if (mCurrentSchoolAddress != null && !TextUtils.isEmpty(mCurrentSchoolAddress.getSchoolAddress())) {
           String  orgAddress=mCurrentSchoolAddress.getSchoolAddress();
            edtInputServer.setText(getShowAddress(orgAddress));
            if (orgAddress.startsWith("http://")) {
                tvHost.setText("http");
            } else if (orgAddress.startsWith("https://")) {
                tvHost.setText("https");
            }else {
                tvHost.setText("http");
            }

        }
        hostSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvHost.getText().toString().trim().equalsIgnoreCase("http")){
                    tvHost.setText("https");
                }else {
                    tvHost.setText("http");
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null){
            // A transparent background lets the layout's own shape show, and the width is the
            // screen width minus a fixed margin dimension; -2 is WRAP_CONTENT for the height.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout( getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.cpauthen_dp_72),-2);

        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = edtInputServer.getText().toString().trim();
                // An empty input keeps the dialog open with a toast, so no empty address reaches
                // the smart-campus pair.
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.show(LoginSettingActivity.this, "服务器地址不能为空!", Toast.LENGTH_SHORT);
                    return;
                }
                dialog.dismiss();
                tvLoginSettingHint.setVisibility(View.GONE);
                llSetAddress.setVisibility(View.VISIBLE);
                tvSelectTypeHint.setText("您可以通过以下三种方式进行修改:");
                String tmp  = (address.startsWith("http://") || address.startsWith("https://")) ? address : tvHost.getText().toString().trim()+"://"+address;
                String newAddress = getSaveAddress(tmp);
                tvSelectAddress.setText(newAddress);
                tvSelectSchool.setText("");
                tvSelectSchool.setVisibility(View.GONE);

                SchoolAddress schoolAddress = new SchoolAddress();
                schoolAddress.setSchoolAddress(newAddress);
                schoolAddress.setSchoolName("");
                mCurrentSchoolAddress = schoolAddress;
                // Manual entry is stored as type 2 with an empty name, so saveAddress compares
                // only the address for it.
                AddressType tmpAddressType = new AddressType();
                tmpAddressType.setType(2);
                tmpAddressType.setSchoolName("");
                mCurrentAddressType = tmpAddressType;

            }
        });
    }

    private String getShowAddress(String orgAddress) {
        String tmp = orgAddress;
        if (orgAddress.startsWith("http://")){
            tmp = tmp.substring(7);
        }else  if (orgAddress.startsWith("https://")){
            tmp = tmp.substring(8);
        }
        if (orgAddress.endsWith("/")){
            tmp = tmp.substring(0,tmp.length()-1);
        }
      return tmp;
    }

    /**
     * 退出进程
     */
    public static void exitApp(Context context) {
        // On Lollipop and later every task of the app is finished and removed from recents before
        // the process is killed; earlier versions only kill the process. System.exit follows
        // killProcess in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                task.finishAndRemoveTask();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 34: 选择学校界面返回的结果码
        if (requestCode == REQUEST_SELECT_SCHOOL_CODE && resultCode == 34) {
            tvLoginSettingHint.setVisibility(View.GONE);
            llSetAddress.setVisibility(View.VISIBLE);
            tvSelectTypeHint.setText("您可以通过以下三种方式进行修改:");

            String schoolName = data.getStringExtra("SchoolName");
            String schoolAddressValue = data.getStringExtra("SchoolAddress");
            SchoolAddress schoolAddress = new SchoolAddress();
            schoolAddress.setSchoolName(schoolName);
            schoolAddress.setSchoolAddress(schoolAddressValue);
            AddressType tmpAddressType = new AddressType();
            tmpAddressType.setType(1);
            tmpAddressType.setSchoolName(schoolName);
            mCurrentAddressType = tmpAddressType;
            mCurrentSchoolAddress = schoolAddress;
            llSetAddress.setVisibility(View.VISIBLE);
            tvSelectAddress.setText(schoolAddressValue);
            tvSelectSchool.setText("(" + schoolName + ")");
            tvSelectSchool.setVisibility(View.VISIBLE);

        }
        //扫码回来
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK){
            String ipAddress = data.getStringExtra("key_scan_ip");
            tvLoginSettingHint.setVisibility(View.GONE);
            llSetAddress.setVisibility(View.VISIBLE);
            tvSelectTypeHint.setText("您可以通过以下三种方式进行修改:");

            String newAddress = getSaveAddress(ipAddress);
            tvSelectAddress.setText(newAddress);
            tvSelectSchool.setText("");
            tvSelectSchool.setVisibility(View.GONE);

            SchoolAddress schoolAddress = new SchoolAddress();
            schoolAddress.setSchoolAddress(newAddress);
            schoolAddress.setSchoolName("");
            mCurrentSchoolAddress = schoolAddress;
            AddressType tmpAddressType = new AddressType();
            tmpAddressType.setType(2);
            tmpAddressType.setSchoolName("");
            mCurrentAddressType = tmpAddressType;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While unconfigured, back is consumed and replaced by the exit prompt, because
            // returning to earlier screens without a server would leave the app unusable.
            if (TextUtils.isEmpty(preAddress)) {
                DialogUtil.showHintDialog(LoginSettingActivity.this,
                        "您尚未配置服务器地址,确定要退出吗?", new DialogUtil.SureClickListener() {
                            @Override
                            public void sure(AlertDialog dialog) {
                                dialog.dismiss();
                                exitApp(LoginSettingActivity.this);
                            }
                        });
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one after a successful save, uses this exit animation
        // instead of the default.
        overridePendingTransition(0,R.anim.activity_top_to_bottom_exit);
    }
}
