/*
 * Sends UTF-8 text requests over a ZeroMQ REQ socket on a background writer thread, fed by a
 * queue. clientSendMsg hands bytes to WriteRunnable.write, which appends them to the static datas
 * Vector and wakes the writer. The writer drains the queue one request at a time, blocking on each
 * reply for up to 2000 ms. A missing reply or stop() ends the thread, which clears the singleton
 * and closes the socket. Because datas is static, anything still queued is left for the next
 * instance that getInstance creates.
 */
package com.zenreren.listenclass.zmq;

import android.util.Log;

import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.util.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.zeromq.ZMQ;

public class ZmqSend
{
    private static final String TAG="ZmqSend";
    private static ZmqSend mzmqSend = null;

    private WriteRunnable writeRunnable;
    /**
     * Static, so it outlives any one ZmqSend instance.
     */
    private static Vector<byte[]> datas = new Vector<>();
    private boolean isWrite = false;
    private Object lock = new Object();

    /**
     * Construction immediately starts the writer thread, so every new instance opens its own
     * context and socket.
     */
    public ZmqSend() {
        isWrite = true;
        writeRunnable = new WriteRunnable();
        new Thread(writeRunnable).start();
    }


    public static ZmqSend getInstance() {
        if (mzmqSend == null) {
            mzmqSend = new ZmqSend();
        }
        return mzmqSend;
    }


    public void clientSendMsg(String sMsg) {
        try {
            writeRunnable.write(sMsg.getBytes("utf-8"));
            Log.i(TAG, "clientSendMsg: "+sMsg);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void stopWrite() {
        if (mzmqSend != null) {
            writeRunnable.stop();
        }
    }


    private class WriteRunnable implements Runnable {
        private Object wlock = new Object();

        public void run() {
            ZMQ.Context context = ZMQ.context(1);
            ZMQ.Socket requester;
            requester = context.socket(ZMQ.REQ);
            try {
                if (!"".equalsIgnoreCase(ConstDefine.serverIP)) {
                    System.out.println("开始连接：ZmqSend tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSendPort);
                    requester.connect("tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSendPort);
                    // A REQ socket must strictly alternate send and recv. This timeout makes recv
                    // return null after 2 s instead of hanging the writer on a silent server.
                    requester.setReceiveTimeOut(2000);
                    System.out.println("连接成功：ZmqSend tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSendPort);
                }
            } catch (Exception e) {
                ToolUtils.writeLogFile("ZMQ连接失败，请查看服务器地址是否正确！", 1);
                e.printStackTrace();
            }
            while (isWrite) {
                synchronized (wlock) {
                    if (datas.size() <= 0) {
                        try {
                            // stop() and write() both notify on wlock. After a stop the queue is
                            // usually empty, so the inner loop is skipped and the outer while
                            // exits.
                            wlock.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }
                }
                // The lock is not held while sending and waiting for replies, so write()
                // never waits for the network.
                while (datas.size() > 0) {
                    byte[] data = datas.firstElement();
                    datas.remove(0);
                    // Once stopped, the loop keeps dequeuing but does not send. For example, three
                    // items queued when stop() runs are all removed and discarded.
                    if (!isWrite) {
                        continue;
                    }
                    try {
                        requester.send(data, ZMQ.NOBLOCK);
                        ToolUtils.writeLogFile("发送ZMQ推送消息：" + new String(data), 1);
                        byte[] reply = requester.recv(0);
                        System.out.println("发送ZMQ消息成功;" + new String(data) +" reply "+reply);
                        Thread.sleep(1);
                        // A null reply means the 2 s timeout expired. The writer then shuts down,
                        // and the next getInstance builds a fresh sender.
                        if (reply == null) {
                            Log.i(TAG, "reply  " + reply);
                            isWrite = false;
                            break;
                        }
                    } catch (Exception e) {
                        ToolUtils.writeLogFile("发送ZMQ消息失败：" + e.getMessage(), 1);
                        e.printStackTrace();
                    }
                }
            }
            mzmqSend = null;
            requester.close();
            context.term();
            Log.i(TAG, "run: send over");
        }

        public void write(byte[] data) {
            synchronized (wlock) {
                // Adding and notifying under wlock keeps the notify from landing between the
                // writer's empty-queue check and its wait.
                datas.add(data);
                wlock.notify();
            }


        }

        public void stop() {
            synchronized (wlock) {
                isWrite = false;
                wlock.notify();
                mzmqSend = null;
            }

        }
    }
}
