/*
 * Lists the live classes that teachers announce and lets the student open one. Setup happens in
 * two stages: onCreate shows the layout, starts the screen broadcast service, registers for
 * EventBus and sets the web base URL, while the receiver, adapter, pull-to-refresh and messaging
 * wait for an MSG_INIT_ZMQ event in receiveMessage. Teacher start and stop messages arrive as
 * "ClassNewMsg" broadcasts, either as pipe-separated text or as JSON whose Operation field holds
 * that text. parseClassInfo applies each one to mclassBeanList, which the adapter shares, and then
 * redraws the count line. Pulling to refresh clears the list and asks teachers to announce again,
 * over ZMQ or MQTT as mServerVersion selects.
 */
package com.zenreren.listenclass.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.manage.RxUrlManager;
import com.allen.library.observer.StringObserver;
import com.blankj.utilcode.util.ToastUtils;
import com.mellevia.stu.notetool.utils.NoteToolManager;
import com.kaopiz.kprogresshud.KProgressHUD;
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
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.mqtt.MqttContants;
import com.zenreren.listenclass.mqtt.MqttReceive;
import com.zenreren.listenclass.screenbroadcast.GohnsonService;
import com.zenreren.listenclass.udp.UdpParseUtil;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.util.WebapiUtil;
import com.zenreren.listenclass.util.soap.AbSoapParams;
import com.zenreren.listenclass.util.soap.DataFormat;
import com.zenreren.listenclass.util.soap.SoapUtil;
import com.zenreren.listenclass.zmq.ZmqReceive;
import com.zenreren.listenclass.zmq.ZmqSend;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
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

public class MainTencentActivity extends BaseActivity{

    private static final String TAG = "MainActivity";
    @BindView(R.id.tv_class_count)
    TextView tvClassCount;
    @BindView(R.id.iv_main_head)
    CircleImageView ivMainHead;
    @BindView(R.id.rv_main_class)
    RecyclerView rvMainClass;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_empty)
    TextView ivEmpty;

    /**
     * The classes shown on screen. The adapter is built on this same list and handed it again
     * through updateData, so every change here must be followed by notifyDataSetChanged to reach
     * the view.
     */
    private List<ClassInfo> mclassBeanList = new ArrayList<>();
    private ClassAdapter mClassAdapter;
    private KProgressHUD mKProgressHUD;
    /**
     * Index of the class last tapped. The TCP success branch of receiveMessage and the password
     * dialog both read the class at this index.
     */
    private int mclassPosition = 0;

    /**
     * Created in init and used by tokenListener to show the login dialog and to log out.
     */
    private LoginOperate opreation;

    private final int VERSION_ZMQ = 0;
    private final int VERSION_MQTT = 1;
    /**
     * Picks the transport for startup and refresh requests. Nothing in this class reassigns it, so
     * the MQTT branches are the ones that run.
     */
    private int mServerVersion = VERSION_MQTT;

    /**
     * Made lazily by initZmq and null while MQTT is in use, which is why onDestroy checks it
     * before sending the exit message.
     */
    private ZmqSend mzmqSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        //启动屏幕广播服务
        Intent service = new Intent(this, GohnsonService.class);
        startService(service);

        // Registered here so that receiveMessage can get the MSG_INIT_ZMQ event that finishes
        // setup; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        //设置网络请求地址
        RxUrlManager.getInstance().clear().setUrl(ConstDefine.WebUrl);
        WebapiUtil.getZmqReceivePort();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Second-stage setup, run from receiveMessage. It must come before any parseClassInfo call
     * because it creates the adapter, the progress HUD and the "ClassNewMsg" receiver that those
     * paths use.
     */
    private void init() {
        opreation = new LoginOperate(MainTencentActivity.this);
        TokenManager.getInstance().addTokenListener( tokenListener );
        mKProgressHUD = new KProgressHUD(MainTencentActivity.this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ClassNewMsg");
        registerReceiver(ClassMessageReceiver, intentFilter);

        // Stored globally: the first non-loopback IPv4 address, or null when none is found.
        ConstDefine.localIp = getIpAddressString();

        KLog.i(ConstDefine.localIp);

        setTitleTextColor();

        Picasso.get().load(CurrentUser.PhotoPath).into(ivMainHead);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the refresh header after 1.5 s whatever the replies are. The list is
                // emptied first and is refilled as teachers answer the new request through
                // parseClassInfo.
                refreshlayout.finishRefresh(1500);
                mclassBeanList.clear();
                mClassAdapter.updateData(mclassBeanList);
                mClassAdapter.notifyDataSetChanged();
                setTitleTextColor();
                // ZMQ sends the plain pipe message, while MQTT wraps the same request in JSON via
                // mqttRefreshClass.
                if (mServerVersion == VERSION_ZMQ) {
                    mzmqSend.clientSendMsg("MSST00MS|MS_StudentRefresh|" + getIpAddressString());
                } else {
                    mqttRefreshClass();
                }

            }
        });

        rvMainClass.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mClassAdapter = new ClassAdapter(mclassBeanList);
        rvMainClass.setAdapter(mClassAdapter);

        mClassAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // A tap opens the material screen directly, passing the tapped class as a
                // Serializable extra, with no password or TCP step.
                mclassPosition = pos;
                Intent intent = new Intent(MainTencentActivity.this,MaterialShowActivity.class);
                intent.putExtra("data",(Serializable) mclassBeanList.get(mclassPosition));
                startActivity(intent);
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
    }

    //设置课堂数量提示文字及颜色
    private void setTitleTextColor() {
        // Builds the count line and shows the empty marker only when the list has no classes.
        String content = "";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (mclassBeanList.size() == 0) {
            content = "暂无课堂进行学习~";
        } else {
            content = "请选择课堂进行学习~";
        }
        String text = String.format("共找到%d个课堂，%s", mclassBeanList.size(), content);
        builder.append(text);
        // Colours the count. The prefix "共找到" has 3 characters, so the number starts at index 3:
        // with 7 classes the span is [3,4) over "7", and with 12 it is [3,5) over "12".
        builder.setSpan(new ForegroundColorSpan(Color.rgb(240, 255, 0)), 3, mclassBeanList.size() < 10 ? 4 : 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvClassCount.setText(builder);
        if (mclassBeanList.size() == 0) {
            ivEmpty.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void receiveMessage(MessageEvent event) {
        KLog.i(event.getMsgType());
        if (event.getMsgType().equals("MSG_INIT_ZMQ")) {
            KLog.i(ConstDefine.zmqSubPort);
            // A zero port skips the whole setup, so init does not run.
            if (ConstDefine.zmqSubPort != 0) {
                init();
                getNoteBookUrl();
                if (mServerVersion == VERSION_ZMQ) {
                    initZmq();
                } else {
                    initMqtt();
                }
                getPackageVersion();
            }
        } else if (event.getMsgType().equals("TCP_MESSAGE")) {
            // TCP消息在此不处理
        } else if (event.getMsgType().equals("TCP_CONNECT_SUCCESS")) {
            mKProgressHUD.dismiss();
            Intent intent = new Intent(MainTencentActivity.this,MaterialShowActivity.class);
            intent.putExtra("data",mclassBeanList.get(mclassPosition));
            startActivity(intent);
        } else if (event.getMsgType().equals("TCP_CONNECT_FAILED")) {
            ToastUtils.showShort("进入课堂失败，请检查网络连接！");
            mKProgressHUD.dismiss();
        } else if (event.getMsgType().equals("MSG_TEST_TENCENT")) {
            init();
            String msg = "MT|MT_TeacherStart|192.168.129.127|9520|teacher001|测试教师|http://192.168.99.85:10101/http_basic/userinfo/photo/default/nopic101.jpg|英语高中三年级(2)班||192.168.129.127|8221|ftp_user|FTP_PASSWORD|LGFTP/Teacher/20191128_160023/DownLoad|1|8002|dmt310|2019-11-28 16:00:24";
            parseClassInfo(msg);
        }

    }

    /**
     * Asks for the class password and compares it with the expected one. On a match it stores the
     * selected class's IP and port in ConstDefine and starts the TCP connection; the outcome is
     * handled by the TCP_CONNECT_* branches of receiveMessage. A wrong entry clears the field and
     * keeps the dialog open, and an empty entry only shows a toast.
     */
    private void showPasswordDialog(final String password) {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(MainTencentActivity.this);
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
                        String pwd = builder.getEditText().getText().toString();
                        if (pwd != null && pwd.length() > 0) {
                            if (pwd.equals(password)) {
                                dialog.dismiss();
                                mKProgressHUD.setLabel("正在进入课堂...").show();
                                ConstDefine.tcp_ip = mclassBeanList.get(mclassPosition).getClassIP();
                                ConstDefine.tcp_port = mclassBeanList.get(mclassPosition).getClassPort();
                                TcpUtil.getInstance().connect();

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

        MqttContants.RECEIVE_SERVERURI = "tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSendPort;
        MqttContants.SEND_SERVERURI = "tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSendPort;
        MqttReceive.getInstance().start(getApplication(), new MqttReceive.MqttClientCallBack() {
            @Override
            public void addToHistory(String message) {
                KLog.i(message);
            }

            @Override
            public void connectSuccess() {
                // The class list is requested as soon as the connection is made, so startup does
                // not need a pull to refresh.
                mqttRefreshClass();
            }

            @Override
            public void connectFail(String errorMessage) {

            }
        });
    }

    /**
     * Publishes the refresh request as JSON. MQTTType "MSST00" followed by the Operation text
     * spells the same "MSST00MS|MS_StudentRefresh|ip" string that the ZMQ path sends.
     */
    private void mqttRefreshClass() {
        JSONObject object = new JSONObject();
        try {
            object.put("MQTTType", "MSST00");
            // If getIpAddressString returns null, string concatenation makes the Operation end in
            // "null".
            object.put("Operation", "MS|MS_StudentRefresh|" + getIpAddressString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MqttReceive.getInstance().publishMessage(object.toString());
    }

    /**
     * Looks up the note server address over SOAP for system "S22" and stores it in
     * ConstDefine.notebook_Url. The blocking SOAP call sits inside Observable.create, so it runs
     * on the scheduler chosen by switchSchedulers rather than on the caller's thread. The two
     * consumers handle the result and the failure toast.
     */
    private void getNoteBookUrl() {
        final AbSoapParams params = new AbSoapParams();
        params.put("sysID", "S22");
        // The URL is the base address plus the service path, with the method name appended after
        // "?=".
        final String urlStr = new AddressOperater(getApplicationContext()).getBaseAddress() + "Base/WS/Service_Basic.asmx" + "?=" + "WS_G_GetSubSystemServerInfoForAllSubject";

        Observable.create(new ObservableOnSubscribe<SoapObject>() {
            @Override
            public void subscribe(ObservableEmitter<SoapObject> emitter) {
                emitter.onNext(SoapUtil.getWebServiceResult("http://LGCPWS_Basic.org/", "WS_G_GetSubSystemServerInfoForAllSubject", urlStr, params));
            }
        }).compose(Transformer.<SoapObject>switchSchedulers())
                .subscribe(new Consumer<SoapObject>() {
                    @Override
                    public void accept(SoapObject value) {
                        KLog.w(value);
                        KLog.i("onSuccess: " + value.toString());
                        ConstDefine.notebook_Url = DataFormat.getInstance().getNotebookUrlInfo(value);
                        KLog.i(ConstDefine.notebook_Url);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        ToastUtils.showShort("获取笔记服务器信息失败");
                    }
                });
    }

    /**
     * Applies one pipe-separated teacher message to the list. Field 1 is the command.
     * MT_TeacherStart adds the class, or replaces an entry that ClassInfo.equals reports as equal
     * while keeping its position. MT_TeacherStop removes the first class whose IP matches the
     * stopping teacher's, ignoring case. A message with no "|" returns early; any other command
     * leaves the list unchanged but still redraws.
     */
    private synchronized void parseClassInfo(String msg) {
        Log.i(TAG, "parseClassInfo: ");
        // The limit Integer.MAX_VALUE keeps trailing empty fields, so "a|b||" splits into 4 parts
        // instead of 2.
        String[] arrays = msg.split("\\|", Integer.MAX_VALUE);
        if (arrays.length <= 1) {
            return;
        }
        if ("MT_TeacherStart".equals(arrays[1])) {
            ClassInfo bean = UdpParseUtil.parseClassInfo(msg);
            if (mclassBeanList.contains(bean)) {
                // Removing and then inserting at the same index swaps in the new details without
                // moving the class in the list.
                int position = mclassBeanList.indexOf(bean);
                mclassBeanList.remove(position);
                mclassBeanList.add(position, bean);
            } else {
                mclassBeanList.add(bean);
            }
        } else if ("MT_TeacherStop".equals(arrays[1])) {
            String teacherIp = UdpParseUtil.parseTeacherExit(msg);
            for (ClassInfo class_bean : mclassBeanList
            ) {
                if (class_bean.getClassIP().equalsIgnoreCase(teacherIp)) {
                    mclassBeanList.remove(class_bean);
                    // The break ends the loop right after the removal; continuing a for-each over
                    // a modified ArrayList would throw ConcurrentModificationException.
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
     * Walks the interfaces and their addresses in enumeration order and returns the first IPv4
     * address that is not loopback. IPv6 addresses are skipped even when they are the only ones,
     * and the result is null when there is no match or the interface list cannot be read.
     */
    public static String getIpAddressString() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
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
     * Accepts "ClassNewMsg" broadcasts in two forms: extra "class_info" holding the raw pipe
     * message, or "class_res_info" holding JSON whose "Operation" field carries it. class_info is
     * checked first, so when both are present only that one is used. Malformed JSON or a missing
     * Operation field is logged and dropped.
     */
    private final BroadcastReceiver ClassMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction().equals("ClassNewMsg")) {
                String class_info_zmq = intent.getStringExtra("class_info");
                if (class_info_zmq != null) {
                    Log.e(TAG, "class_info zmq =====" + class_info_zmq);
                    parseClassInfo(class_info_zmq);
                } else {
                    String class_info_mqtt = intent.getStringExtra("class_res_info");
                    Log.e(TAG, "class_info mqtt =====" + class_info_mqtt);
                    if (class_info_mqtt != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(class_info_mqtt);
                            String msg = jsonObject.getString("Operation");
                            parseClassInfo(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Wired to the header image by the binding class and opens the personal centre.
     */
    @OnClick(R.id.iv_main_head)
    public void onViewClicked() {
        startActivity(new Intent(MainTencentActivity.this,PersonCenterActivity.class));
    }

    @Override
    protected void onDestroy() {
        // The exit message is sent before stopWrite shuts the sender down. The receiver is
        // unregistered only when mKProgressHUD exists, because init creates both, so an activity
        // that never ran init has no receiver to remove. The MQTT disconnect runs in every case.
        super.onDestroy();
        KLog.i();
        if(mzmqSend!=null){
            mzmqSend.clientSendMsg("MT0000EXITZMQ|"+CurrentUser.UserID);
        }
        EventBus.getDefault().unregister(this);
        if (mKProgressHUD != null) {
            unregisterReceiver(ClassMessageReceiver);
        }
        if (mServerVersion == VERSION_ZMQ) {
            ZmqReceive.getInstance(getApplicationContext()).stopReceive();
        }
        if(mzmqSend!=null){
            mzmqSend.stopWrite();
        }
        MqttReceive instance = MqttReceive.getInstance();
        instance.disconnect();
    }

    /**
     * Time of the last back press that showed the hint; it starts at 0.
     */
    private long exitTime;
    @Override
    public void onBackPressed() {
        // The first press always shows the hint, because 0 lies far in the past. A second press
        // within 2000 ms finishes the activity: presses at t and t+1500 exit, while presses at t
        // and t+2500 show the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Requests the package version for "1" through RxHttpUtils. The reply is only logged and
     * errors are ignored.
     */
    private void getPackageVersion() {
        RxHttpUtils
                .createApi(ApiService.class)
                .getpackageversion("1")
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new StringObserver() {
                    @Override
                    protected void onSuccess(String data) {
                        KLog.i(data);
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    /**
     * Starts the ZMQ receiver, creates the sender only once so a later call reuses it, and sends
     * the first refresh request.
     */
    private void initZmq() {
        ZmqReceive.getInstance(getApplicationContext()).startReceive();
        if (mzmqSend == null) {
            mzmqSend = new ZmqSend();
        }
        mzmqSend.clientSendMsg("MSST00MS|MS_StudentRefresh|" + getIpAddressString());
    }

    /**
     * Handles token invalidation. Code 0 shows a login dialog through runOnUiThread, since dialogs
     * must be shown from the main thread; its exit path logs out, finishes this and every tracked
     * activity, and closes the note tool. Code 1 only logs, and other codes are ignored.
     */
    private TokenListener tokenListener = new TokenListener() {
        @Override
        public void tokenInvalid(int code) {
            if (code == 0) {
                Log.i(TAG, "tokenInvalid: 用户失效");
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
                                opreation.logOut();
                                finish();
                                AppManager.getAppManager().finishAllActivity();
                                NoteToolManager.getInstance().closeNotetool();
                            }
                        });
                    }
                });

            } else if (code == 1) {
                Log.i(TAG, "tokenInvalid: 其他应用退出导致失效");

            }
        }
    };

    /**
     * Starts the X5 web core through QbSdk; both callbacks only log.
     */
    private void initX5() {
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                KLog.i();
            }

            @Override
            public void onViewInitFinished(boolean b) {
                KLog.i(b);
            }
        });
    }

    /**
     * Opens a file in a TbsReaderView, with a temp folder under external storage. preOpen is
     * called with the fixed extension ".ppt", and openFile runs only when it returns true.
     */
    public void openFileReader(Context context, String fileUrl) {
        TbsReaderView tbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });
        //文件路径及临时目录
        String bsReaderTemp = "/TbsReaderTemp";
        Bundle bundle = new Bundle();
        bundle.putString("filePath", fileUrl);
        bundle.putString("tempPath", Environment.getExternalStorageDirectory() + bsReaderTemp);
        boolean preOpen = tbsReaderView.preOpen(".ppt", false);
        if (preOpen) {
            tbsReaderView.openFile(bundle);
        }
    }
}
