/*
 * Lists the classes a student can join and opens the chosen one. onCreate checks for a logged-in
 * user, sets the HTTP base URL, then asks the server for its version number and the user's course
 * classes. The version stored in ConstDefine.ServerNumber picks the path: fetch online classes
 * over HTTP, first fetching server info by SOAP for some versions, or handle a "MSG_INIT_ZMQ"
 * event and subscribe through MQTT or ZMQ, where class start and stop messages arrive as
 * "ClassNewMsg" broadcasts and are parsed into mclassBeanList. Tapping a class, after an optional
 * password, stores its address in the static ConstDefine.tcp_ip and tcp_port and starts a TCP
 * connect. A TCP_CONNECT_SUCCESS event opens a material screen chosen by server version, while a
 * 5-second handler message or a failure event reports the error.
 */
package com.zenreren.listenclass.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.manage.RxUrlManager;
import com.allen.library.observer.CommonObserver;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mellevia.stu.notetool.utils.NoteToolManager;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.base.authentication.activities.LoginActivity;
import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.base.authentication.base.ExitBack;
import com.zenreren.base.authentication.base.LoginBack;
import com.zenreren.base.authentication.base.LoginOperate;
import com.zenreren.base.authentication.base.TokenListener;
import com.zenreren.base.authentication.base.TokenManager;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.ClassAdapter;
import com.zenreren.listenclass.app.ApiService;
import com.zenreren.listenclass.app.AppManager;
import com.zenreren.listenclass.app.Result;
import com.zenreren.listenclass.app.SubSystemStateResult;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.bean.ClassInfoBean;
import com.zenreren.listenclass.bean.CourseClassInfoBean;
import com.zenreren.listenclass.bean.FtpInfoBean;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.mqtt.MqttContants;
import com.zenreren.listenclass.mqtt.MqttReceive;
import com.zenreren.listenclass.screenbroadcast.GohnsonService;
import com.zenreren.listenclass.udp.UdpParseUtil;
import com.zenreren.listenclass.util.FileUtils;
import com.zenreren.listenclass.util.MD5Util;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.TipUtils;
import com.zenreren.listenclass.util.ToolUtils;
import com.zenreren.listenclass.util.TransUtil;
import com.zenreren.listenclass.util.WebapiUtil;
import com.zenreren.listenclass.util.soap.AbSoapParams;
import com.zenreren.listenclass.util.soap.DataFormat;
import com.zenreren.listenclass.util.soap.SoapUtil;
import com.zenreren.listenclass.v3.ui.CollegeListenClassMainActivity;
import com.zenreren.listenclass.zmq.ZmqReceive;
import com.zenreren.listenclass.zmq.ZmqSend;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.Bugly;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import rx.Subscriber;
import rx.Subscription;

public class MainActivity extends BaseActivity {


    /**
     * Tag for the android Log calls; the other logging here goes through KLog.
     */
    private static final String TAG = "MainActivity";

    /**
     * The views below are injected by ButterKnife.bind in onCreate, so they are null before that
     * call.
     */
    @BindView(R.id.iv_main_head)
    CircleImageView ivMainHead;
    @BindView(R.id.tv_class_count)
    TextView tvClassCount;
    @BindView(R.id.rv_main_class)
    RecyclerView rvMainClass;
    /**
     * A TextView despite its name: shown when the list is empty and reused to show the load-error
     * text.
     */
    @BindView(R.id.iv_empty)
    TextView ivEmpty;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Backs the adapter. init passes this same instance to ClassAdapter, and refresh,
     * parseClassInfo and getOnlineClass clear and refill it in place, so the adapter never holds a
     * different list.
     */
    private List<ClassInfo> mclassBeanList = new ArrayList<>();
    /**
     * Filled by GetCourseClassInfo; the course class names from it are appended to mCurClassInfos.
     */
    private List<CourseClassInfoBean> mclassInfoBeanList;
    private ClassAdapter mClassAdapter;
    /**
     * Index of the last tapped item, read by showPasswordDialog for the dialog title.
     */
    private int mclassPosition = 0;
    /**
     * The tapped class; switchToActivity passes it as the "data" extra, and the password dialog
     * reads its IP and port.
     */
    private ClassInfo mSelectedClass;
    private final int VERSION_ZMQ = 0;//zmq 版本
    private final int VERSION_MQTT = 1;//mqtt版本
    /**
     * Chooses between ZMQ and MQTT in receiveMessage, in pull-to-refresh and in onDestroy.
     */
    private int mServerVersion = VERSION_MQTT;

    private FtpInfoBean mFtpInfoBean;
    /**
     * The two mHandler message codes must differ, because onPause and the TCP events remove them
     * by code.
     */
    private final int MSG_REFRESH_CLASS = 0;
    private final int MSG_CONNECT_TCP_TIMEOUT = 1;

    //等待弹窗
    private KProgressHUD mKProgressHUD;
    /**
     * Created lazily by initZmq, so it stays null on the MQTT path; onDestroy checks for null
     * before using it.
     */
    private ZmqSend mzmqSend;
    /**
     * Course class names are appended with no separator. Nothing resets this field, so each
     * successful GetCourseClassInfo adds to what it already holds.
     */
    private String mCurClassInfos = "";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // With no user name the login state is cleared and the login screen opened. The return
        // stops the rest of onCreate from running on an activity that is finishing.
        if (TextUtils.isEmpty(CurrentUser.UserName)){
            opreation = new LoginOperate(this);
            opreation.logOut();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Sets the shared log directory under the app-specific external files directory.
        ConstDefine.log_path = getExternalFilesDir(null) + "/zenreren/log/";

        //bugly
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // GohnsonService is started only below Android 11 (API level R, 30).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            Intent intentService = new Intent(this, GohnsonService.class);
            startService(intentService);
        }




        //设置url
        RxUrlManager.getInstance()
                .clear()
                .setUrl(ConstDefine.WebUrl);

        // getPackageVersion drives init and the class-loading path, so it runs only when a web URL
        // is set. A null WebUrl also passes this check, because only the empty string is excluded.
        if (!"".equals(ConstDefine.WebUrl)) {
            getPackageVersion();
        }
        // Runs whatever the URL. On success it may call WebapiUtil.getZmqReceivePort, which
        // getPackageVersion can also call, so that call can come from both responses.
        GetCourseClassInfo();


        isRunningForeground(MainActivity.this);
    }


    /**
     * Returns true when no task information is available, or when the top activity of the most
     * recent task belongs to this package. getRunningTasks(1) is queried again on each use instead
     * of being cached.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager.getRunningTasks(1) == null || activityManager.getRunningTasks(1).size() == 0) {
            return true;
        }
        KLog.i(activityManager.getRunningTasks(1).size());
        String currentPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        if (currentPackageName != null && currentPackageName.equals(getPackageName())) {
            return true;
        }
        return false;
    }


    /**
     * Wires up the login operation, token listener, broadcast receiver, local IP, avatar,
     * pull-to-refresh and the list adapter. It must run before any refresh or list update, because
     * mClassAdapter is created here. It is called from the getPackageVersion success branches and
     * from the MSG_INIT_ZMQ event.
     */
    private void init() {

        opreation = new LoginOperate(this);
        TokenManager.getInstance().removeTokenListener(tokenListener);   // init() runs again on MSG_INIT_ZMQ: one relogin dialog
        TokenManager.getInstance().addTokenListener(tokenListener);

        // The progress HUD is used by item clicks, the password dialog, the TCP events and the
        // timeout, all of which run after init.
        mKProgressHUD = new KProgressHUD(this);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("ClassNewMsg");
        // Receives "ClassNewMsg" broadcasts carrying class messages. RECEIVER_NOT_EXPORTED keeps
        // other apps from delivering them. The flag set next lets onDestroy unregister only when
        // registration happened.
        registerReceiver(ClassMessageReceiver, filter1, RECEIVER_NOT_EXPORTED);
        mIsRegisterBroadcast = true;

        // May be null when no non-loopback IPv4 address is found.
        ConstDefine.localIp = getIpAddressString();
        KLog.i(ConstDefine.localIp);

        setTitleTextColor();
        if (!TextUtils.isEmpty(CurrentUser.PhotoPath)) {
            // NO_CACHE makes a changed avatar at the same path load again; the default head
            // drawable is shown while loading and on error.
            Picasso.get().load(CurrentUser.PhotoPath).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .error(R.drawable.ic_default_head)
                    .placeholder(R.drawable.ic_default_head).into(ivMainHead);
        }

        refreshLayout.setHeaderHeight(50);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Closes the refresh header after 1.5 s whatever the result; getOnlineClass also
                // closes it when its request ends.
                refreshlayout.finishRefresh(1500);
                mqttclasscount = 0;
                // Clears the old list before new replies arrive, so classes that have ended
                // disappear even if no reply lists them again.
                mclassBeanList.clear();
                mClassAdapter.updateData(mclassBeanList);
                mClassAdapter.notifyDataSetChanged();
                setTitleTextColor();
                // ZMQ sends the refresh request text with the local IP. On MQTT, versions above
                // 5302 other than 6300 poll over HTTP and all others publish over MQTT. For
                // example, 5400 calls getOnlineClass, while 5302 and 6300 call mqttRefreshClass.
                if (mServerVersion == VERSION_ZMQ) {
                    String msg = "MSST00MS|MS_StudentRefresh|" + MainActivity.getIpAddressString();
                    mzmqSend.clientSendMsg(msg);
                } else {
                    if (ConstDefine.ServerNumber > 5302 && ConstDefine.ServerNumber != 6300) {
                        getOnlineClass();
                    } else {
                        mqttRefreshClass();
                    }
                }
            }
        });

        rvMainClass.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mClassAdapter = new ClassAdapter(mclassBeanList);
        rvMainClass.setAdapter(mClassAdapter);
        mClassAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {

                // Position and selection are stored first, because the password dialog and the
                // connect path both read them.
                mclassPosition = position;
                mSelectedClass = mclassBeanList.get(position);
                // A non-empty password opens the dialog, which compares it against what the user
                // types; otherwise the class is entered at once.
                if (!mclassBeanList.get(position).getClassPassword().equals("")) {
                    showPasswordDialog(mclassBeanList.get(position).getClassPassword());
                } else {
                    // The HUD is not cancellable, so only TCP success, TCP failure or the timeout
                    // dismisses it.
                    mKProgressHUD.setLabel("正在进入课堂...").setCancellable(false).show();
                    // The target address goes into the static ConstDefine fields before
                    // TcpUtil.connect() is called.
                    ConstDefine.tcp_ip = mclassBeanList.get(position).getClassIP();
                    ConstDefine.tcp_port = mclassBeanList.get(position).getClassPort();
                    TcpUtil.getInstance().connect();
                    // Arms the 5-second timeout. The success and failure events remove it, and
                    // mHandler acts on it only if TCP is still not connected.
                    mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TCP_TIMEOUT, 5000);

                }

            }

            @Override
            public void onLongClick(int position) {

            }
        });


    }

    /**
     * Stores the emitter only once something subscribes; BackpressureStrategy.LATEST keeps just
     * the newest item when the consumer lags.
     */
    private Flowable<String> flowable = Flowable.create(new FlowableOnSubscribe<String>() {
        @Override
        public void subscribe(FlowableEmitter<String> e) throws Exception {
            flowableEmitter = e;
        }
    }, BackpressureStrategy.LATEST);

    private FlowableEmitter flowableEmitter;
    //传递的数据
    private Subscription subscription;
    //该类用于消费传递的数据
    private Subscriber<String> subscriber;

    /**
     * Subscribes on the main thread and delivers on the io scheduler. Only after this call does
     * flowableEmitter hold a value.
     */
    private void initRxDispose() {

        flowable.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mac_bottom_btm) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });


    }

    /**
     * Builds the "共找到N个课堂，..." header and colours the count. The span starts at 3 because the
     * prefix before the number is three characters, and it is as long as the count's digits. For
     * example, 12 classes gives a span from 3 to 5, covering "12". It also toggles the empty view.
     */
    private void setTitleTextColor() {

        SpannableStringBuilder sp = new SpannableStringBuilder();
        String title;
        if (mclassBeanList.size() == 0) {
            title = "暂无课堂进行学习~";
        } else {
            title = "请选择课堂进行学习~";
        }
        String title1 = String.format("共找到%d个课堂，%s", mclassBeanList.size(), title);
        sp.append(title1);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(240, 255, 0));
        String count = mclassBeanList.size() + "";
        int length = count.length();
        if (length <= 1) {
            length = 1;
        }
        sp.setSpan(colorSpan, 3, 3 + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvClassCount.setText(sp);

        if (mclassBeanList.size() == 0) {
            ivEmpty.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
        }

    }

    /**
     * EventBus delivers events here only between onResume and onPause, where the subscriber is
     * registered and unregistered. With no threadMode, EventBus runs this on the posting thread,
     * so the view and HUD calls here depend on events being posted from the main thread.
     */
    @Subscribe
    public void receiveMessage(MessageEvent messageEvent) {

        KLog.i(messageEvent.getMsgType());

        if (messageEvent.getMsgType().equals("MSG_INIT_ZMQ")) {
            KLog.i(ConstDefine.zmqSubPort);
            // MSG_INIT_ZMQ is handled only once a subscribe port is known; with port 0 the event
            // does nothing.
            if (ConstDefine.zmqSubPort != 0) {
                init();
                getNoteBookUrl();
                if (mServerVersion == VERSION_ZMQ) {
                    initZmq();
                } else {
                    initMqtt();
                }
            }

        }else if(messageEvent.getMsgType().equals("TCP_MESSAGE")){

        }else if (messageEvent.getMsgType().equals("TCP_CONNECT_SUCCESS")){

            switchToActivity();


        }else if (messageEvent.getMsgType().equals("TCP_CONNECT_FAILED")){
            // On failure the pending timeout is cancelled first, so the same error toast is not
            // shown again 5 seconds later.
            mHandler.removeMessages(MSG_CONNECT_TCP_TIMEOUT);
            TcpUtil.getInstance().disconnect();
            TipUtils.showToast(getApplicationContext(), 1, "进入课堂失败，请检查网络！");
            mKProgressHUD.dismiss();
        }
    }

    /**
     * Does nothing if MaterialShowActivity is already open in AppManager's stack, which guards
     * against a repeated success event opening a second screen. The ranges are 5400–6299 for V6,
     * 5300–5399 for MaterialShowActivity, and 6400 and up (except 10086) for the college screen.
     * All other values, such as 5200, 6350 or 10086, fall to MaterialShowActivity.
     */
    private void switchToActivity() {
        if (!AppManager.getAppManager().isActivityExist(MaterialShowActivity.class)) {
            mKProgressHUD.dismiss();
            mHandler.removeMessages(MSG_CONNECT_TCP_TIMEOUT);

            if (ConstDefine.ServerNumber >= 5400 && ConstDefine.ServerNumber < 6300) {
                Intent intent = new Intent(MainActivity.this, MaterialShowActivityV6.class);
                intent.putExtra("data", mSelectedClass);
                startActivity(intent);
            } else if (ConstDefine.ServerNumber >= 5300 && ConstDefine.ServerNumber < 5400) {
                Intent intent = new Intent(MainActivity.this, MaterialShowActivity.class);
                intent.putExtra("data", mSelectedClass);
                startActivity(intent);
            } else if (ConstDefine.ServerNumber >= 6400 && ConstDefine.ServerNumber != 10086) {
                Intent intent = new Intent(MainActivity.this, CollegeListenClassMainActivity.class);
                intent.putExtra("data", mSelectedClass);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MainActivity.this, MaterialShowActivity.class);
                intent.putExtra("data", mSelectedClass);
                startActivity(intent);
            }



        }
    }

    /**
     * Compares the typed text with the class password in plain text. A match runs the same connect
     * as the no-password path; a wrong entry clears the field and keeps the dialog open; empty
     * input only shows a prompt.
     */
    private void showPasswordDialog(final String password) {

        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(MainActivity.this);
        builder.setTitle(mclassBeanList.get(mclassPosition).getClassName())
                .setPlaceholder("请输入连接密码")
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        final String text = builder.getEditText().getText().toString();
                        if (text != null && text.length() > 0) {
                            if (text.equals(password)) {
                                dialog.dismiss();
                                // Unlike the no-password path, this HUD keeps its cancellable
                                // setting, since setCancellable is not called here.
                                mKProgressHUD.setLabel("正在进入课堂...").show();
                                ConstDefine.tcp_ip = mSelectedClass.getClassIP();
                                ConstDefine.tcp_port = mSelectedClass.getClassPort();
                                TcpUtil.getInstance().connect();
                                mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TCP_TIMEOUT, 5000);

                            } else {
                                builder.getEditText().setText("");
                                ToastUtils.showShort("密码错误");
                            }
                        } else {
                            ToastUtils.showShort("请输入密码");
                        }
                    }
                })
                .create(R.style.QMUI_Dialog).show();

    }

    private void initMqtt() {
        // Both URIs point at the same host and send port, so receiving and publishing share one
        // broker address.
        MqttContants.RECEIVE_SERVERURI = "tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSendPort;
        MqttContants.SEND_SERVERURI = "tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSendPort;
        MqttReceive.getInstance().start(getApplication(), new MqttReceive.MqttClientCallBack() {
            @Override
            public void addToHistory(String s) {
                KLog.i(s);
                FileUtils.writeLogFile(s, 4);

            }

            // Once connected, the header is reset and a refresh request is published at once; the
            // replies come back through the ClassNewMsg receiver.
            @Override
            public void connectSuccess() {
                KLog.i("  connectSuccess ");
                FileUtils.writeLogFile("mqtt connectSuccess", 4);
                setTitleTextColor();
                mqttRefreshClass();

            }

            @Override
            public void connectFail(String s) {
                FileUtils.writeLogFile(s, 4);
                // Shows the connecting text in the header while the MQTT connection is down.
                tvClassCount.setText("正在连接课堂刷新服务...");
            }
        });
    }

    /**
     * Returns with a toast if MQTT is not connected yet. Otherwise it publishes a JSON object
     * whose MQTTType is "MSST00" and whose Operation is "MS|MS_StudentRefresh|" plus the local IP,
     * which becomes the text "null" when no IP was found.
     */
    private void mqttRefreshClass() {

        if (!MqttReceive.getInstance().isConnected()) {
            ToastUtils.showShort("课堂刷新服务正在初始化，请稍后重试~");
            return;
        }
        //发送刷新消息
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MQTTType", "MSST00");
            jsonObject.put("Operation", "MS|MS_StudentRefresh|" + MainActivity.getIpAddressString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MqttReceive.getInstance().publishMessage(jsonObject.toString());


    }

    /**
     * Registers for EventBus if needed. When the server version is known it triggers a refresh,
     * which fetches at once through the refresh listener. For versions that poll over HTTP it
     * restarts the 60-second timer, and the removal first keeps two polling chains from running
     * together.
     */
    @Override
    protected void onResume() {
        super.onResume();
        KLog.i();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (refreshLayout!=null && ConstDefine.ServerNumber != 0) {
            refreshLayout.autoRefresh();
        }
        if (ConstDefine.ServerNumber > 5302 && ConstDefine.ServerNumber != 6300) {
            mHandler.removeMessages(MSG_REFRESH_CLASS);
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_CLASS, 1000 * 60);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing every message stops the polling loop and any pending TCP timeout while the
        // screen is not in front.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

    }

    private synchronized void parseClassInfo(String ClassInfo) {
        Log.i(TAG, "parseClassInfo: ");
        String[] eachTemp = ClassInfo.split("\\|", Integer.MAX_VALUE);
        String method = "";
        if (eachTemp.length <= 1) {
            return;
        }
        method = eachTemp[1];
        if ("MT_TeacherStart".equals(method)) {
            ClassInfo classInfos = UdpParseUtil.parseClassInfo(ClassInfo);
            // A class already in the list, by ClassInfo.equals, is replaced at the same index so
            // its row keeps its place; a new class is appended.
            if (mclassBeanList.contains(classInfos)) {
                int position = mclassBeanList.indexOf(classInfos);
                mclassBeanList.remove(position);
                mclassBeanList.add(position, classInfos);

            } else {
                mclassBeanList.add(classInfos);
            }

        } else if ("MT_TeacherStop".equals(method)) {
            String resultClassIP = UdpParseUtil.parseTeacherExit(ClassInfo);

            // Removes only the first class whose IP matches, ignoring case. The break is required,
            // because going on with the for-each after remove would throw
            // ConcurrentModificationException.
            for (ClassInfo classInfo : mclassBeanList) {
                if (classInfo.getClassIP().equalsIgnoreCase(resultClassIP)) {
                    mclassBeanList.remove(classInfo);
                    break;
                }
            }
        }

        mClassAdapter.updateData(mclassBeanList);
        mClassAdapter.notifyDataSetChanged();
        setTitleTextColor();

        if (mclassBeanList.size() > 0) {
            ivEmpty.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A SOAP query with sysID "S22" against the base address. On success it stores the notebook
     * URL and marks the notebook available. A runtime exception from the call reaches the error
     * consumer, which marks it unavailable.
     */
    private void getNoteBookUrl() {
        final AbSoapParams params = new AbSoapParams();
        params.put("sysID", "S22");
        final String url = new AddressOperater(getApplicationContext()).getBaseAddress() + "Base/WS/Service_Basic.asmx?=WS_G_GetSubSystemServerInfoForAllSubject";

        Observable.create(new ObservableOnSubscribe<SoapObject>() {

            @Override
            public void subscribe(ObservableEmitter<SoapObject> e) {
                e.onNext(SoapUtil.getWebServiceResult("http://LGCPWS_Basic.org/", "WS_G_GetSubSystemServerInfoForAllSubject", url, params));
            }
        })
                .compose(Transformer.switchSchedulers())
                .subscribe(new Consumer<SoapObject>() {
                    @Override
                    public void accept(SoapObject soapObject) {
                        KLog.w(soapObject);

                        KLog.i("onSuccess: " + soapObject.toString());
                        ConstDefine.isnotebookable = true;
                        ConstDefine.notebook_Url = DataFormat.getInstance().getNotebookUrlInfo(soapObject);
                        KLog.i(ConstDefine.notebook_Url);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ConstDefine.isnotebookable = false;
                    }
                });


    }


    /**
     * A "class_info" extra carries the raw pipe-delimited text from ZMQ. Otherwise
     * "class_res_info" carries MQTT JSON whose "Operation" holds that same text. mqttclasscount
     * rises for every broadcast without class_info, even when the JSON extra is null.
     */
    private final BroadcastReceiver ClassMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction().equals("ClassNewMsg")) {

                String class_info = intent.getStringExtra("class_info");
                if (class_info != null) {
                    Log.e(TAG, "class_info zmq =====" + class_info);
                    parseClassInfo(class_info);
                } else {
                    String class_res_info = intent.getStringExtra("class_res_info");
                    Log.e(TAG, "class_info mqtt =====" + class_res_info);
                    mqttclasscount++;
                    if (class_res_info != null) {
                        JSONObject jsonResObject;
                        try {
                            jsonResObject = new JSONObject(class_res_info);
                            // JSON with no "Operation" key throws JSONException, which is logged;
                            // the message is then dropped.
                            String class_info1 = jsonResObject.getString("Operation");
                            parseClassInfo(class_info1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    };



    private boolean mIsRegisterBroadcast = false;
    private boolean misMqttInitSuccess = false;
    /**
     * Assigned in init and in the logout branch of onCreate; tokenListener calls it, so it needs
     * init to have run.
     */
    private LoginOperate opreation;

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
     * none exists or a SocketException occurs. It is static, so the refresh messages can call it
     * without an instance.
     */
    public static String getIpAddressString() {
        try {
            for (Enumeration<NetworkInterface> enNetI   =  NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAdd = netI.getInetAddresses(); enumIpAdd.hasMoreElements(); ) {
                    InetAddress inetAddress =enumIpAdd.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * Publishes 1000 "MT0000" teacher-start messages whose class IP ends in the loop index,
     * sleeping 20 ms between them, so it blocks its calling thread for at least 20 seconds.
     */
    private void testMqtt() {
        for (int i = 0; i < 1000; i++) {
            String temp = "192.168.62." + i;
            String ClassInfo = "MT|MT_TeacherStart|" + temp + "|9520|13901110|张三|http://192.168.101.165:10103/http_basic/userinfo/avatar/default/nopic101.jpg|金融风险管理_金融工程2018-1||192.168.62.75|8222|YOUR_FTP_USER|YOUR_FTP_PASSWORD|LGFTP/Teacher/20210331_101421/DownLoad|1|8002||2021-03-31 10:14:49";

            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("MQTTType", "MT0000");
                jsonObject.put("Operation", ClassInfo);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            MqttReceive.getInstance().publishMessage(jsonObject.toString());


            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    @OnClick(R.id.iv_main_head)
    public void onViewClicked() {
        startActivity(new Intent(this, PersonCenterActivity.class));
    }


    /**
     * Time of the last back press that showed the exit toast, in milliseconds.
     */
    private long exitTime;//退出时间

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.i();

        // The exit message is sent before stopWrite below, because it could not go out after the
        // writer has stopped.
        if (mzmqSend != null) {
            mzmqSend.clientSendMsg("MT0000EXITZMQ|" + CurrentUser.UserID);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Guarded because onCreate can return early, before init registers the receiver.
        if (mIsRegisterBroadcast) {
            unregisterReceiver(ClassMessageReceiver);
        }

        if (mServerVersion ==  VERSION_ZMQ) {
            ZmqReceive.getInstance(this.getApplicationContext()).stopReceive();
        }
        if (mzmqSend != null) {
            mzmqSend.stopWrite();

        }
        // Disconnects MQTT and removes the token listener on every path, including the early
        // return from onCreate.
        MqttReceive.getInstance().disconnect();
        TokenManager.getInstance().removeTokenListener(tokenListener);
        mHandler.removeCallbacksAndMessages(null);




    }
    /**
     * Clears the login, opens the login screen, then finishes every activity AppManager tracks as
     * well as this one.
     */
    private void logout() {
        new LoginOperate(this).logOut();
        startActivity(new Intent(this, LoginActivity.class));
        AppManager.getAppManager().finishAllActivity();
        finish();
    }


    @Override
    public void onBackPressed() {
        // The first press, or one more than 2 s after the toast, shows the toast and records the
        // time; a second press within 2 s finishes. A press at t followed by one at t+1500
        // finishes, while one at t+2500 shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }



    /**
     * Reads the server version. A request error falls back to WebapiUtil.getZmqReceivePort, and a
     * response whose "error" is not 0 does nothing.
     */
    private void getPackageVersion() {
        RxHttpUtils.createApi(ApiService.class)
                .getpackageversion("1")
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String errorMsg) {
                        WebapiUtil.getZmqReceivePort();
                    }

                    @Override
                    protected void onSuccess(String data) {
                        KLog.i(data);
                        try {
                            if (new JSONObject(data).getInt("error") == 0) {

                                // The "data" string is parsed as an int; an empty or null value
                                // falls back to ConstDefine.VERSION_6.
                                String version = new JSONObject(data).getString("data");
                                if (version!=null && !version.equals("")) {
                                    ConstDefine.ServerNumber = Integer.parseInt(version);
                                } else {
                                    ConstDefine.ServerNumber = ConstDefine.VERSION_6;

                                }

                                if (ConstDefine.ServerNumber == 10086) {
                                    ConstDefine.isshowThumbUp = true;
                                }

                                // The first branch fetches server info by SOAP, and that step then
                                // loads classes and FTP; the second loads them directly. For
                                // example, 7000 takes the second branch, and 6300 fails both tests
                                // and takes the getZmqReceivePort path.
                                if (ConstDefine.ServerNumber >= ConstDefine.VERSION_6 && ConstDefine.ServerNumber < 6300) {
                                    init();
                                    getNoteBookUrl();
                                    getServerInfo();
                                } else if (ConstDefine.ServerNumber > 5302 && ConstDefine.ServerNumber != 6300) {
                                   init();
                                   getNoteBookUrl();
                                   getOnlineClass();
                                   GetFtpServerInfo();
                                } else {
                                    WebapiUtil.getZmqReceivePort();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * A SOAP query with sysID "D70" and an empty subjectID. The result becomes the web URL, and
     * serverIP is derived from it. A non-null URL resets the HTTP base and loads classes and FTP
     * info.
     */
    private void getServerInfo() {
        final String url = new AddressOperater(getApplicationContext()).getBaseAddress() + "Base/WS/Service_Basic.asmx?=WS_G_GetSubSystemServerInfo";
        final AbSoapParams params = new AbSoapParams();
        params.put("sysID", "D70");
        params.put("subjectID", "");
        Observable.create(new ObservableOnSubscribe<SoapObject>() {
            @Override
            public void subscribe(ObservableEmitter<SoapObject> e) {
                e.onNext(SoapUtil.getWebServiceResult("http://LGCPWS_Basic.org/", "WS_G_GetSubSystemServerInfo", url, params));
            }
        })
                .compose(Transformer.switchSchedulers())
                .subscribe(new Consumer<SoapObject>() {
                    @Override
                    public void accept(SoapObject soapObject) {
                        KLog.w(soapObject);
                        KLog.i("onSuccess: " + soapObject.toString());
                        ConstDefine.WebUrl = DataFormat.getInstance().getServerInfo(soapObject);
                        ConstDefine.serverIP = ToolUtils.analysisDomainname(ConstDefine.WebUrl);

                        if (ConstDefine.WebUrl != null) {
                            RxUrlManager.getInstance()
                                    .clear()
                                    .setUrl(ConstDefine.WebUrl);

                            getOnlineClass();
                            GetFtpServerInfo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mKProgressHUD.dismiss();
                        throwable.printStackTrace();
                        // A null WebUrl makes the next getOnlineClass log the user out, because
                        // TextUtils.isEmpty treats null as empty.
                        ConstDefine.WebUrl = null;
                    }
                });
    }

    /**
     * Requests FTP info with "0"; isHideToast returning true suppresses the library's error toast.
     * Only the first entry is used. Its URL, password and physical path are decoded through
     * TransUtil.decodeUrl before being published in ConstDefine.ftpInfoBean. An empty list leaves
     * the earlier value in place.
     */
    private void GetFtpServerInfo() {
        RxHttpUtils.createApi(ApiService.class)
                .GetFtpServerInfo("0")
                .compose(Transformer.<List<FtpInfoBean>>switchSchedulers())
                .subscribe(new DataObserver<List<FtpInfoBean>>() {

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(List<FtpInfoBean> ftpInfoBeans) {
                        if (ftpInfoBeans != null && ftpInfoBeans.size() > 0) {
                            mFtpInfoBean = ftpInfoBeans.get(0);
                            mFtpInfoBean.setUrl(TransUtil.decodeUrl(mFtpInfoBean.getUrl()));
                            mFtpInfoBean.setUserPwd(TransUtil.decodeUrl(mFtpInfoBean.getUserPwd()));
                            mFtpInfoBean.setPhyPath(TransUtil.decodeUrl(mFtpInfoBean.getPhyPath()));
                            ConstDefine.ftpInfoBean = mFtpInfoBean;
                        }
                    }
                });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_CLASS:
                    getOnlineClass();
                    // Posting itself again makes a 60-second polling loop that runs until onPause
                    // removes all messages.
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_CLASS, 1000 * 60);
                    break;

                case MSG_CONNECT_TCP_TIMEOUT:
                    // If TCP connected in time, nothing happens here, because the success event
                    // has already handled the switch.
                    if (!TcpUtil.getInstance().isconnect()) {
                        mKProgressHUD.dismiss();
                        TcpUtil.getInstance().disconnect();
                        TipUtils.showToast(getApplicationContext(), 1, "进入课堂失败，请检查网络！");
                    }
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Counts MQTT class broadcasts since the last pull-to-refresh, which resets it.
     */
    private int mqttclasscount = 0;


    private void getOnlineClass() {
        KLog.i();
        // An empty or null web URL means the login state is broken, so the user is logged out
        // instead of sending a request.
        if (TextUtils.isEmpty(ConstDefine.WebUrl)) {
            ToastUtils.showShort("登录异常，请重新登录");
            logout();
            return;
        }
        //清除之前存在的 url
        RxUrlManager.getInstance().clear().setUrl(ConstDefine.WebUrl);

        Observable ob = null;
        // Picks the V6 or the plain endpoint by version with the same arguments. Other versions
        // leave ob null and return; the refresh header then closes after the 1500 ms delay set in
        // onRefresh.
        if (ConstDefine.ServerNumber >= ConstDefine.VERSION_6 && ConstDefine.ServerNumber < 6300) {

            ob = RxHttpUtils.createApi(ApiService.class).getOnlinecourseV6("", "", 1, "3");
        } else if (ConstDefine.ServerNumber > 5302 && ConstDefine.ServerNumber != 6300) {
            ob = RxHttpUtils.createApi(ApiService.class).getOnlinecourse("", "", 1, "3");

        }

        if (ob == null) {
            return;
        }
        ob.compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<ClassInfoBean>>() {

                    @Override
                    protected void onError(String errorMsg) {
                        refreshLayout.finishRefresh();
                        // Changes the empty-view text but not its visibility, so the message
                        // appears only while the list is empty.
                        ivEmpty.setText("获取课堂数据失败，下拉刷新重试");
                        KLog.i(errorMsg);
                    }

                    @Override
                    protected void onSuccess(List<ClassInfoBean> data) {

                        if (data != null) {
                            // The server response replaces the whole list; each ClassInfoBean is
                            // copied field by field into a new ClassInfo.
                            mclassBeanList.clear();
                            for (int i = 0; i < data.size(); i++) {
                                ClassInfoBean bean = data.get(i);
                                ClassInfo classinfo = new ClassInfo();
                                classinfo.setClassIP(bean.getTeacherIP());
                                classinfo.setClassPort(bean.getTeacherPort());
                                classinfo.setFtpIP(bean.getFtpip());
                                classinfo.setFtpPort(bean.getFtpPort());
                                classinfo.setFtpPath(bean.getFtpPath());

                                classinfo.setFtpPwd(bean.getFtpPwd());
                                classinfo.setFtpUser(bean.getFtpUser());
                                // The HTTP port is turned into a string with + "" because
                                // ClassInfo stores it as text.
                                classinfo.setHttpPort(bean.getHttpPort() + "");
                                classinfo.setTeacherHead(bean.getTeacherPhotoPath());
                                classinfo.setClassName(bean.getClassName());
                                classinfo.setClassRoom(bean.getRoomName());
                                classinfo.setClassTime(bean.getStartTime());

                                classinfo.setClassType(bean.getClassType());
                                classinfo.setTeacherName(bean.getTeacherName());
                                classinfo.setResponse(bean.getFlag());
                                classinfo.setClassID(bean.getClassID());
                                // The pad code goes into courseID; this is the mapping the class
                                // screens read.
                                classinfo.setCourseID(bean.getPadCode());
                                classinfo.setTeacherId(bean.getTeacherID());
                                mclassBeanList.add(classinfo);
                            }
                            mClassAdapter.updateData(mclassBeanList);
                            mClassAdapter.notifyDataSetChanged();
                            setTitleTextColor();
                            if (mclassBeanList.size() > 0) {
                                ivEmpty.setVisibility(View.GONE);
                            } else {
                                ivEmpty.setVisibility(View.VISIBLE);
                                ivEmpty.setText("暂无课堂~");
                            }
                        }
                        // Closes the refresh header even when data is null, which leaves the old
                        // list in place.
                        refreshLayout.finishRefresh();
                    }
                });

    }

    /**
     * Starts ZMQ receiving, creates the sender only once, then asks for the class list; replies
     * arrive as ClassNewMsg broadcasts.
     */
    private void initZmq() {

        ZmqReceive.getInstance(this.getApplicationContext()).startReceive();
        if (mzmqSend == null) {
            mzmqSend = new ZmqSend();
        }
        String msg = "MSST00MS|MS_StudentRefresh|" + MainActivity.getIpAddressString();
        mzmqSend.clientSendMsg(msg);

    }


    /**
     * Initialises the X5 web environment; both callbacks only log.
     */
    private void initX5(){
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5内核初始化完成的回调
                KLog.i(arg0);
            }

            @Override
            public void onCoreInitFinished() {
                KLog.i();
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }

    /**
     * Builds a TbsReaderView with the file path and a temp directory under external storage. The
     * file is opened only if preOpen accepts the ".ppt" type, whatever the real extension of
     * filePath.
     */
    public void openFileReader(Context context, String filePath) {

        TbsReaderView view= null;
        view =new TbsReaderView(MainActivity.this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {
            }
        });

        String path = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";

        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("tempPath", path);
        boolean result = view.preOpen(".ppt", false);
        if (result) {
            view.openFile(bundle);
        }
    }



    /**
     * The sign is the MD5 of "D05" with its characters reversed. The request goes through a
     * separate "courseinfo" API on the base address, so the default URL set in RxUrlManager is not
     * touched. Errors are ignored.
     */
    private void GetCourseClassInfo() {

        String address = new AddressOperater(getApplicationContext()).getBaseAddress();
        String sign = new StringBuilder(MD5Util.getMD5("D05")).reverse().toString();
        RxHttpUtils.createApi("courseinfo", address, ApiService.class)
                .GetCourseClassInfo("D05", sign, CurrentUser.UserID)
                .compose(Transformer.<Result<List<CourseClassInfoBean>>>switchSchedulers())
                .subscribe(new CommonObserver<Result<List<CourseClassInfoBean>>>() {


                    @Override
                    protected void onError(String errorMsg) {
                    }

                    @Override
                    protected void onSuccess(Result<List<CourseClassInfoBean>> data) {

                        if (data == null) {
                            return;
                        }
                        if (data.getErrCode() == 0) {
                            mclassInfoBeanList = data.getData();
                            for (int i = 0; i < mclassInfoBeanList.size(); i++) {
                                mCurClassInfos = mCurClassInfos + mclassInfoBeanList.get(i).getCourseClassName();
                                KLog.i(mclassInfoBeanList.get(i).getCourseClassName());
                            }

                            // When errCode is 0, this starts the ZMQ/MQTT port lookup, with the
                            // same empty-string test on WebUrl as in onCreate.
                            if (!"".equals(ConstDefine.WebUrl)) {
                                WebapiUtil.getZmqReceivePort();
                            }
                        }

                    }
                });

    }

    /**
     * Uses the same reversed-MD5 sign with "D00" and the school ID. It acts only on status "200"
     * and a first entry for "D00": state 1 is just logged, and any other state shows a modal
     * dialog that cannot be dismissed without confirming.
     */
    private void getSubSystemsState() {
        KLog.i();
        String userDataPath = new AddressOperater(this).getBaseAddress();
        String sign = new StringBuilder(MD5Util.getMD5("D00")).reverse().toString();
        RxHttpUtils.createApi("courseinfo", userDataPath, ApiService.class)
                .getSubSystemsState("D00", sign, "D00", CurrentUser.SchoolID)
                .compose(Transformer.<SubSystemStateResult>switchSchedulers())
                .subscribe(new CommonObserver<SubSystemStateResult>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.i(errorMsg);
                    }

                    @Override
                    protected void onSuccess(SubSystemStateResult subSystemStateResult) {
                        if (subSystemStateResult != null && subSystemStateResult.getStatusCode().equals("200")) {

                            List<SubSystemStateResult.DataBean> data = subSystemStateResult.getData();
                            if (data.isEmpty()) {
                                return;
                            }
                            SubSystemStateResult.DataBean bean = data.get(0);
                            if (bean.getSysID().equals("D00")) {
                                if (bean.getSysState() == 1) {
                                    KLog.w("子系统正常");
                                } else {
                                    new QMUIDialog.MessageDialogBuilder(MainActivity.this)
                                            .setMessage("无访问权限，请联系管理员")
                                            .addAction("确定", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();

                                                    // Confirming closes the Personalset screens and this
                                                    // activity, clears the login, then opens the login
                                                    // screen.
                                                    Personalset.finishAll();
                                                    MainActivity.this.finish();
                                                    LoginOperate loginOperate = new LoginOperate(MainActivity.this.getApplicationContext());
                                                    loginOperate.logOut();
                                                    startActivity(new Intent(MainActivity.this, LoginActivity.class));

                                                }
                                            })
                                            .setCanceledOnTouchOutside(false)
                                            .setCancelable(false)
                                            .create(R.style.QMUI_Dialog)
                                            .show();
                                }
                            }
                        }
                    }
                });

    }




    /**
     * Registered in init and removed in onDestroy. Type 0 opens the re-login dialog on the UI
     * thread, type 1 is only logged, and other types are ignored.
     */
    private TokenListener tokenListener = new TokenListener() {
        @Override
        public void tokenInvalid(int type) {
            if (type == 0) {
                //用户失效，请重新登录
                Log.i(TAG, "tokenInvalid: " + "用户失效" + CurrentUser.UserName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        opreation.openLoginDialog(new LoginBack() {
                            @Override
                            public void loginSuccess() {

                            }
                        }, false, false, new ExitBack() {
                            @Override
                            public void exit() {

                                // Exiting from the dialog logs out, finishes this and every
                                // tracked activity, and closes the note tool.
                                opreation.logOut();
                                MainActivity.this.finish();
                                AppManager.getAppManager().finishAllActivity();
                                NoteToolManager.getInstance().closeNotetool();
                            }
                        });

                    }
                });
            } else if (type == 1) {
                //其他应用退出导致失效

                Log.i(TAG, "tokenInvalid: " + "其他应用退出导致失效");
            }

        }
    };

    /**
     * Shows the auto-start tip only on SDK 28 and up, and only while the "autostart" flag is
     * false. The flag is saved before the popup is shown, so the tip appears at most once.
     */
    private void showPopupTip() {

        KLog.i(DeviceUtils.getSDKVersionCode());
        boolean autostart = SPUtils.getInstance().getBoolean("autostart", false);
        if (DeviceUtils.getSDKVersionCode() >= 28) {
            if (!autostart) {
                SPUtils.getInstance().put("autostart", true);
                QuickPopupBuilder.with(getApplicationContext())
                        .contentView(R.layout.popup_auto_start_tip)
                        .config(new QuickPopupConfig().withClick(R.id.iv_i_know, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true))
                        .show();

            }
        }

    }
}
