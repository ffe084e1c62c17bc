/*
 * Keeps one shared TCP client connection to a configured host and port on the OkSocket library,
 * and turns incoming frames into EventBus events. connect() builds the connection manager on first
 * use, or reconnects the existing one. The build applies the options and a reader protocol whose
 * 28-byte header carries the body length. On success the registered adapter sends a greeting with
 * the local IP and starts heartbeats. isconnect() only reports true once a PT_GetStudentInfo reply
 * has set misConnect. disconnect(), also run after a failed attempt, drops the manager so the next
 * connect() builds it again.
 */
package com.zenreren.listenclass.util;

import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.ToastUtils;
import com.zenreren.listenclass.bean.MsgDataBean;
import com.zenreren.listenclass.bean.PulseData;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.MessageEvent;
import com.socks.library.KLog;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.greenrobot.eventbus.EventBus;

public class TcpUtil {

    /**
     * One-character string whose char code is 1: Integer.parseInt("1") gives 1, and the
     * constructor casts it to char.
     */
    private String ascii_1;

    private IConnectionManager mManager;
    private ConnectionInfo mInfo;
    private OkSocketOptions mOkOptions;
    private TcpUtil.Tcpable mTcpable;

    /**
     * Set true only when a PT_GetStudentInfo reply arrives, and cleared on disconnect or failure;
     * isconnect() needs it as well as the socket state.
     */
    private boolean misConnect = false;

    public interface Tcpable {
        void message(String s);
    }

    /**
     * Returns the instance held by getInstance rather than this, so chained calls continue on that
     * shared object.
     */
    public TcpUtil setTcpable(Tcpable tcpable) {
        mTcpable = tcpable;
        return minstance;
    }

    private static TcpUtil minstance;
    private static int msg_count;

    private PulseData mPulseData = new PulseData();
    private final int MSG_FEED_DOG = 0;
    /**
     * Heartbeat loop: each MSG_FEED_DOG feeds the pulse manager and schedules itself again 2000 ms
     * later. It stops rescheduling once the manager is null or disconnected, and disconnect()
     * removes any pending one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FEED_DOG:
                    if (mManager != null && mManager.isConnect()) {
                        mManager.getPulseManager().feed();
                        mHandler.sendEmptyMessageDelayed(MSG_FEED_DOG, 2000);
                    }
                    break;
            }
        }
    };


    /**
     * Lazily creates the instance under a class lock, so concurrent first calls get the same
     * object.
     */
    public static TcpUtil getInstance() {
        synchronized (TcpUtil.class) {
            if (minstance == null) {
                minstance = new TcpUtil();
            }
        }
        return minstance;
    }

    public TcpUtil() {
        ascii_1 = new StringBuffer().append((char) Integer.parseInt("1")).toString();

    }

    /**
     * @return 判断Tcp 是否连接
     */
    public boolean isconnect() {
        if (mManager == null)
            return false;
        // Both must hold: a socket that is connected but has not yet received the
        // PT_GetStudentInfo reply still reports false.
        return mManager.isConnect() && misConnect ? true : false;
    }

    /**
     * 初始化连接
     */
    private void initConnect() {
        KLog.i(" ip " + ConstDefine.tcp_ip + " port " + ConstDefine.tcp_port);
        // Only a null IP aborts here; the port is not checked.
        if (ConstDefine.tcp_ip == null) {
            KLog.i("ip和端口不能为空");
            return;
        }
        // A live manager is left untouched, so repeated calls do not open a second connection.
        if (mManager != null && mManager.isConnect()) {
            KLog.i(mManager.isConnect());
            return;
        }
        // Created on the calling thread, which therefore needs a Looper; every OkSocket callback,
        // the adapter's included, is posted here and runs on that thread.
        final Handler handler = new Handler();
        mInfo = new ConnectionInfo(ConstDefine.tcp_ip, ConstDefine.tcp_port);
        // NoneReconnect turns off automatic reconnection, so recovery depends on a later
        // connect(). The pulse manager treats the link as lost after 5 unfed heartbeats.
        mOkOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect())
                .setConnectTimeoutSecond(3)
                .setPulseFeedLoseTimes(5)//此处连续检测心跳次数为5次
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
                    @Override
                    public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                        handler.post(runnable);
                    }
                }).build();
        mManager = OkSocket.open(mInfo).option(mOkOptions);
        mManager.registerReceiver(adapter);
        // Copies the options just applied and adds the reader protocol, which has to be in place
        // before connect() so the first frame is split correctly.
        OkSocketOptions.Builder builder = new OkSocketOptions.Builder(mOkOptions);
        builder.setReaderProtocol(new IReaderProtocol() {
            @Override
            public int getHeaderLength() {
                return 28;
            }

            @Override
            public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                // 包头第12~15字节为包体长度
                byte[] b = {header[12], header[13], header[14], header[15]};
                // bytes2Int reads them low byte first, so {0x10, 0, 0, 0} means a 16-byte body
                // follows the 28-byte header.
                return TransUtil.bytes2Int(b);
            }
        });
        mManager.option(builder.build());
        mManager.connect();
        KLog.i("connect over");
    }

    /**
     * 连接TCP
     */
    public TcpUtil connect() {
        KLog.i();
        FileUtils.writeLogFile("开始Tcp连接 IP：" + ConstDefine.tcp_ip +" 端口： "+ ConstDefine.tcp_port,0);
        // A null manager (first run, or after disconnect()) needs the full build; an existing but
        // closed one is reconnected with its old options.
        if (mManager == null) {
            initConnect();
        } else if (!mManager.isConnect()) {
            mManager.connect();
        }
        return minstance;
    }

    private SocketActionAdapter adapter = new SocketActionAdapter() {

        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            // Greeting sent first on every successful connection, carrying this device's IP after
            // a comma.
            String result = "****CLIENTIPIS****," + ConstDefine.localIp;

            KLog.i("onSocketConnectionSuccess");
            MsgDataBean headerSend = new MsgDataBean(result);
            mManager.send(headerSend);

            // Starts periodic heartbeats that send mPulseData; PT_HEARTBEAT replies feed the
            // pulse, and without them the library drops the link after the configured count.
            OkSocket.open(info)
                    .getPulseManager()
                    .setPulseSendable(mPulseData)
                    .pulse();
            FileUtils.writeLogFile("Tcp 连接成功",0);
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            // Abnormal and normal closes alike clear the ready flag and post the same
            // DISCONNECT_TCP_EXCEPTION event.
            misConnect = false;
            if (e != null) {
                KLog.i("异常断开:" + e.getMessage());
                FileUtils.writeLogFile("Tcp 异常断开" + e.getMessage(),0);
                KLog.i(e.getMessage() + " mManager.isConnect() " + mManager.isConnect());
            } else {
                KLog.i("正常断开");
            }
            EventBus.getDefault().post(new MessageEvent("DISCONNECT_TCP_EXCEPTION", null));
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            KLog.i("连接失败 " + e.getMessage());
            misConnect = false;
            FileUtils.writeLogFile("Tcp onSocketConnectionFailed 连接失败 " + e.getMessage(),0);
            EventBus.getDefault().post(new MessageEvent("TCP_CONNECT_FAILED", null));
            // Tears the manager down so the next connect() builds a new one instead of reusing the
            // failed instance.
            disconnect();
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            super.onSocketReadResponse(info, action, data);
            String str = null;

            try {
                // Bodies are GBK text; trim() also strips NUL padding and whitespace at both ends
                // before splitting.
                str = new String(data.getBodyBytes(), "GBK").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Fields are '|'-separated and the second one is the action name, so "x|PT_HEARTBEAT"
            // feeds the pulse; bodies with fewer than two fields are ignored.
            String[] resultArray = str.split("\\|");

            if (resultArray.length < 2)
                return;
            String strActionName = resultArray[1];

            if ("PT_GetStudentInfo".equals(resultArray[1])) {
                KLog.i(str);
                // This reply marks the session ready for isconnect() and tells subscribers with
                // TCP_CONNECT_SUCCESS.
                misConnect = true;
                FileUtils.writeLogFile("收到 PT_GetStudentInfo",0);
                EventBus.getDefault().post(new MessageEvent("TCP_CONNECT_SUCCESS", null));
                mHandler.removeCallbacks(null);
            } else if ("PT_HEARTBEAT".equals(strActionName)) {
                mManager.getPulseManager().feed();
            } else {
                // Any other action is logged and forwarded whole as a TCP_MESSAGE event for
                // subscribers to parse.
                KLog.i(str);
                FileUtils.writeLogFile(str,0);
                EventBus.getDefault().post(new MessageEvent("TCP_MESSAGE", str));
            }
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
            super.onSocketWriteResponse(info, action, data);
        }
    };

    /**
     * 给教师端发送消息
     *
     * @param msg
     */
    public void sendMessage(String msg) {
        // Checks only the socket, not the PT_GetStudentInfo flag. When disconnected, the user gets
        // a toast and nothing is sent.
        if (mManager == null || !mManager.isConnect()) {
            KLog.i("发送Tcp消息失败,已与教师端断开连接");
            FileUtils.writeLogFile("发送Tcp消息失败，已与教师端断开连接，请重新连接",0);
            ToastUtils.showShort("已与教师端断开连接，请重新连接");
            return;
        }
        FileUtils.writeLogFile(" 发送消息： " + msg,0);
        MsgDataBean sendMsg = new MsgDataBean(msg, null);
        mManager.send(sendMsg);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        KLog.i();
        FileUtils.writeLogFile("调用disconnect，断开Tcp连接",0);
        // Stops the feed loop and clears the flag first, then closes the socket, unregisters the
        // adapter and nulls the manager so the next connect() goes through initConnect().
        mHandler.removeMessages(MSG_FEED_DOG);
        misConnect = false;
        if (mManager != null) {
            mManager.disconnect();
            mManager.unRegisterReceiver(adapter);
            mManager=null;
        }
    }
}
