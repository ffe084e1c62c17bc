/*
 * Shows which devices are bound to a user for password-free login, and lets the user bind this
 * device or unbind this or any other bound device. onCreate reads the user ID and name from the
 * intent. initView then wires the views and reads this device's ID and model, and getDataFromNet
 * fetches the bound list and splits it into this device's row and a list of the others. Each
 * request shows a progress dialog, builds a token-carrying Retrofit for DeviceLoader, and adds its
 * subscription to a shared CompositeDisposable that onDestroy clears. The bind button's label
 * doubles as state: its click handler chooses bind or unbind by comparing that text.
 */
package com.zenreren.useraccount.nopassword.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenreren.useraccount.R;
import com.zenreren.useraccount.library.AccountInfo;
import com.zenreren.useraccount.library.BaseResult;
import com.zenreren.useraccount.library.DeviceBindAccountInfo;
import com.zenreren.useraccount.library.EquipmentUtil;
import com.zenreren.useraccount.library.GetDeviceId;
import com.zenreren.useraccount.nopassword.adapter.NotCurrentDeviceAdapter;
import com.zenreren.useraccount.nopassword.bean.Device;
import com.zenreren.useraccount.nopassword.net.DeviceLoader;
import com.zenreren.useraccount.userinfosetting.activities.AsBaseActivity;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.netrequest.RetrofitServiceManager;
import com.zenreren.useraccount.userinfosetting.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public class NonePasswordActivity extends AsBaseActivity {
    private TextView mTvCurrentDeviceName;
    private TextView mTvBindCurrentDevice;
    private RecyclerView mRecyclerNoCurrentDevice;
    /**
     * Bound devices other than this one. It is created once in initView and handed to the adapter,
     * then cleared, filled and trimmed in place, with notifyDataSetChanged called after changes.
     */
    private List<Device> mNoCurrentDeviceData;
    private NotCurrentDeviceAdapter mAdapter;

    private LinearLayout mLlBindCurrentDevice;
    private View mViewBindDeviceLine;
    private LinearLayout mLlOtherDevice;

    /**
     * ID from GetDeviceId, compared case-insensitively with server device IDs to pick out this
     * device's row, and sent when binding or unbinding this device.
     */
    private String mCurrentDeviceId;
    private String mUserId;
    private String mUserName;
    /**
     * System model from EquipmentUtil. It is sent as the device name when binding and is shown as
     * the name right after a successful bind.
     */
    private String mCurrentModel;

    /**
     * Holds every request subscription so onDestroy can dispose them together.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Called by unBindDevice only after a status 200 response, so each caller updates its own part
     * of the screen.
     */
    private interface UnBindListener{
        void unBindSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useraccount_activity_no_password);
        mUserId = getIntent().getStringExtra("getuserId");
        mUserName = getIntent().getStringExtra("getUserName");
        // If either extra is null or empty, a toast is shown and onCreate returns before initView,
        // so no views are wired and nothing is loaded while the activity stays open.
        if (TextUtils.isEmpty(mUserId)||TextUtils.isEmpty(mUserName)){
            ToastUtil.show(NonePasswordActivity.this,"参数传递错误！",Toast.LENGTH_SHORT);
            return;
        }
        // initView must run before the fetch because it sets mCurrentDeviceId, the list and the
        // adapter that the response callback uses.
        initView();
        getDataFromNet();
    }

    /**
     * Loads the devices bound to mUserId. A non-200 status shows the server's msg, and a failed
     * request shows a generic network-failure toast; both paths dismiss the progress dialog first.
     */
    private void getDataFromNet() {
        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getGsonTokenRetrofit(address,Personalset.token);
        DeviceLoader loader = new DeviceLoader(retrofit);
        Observable<BaseResult<List<Device>>> bindDeviceList = loader.getBindDevices(mUserId);
        mDisposables.add(bindDeviceList.subscribe(new Consumer<BaseResult<List<Device>>>() {
            @Override
            public void accept(BaseResult<List<Device>> listBaseResult) throws Exception {
                dismissProcessDialog();
                Integer statusCode = listBaseResult.getStatusCode();
                String msg = listBaseResult.getMsg();
                if (statusCode == 200){
                    List<Device> data = listBaseResult.getData();
                    if (data != null && data.size() != 0){
                        // Clearing first keeps a repeated load from duplicating entries.
                        mNoCurrentDeviceData.clear();
                        Device currentDevice = null;
                        // Example: server IDs "ABC" and "x1" with current ID "abc" make ABC this
                        // device's row and put x1 in the other-device list. If several entries
                        // match, the last one is shown and none of them are listed as others.
                        for (Device device : data) {
                            if (device.getDeviceID().equalsIgnoreCase(mCurrentDeviceId)) {
                                currentDevice = device;
                            }else {
                                mNoCurrentDeviceData.add(device);
                            }
                        }
                        if (currentDevice==null){
                            showCurrentDeviceNoBindStatus();
                        }else {
                            showCurrentDeviceBindStatus(currentDevice);
                        }
                        // The other-device section is hidden when nothing but this device is
                        // bound.
                        if (mNoCurrentDeviceData.size()==0){
                            mLlOtherDevice.setVisibility(View.GONE);
                        }else {
                            mLlOtherDevice.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // A null or empty list only switches this device's row to unbound; the
                        // other-device list and its section keep their previous state.
                        showCurrentDeviceNoBindStatus();
                    }
                }else {
                    ToastUtil.show(NonePasswordActivity.this,msg,Toast.LENGTH_SHORT);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                ToastUtil.show(NonePasswordActivity.this,"网络连接失败！",Toast.LENGTH_SHORT);
            }
        }));

    }

    /**
     * Sets the "解除绑定" label that the click handler matches to unbind, and stores the user ID and
     * name through DeviceBindAccountInfo. It runs both after a fetch that finds this device and
     * after a successful bind.
     */
    private void showCurrentDeviceBindStatus(Device device) {
        mTvCurrentDeviceName.setText(device.getDeviceName());
        mTvCurrentDeviceName.setTextColor(getResources().getColor(R.color.cpuseraccount_bind_thir_text_color));
        mTvBindCurrentDevice.setText("解除绑定");
        mTvBindCurrentDevice.setTextColor(getResources().getColor(R.color.cpuseraccount_unbind_color));

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAccountId(mUserId);
        accountInfo.setAccountName(mUserName);
        DeviceBindAccountInfo.saveAccountInfo(NonePasswordActivity.this,accountInfo);
    }

    /**
     * Sets the "绑定本机" label that the click handler matches to start binding. Stored account info
     * is left alone here; the unbind callback removes it.
     */
    private void showCurrentDeviceNoBindStatus() {
        mTvCurrentDeviceName.setText("暂未绑定");
        mTvBindCurrentDevice.setText("绑定本机");
        mTvCurrentDeviceName.setTextColor(getResources().getColor(R.color.cpuseraccount_unbind_thir_text_color));
        mTvBindCurrentDevice.setTextColor(getResources().getColor(R.color.cpuseraccount_bind_color));
    }

    private void initView() {
        setCenterTitle("免密码登录设置");
        setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list must exist before the adapter is built below with the same instance.
        mNoCurrentDeviceData = new ArrayList<>();
        mCurrentDeviceId = GetDeviceId.getDeviceId(this);


        mTvCurrentDeviceName = (TextView) findViewById(R.id.tv_current_device_name);
        mTvBindCurrentDevice = (TextView) findViewById(R.id.tv_bind_current_device);
        mRecyclerNoCurrentDevice = (RecyclerView) findViewById(R.id.recyler_no_current_device);
        mLlOtherDevice = (LinearLayout) findViewById(R.id.ll_other_device);

        mAdapter = new NotCurrentDeviceAdapter(R.layout.useraccount_item_not_current_device,mNoCurrentDeviceData);

        mRecyclerNoCurrentDevice.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerNoCurrentDevice.setAdapter(mAdapter);

        mCurrentModel = EquipmentUtil.getSystemModel();
        mTvBindCurrentDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the button's current text, so these literals must
                // match the labels set by the two show methods; any other text does nothing.
                String bindOrUnbind = mTvBindCurrentDevice.getText().toString().trim();
                if (bindOrUnbind.equalsIgnoreCase("绑定本机")){
                    bindCurrentDevice();
                }else if (bindOrUnbind.equalsIgnoreCase("解除绑定")){
                    // On success, this device's row resets to unbound and the locally stored
                    // account info is removed.
                    unBindDevice(mCurrentDeviceId, new UnBindListener() {
                        @Override
                        public void unBindSuccess() {
                            showCurrentDeviceNoBindStatus();
                            DeviceBindAccountInfo.removeAccountInfo(NonePasswordActivity.this);
                        }
                    });
                }
            }
        });
        // A click on a registered child view of a row unbinds that row's device.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The device is captured as final, so the callback refers to the device that was
                // clicked.
                final Device device = mNoCurrentDeviceData.get(position);
                unBindDevice(device.getDeviceID(), new UnBindListener() {
                    @Override
                    public void unBindSuccess() {
                        // After the response, the device is looked up again by ID, keeping the
                        // last match, instead of reusing the click position.
                        int index = 0;
                        for (int i = 0; i < mNoCurrentDeviceData.size(); i++) {
                            if (mNoCurrentDeviceData.get(i).getDeviceID().equalsIgnoreCase(device.getDeviceID())){
                                index = i;
                            }
                        }
                        mNoCurrentDeviceData.remove(index);
                        mAdapter.notifyDataSetChanged();
                        // The section is hidden once its last device is removed.
                        if (mNoCurrentDeviceData.size()==0){
                            mLlOtherDevice.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });


    }

    /**
     * Sends an unbind request for mUserId and deviceId. Only status 200 shows success and calls
     * the listener; any other status or a network error leaves the screen unchanged apart from a
     * toast.
     */
    private void unBindDevice(String deviceId, final UnBindListener listener){

        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getGsonTokenRetrofit(address,Personalset.token);
        DeviceLoader loader = new DeviceLoader(retrofit);
        Observable<BaseResult<String>> unbindDevice = loader.unBindDevice(mUserId, deviceId);
        mDisposables.add(unbindDevice.subscribe(new Consumer<BaseResult<String>>() {
            @Override
            public void accept(BaseResult<String> stringBaseResult) throws Exception {
                dismissProcessDialog();
                int code = stringBaseResult.getStatusCode();
                if (code == 200){
                    ToastUtil.show(NonePasswordActivity.this,"解绑成功！",Toast.LENGTH_SHORT);
                    listener.unBindSuccess();
                }else {
                    int errCode = stringBaseResult.getErrCode();
                    // errCode -2 gets a fixed "device not bound" message; other error codes show
                    // the server's msg.
                    if (errCode==-2){
                        ToastUtil.show(NonePasswordActivity.this,"您未绑定过该设备!",Toast.LENGTH_SHORT);
                    }else {
                        ToastUtil.show(NonePasswordActivity.this,stringBaseResult.getMsg(),Toast.LENGTH_SHORT);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                ToastUtil.show(NonePasswordActivity.this,"网络连接失败！",Toast.LENGTH_SHORT);
            }
        }));
    }

    /**
     * Binds this device under mUserId, sending its ID and model.
     */
    private void bindCurrentDevice(){
        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getGsonTokenRetrofit(address,Personalset.token);
        DeviceLoader loader = new DeviceLoader(retrofit);
        Observable<BaseResult<String>> bindCurrentDeviceCall = loader.bindCurrentDevice(mUserId, mCurrentDeviceId, mCurrentModel);
        mDisposables.add(bindCurrentDeviceCall.subscribe(new Consumer<BaseResult<String>>() {
            @Override
            public void accept(BaseResult<String> stringBaseResult) throws Exception {
                dismissProcessDialog();
                int statusCode = stringBaseResult.getStatusCode();
                if (statusCode == 200){
                    ToastUtil.show(NonePasswordActivity.this,"设备绑定成功！",Toast.LENGTH_SHORT);
                    // The list is not fetched again. Instead, a local Device with this ID, and the
                    // model as its name, is shown, and showCurrentDeviceBindStatus also saves the
                    // account info.
                    Device currentDevice = new Device();
                    currentDevice.setDeviceID(mCurrentDeviceId);
                    currentDevice.setDeviceName(mCurrentModel);
                    showCurrentDeviceBindStatus(currentDevice);
                }else {
                    int errCode = stringBaseResult.getErrCode();
                    // errCode -2 means this account already has the device bound, and -3 means the
                    // device is bound to another account; other codes show the server's msg.
                    if (errCode==-2){
                        ToastUtil.show(NonePasswordActivity.this,"该账号已绑定了该设备!",Toast.LENGTH_SHORT);
                    }else if (errCode==-3){
                        ToastUtil.show(NonePasswordActivity.this,"该设备已绑定其他账号!",Toast.LENGTH_SHORT);
                    }else {
                        ToastUtil.show(NonePasswordActivity.this,stringBaseResult.getMsg(),Toast.LENGTH_SHORT);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                ToastUtil.show(NonePasswordActivity.this,"网络连接失败！",Toast.LENGTH_SHORT);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Disposing all pending request subscriptions before super keeps their callbacks from
        // updating views or showing toasts for a destroyed activity.
        mDisposables.clear();
        super.onDestroy();
    }

}
