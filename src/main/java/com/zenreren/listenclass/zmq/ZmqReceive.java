/*
 * Subscribes to the ZeroMQ publisher at ConstDefine.zmqServer on a background thread and
 * rebroadcasts each received message body as an in-app Intent. The singleton owns one
 * ReadRunnable, whose ZMQ context and SUB socket are created when the receiver is constructed.
 * startReceive runs that runnable on a new Thread. The runnable then polls until stopReceive
 * clears its flag or an exit message for the current user arrives, and closes the socket and
 * context itself. A new receiver is needed after stopping, because the old context is terminated.
 */
package com.zenreren.listenclass.zmq;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.util.ToolUtils;
import com.socks.library.KLog;

import org.zeromq.ZMQ;

/**
 * Although this class extends Thread, its work runs on a separate Thread that wraps readRunnable.
 */
public class ZmqReceive extends Thread {

    private final static String TAG = "ZmqReceive";
    private Context mContext;

    public static final String ACTION_MESSAGE = "ClassNewMsg"; //广播action

    private static ZmqReceive mZmqReceive = null;
    private ReadRunnable readRunnable;

    public static ZmqReceive getInstance(Context context) {
        if (mZmqReceive == null) {
            mZmqReceive = new ZmqReceive(context);
        }
        return mZmqReceive;
    }


    public ZmqReceive(Context context) {
        this.mContext = context;
        readRunnable = new ReadRunnable();
    }


    public void stopReceive() {
        if (mZmqReceive != null) {
            // Clearing the singleton means the next getInstance builds a new receiver with a fresh
            // ZMQ context and socket. The loop checks the flag between messages and while idle.
            readRunnable.stop();
            mZmqReceive = null;
        }
    }

    public void startReceive() {
        try {
            Thread.sleep(5);
            new Thread(readRunnable).start();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    private class ReadRunnable implements Runnable {
        ZMQ.Context context = ZMQ.context(1);
        ZMQ.Socket receiver = context.socket(ZMQ.SUB);
        /**
         * Volatile so that stop(), called from another thread, is seen by the polling loop.
         */
        private volatile boolean isReceiving = true;

        @Override
        public void run() {
            try {
                // With an empty server address nothing is connected. The loop below still runs,
                // gets null on every poll and sleeps until stopped.
                if (!"".equalsIgnoreCase(ConstDefine.zmqServer)) {
                    System.out.println("开始连接：ZmqReceive tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSubPort);
                    receiver.connect("tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSubPort);
                    // SUB filters are prefix matches on the first frame, so only topics beginning
                    // with these three strings are delivered.
                    receiver.subscribe("MT0000".getBytes());
                    receiver.subscribe("VS0000".getBytes());
                    receiver.subscribe("ET0000".getBytes());
                    System.out.println("连接成功：zmqreceive tcp://" + ConstDefine.serverIP + ":" + ConstDefine.zmqSubPort + " message ");
                }
            } catch (Exception e) {
                ToolUtils.writeLogFile("ZMQ订阅失败，请查看服务器地址是否正确！", 1);
                e.printStackTrace();
            }
            while (isReceiving) {
                // The non-blocking read of the topic frame lets the loop recheck isReceiving every
                // 200 ms instead of blocking forever on an idle socket.
                String topic = receiver.recvStr(ZMQ.DONTWAIT);
                if (topic == null) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // ZeroMQ delivers multipart messages atomically, so once the topic frame has
                // arrived the body frame is already available and this blocking read returns at
                // once.
                String message = receiver.recvStr();
                if (message.contains("EXITZMQ")) {
                    KLog.i(message);
                    String[] array = message.split("\\|");
                    // For example, "EXITZMQ|42" ends the loop without a broadcast only when
                    // CurrentUser.UserID is "42". Any other EXITZMQ message, such as "EXITZMQ|7"
                    // or one with three fields, falls through and is broadcast like normal
                    // traffic.
                    if (array.length == 2) {
                        if (array[1].equals(CurrentUser.UserID)) {
                            Log.i(TAG, "run: EXIT");
                            break;
                        }
                    }
                }
                sendMessage(mContext, message);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            receiver.disconnect("tcp://" + ConstDefine.serverIP + ":" + "5900");
            Log.e(TAG,"close recevier");
            receiver.close();
            context.term();
        }

        private void stop() {
            Log.i(TAG, "stop: ");
            isReceiving = false;
        }
    }

    /***
     * 发送广播
     *
     * @param context
     * @param message
     */
    public void sendMessage(Context context, String message) {
        // setPackage limits delivery to receivers in this app, and only the body, not the topic,
        // travels in the "class_info" extra.
        Intent intent = new Intent();
        intent.setAction(ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("class_info", message);
        context.sendBroadcast(intent);
    }

}
