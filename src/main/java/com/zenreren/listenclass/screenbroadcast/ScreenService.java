/*
 * A bound service that streams the screen as H.264 to a TCP endpoint through the JniTest native
 * calls. MyBinder.startRecord stores the projection, sizes the capture from the PC dimensions in
 * ConstDefine, and starts a SendThread. It then connects on a background thread and starts capture
 * only once inittcp succeeds. Encoded frames arrive through caputreListener into the shared datas
 * vector under wlock, and SendThread drains them oldest first, splitting each frame into chunks
 * with a 12-byte header for sendtcp. The volatile misrun flag ties these together: stopScreen,
 * onDestroy, a failed connect or a failed send clears it, which ends SendThread, and orientation
 * changes rebuild the capture only while it is set.
 */
package com.zenreren.listenclass.screenbroadcast;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.blankj.utilcode.util.ScreenUtils;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.MessageEvent;
import com.socks.library.KLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScreenService extends Service {
    private static final String TAG = "ScreenService";
    private MediaProjection mmediaProjection;
    private ScreenCaputre screenCaputre;
    private DatagramSocket socket;
    /**
     * Queue of encoded frames, filled by the capture listener and drained by SendThread; both do
     * their add or remove while holding wlock.
     */
    private Vector<byte[]> datas = new Vector<byte[]>();
    private Object wlock = new Object();
    private volatile boolean misrun = false;
    private String ip = "192.168.2.97";

    /**
     * Current capture size; startRecord and onConfigurationChanged overwrite these starting
     * values.
     */
    private int mwidth = 1728, mheight = 1080;
    private int mPcwidth = 1728;
    private int mPcheight = 1080;

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus needs an @Subscribe method to register this class; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.i();
        // Capture and TCP are torn down only if a session is still marked as running.
        if (misrun) {
            misrun = false;
            if (screenCaputre != null) {
                screenCaputre.stop();
                screenCaputre = null;
            }
            JniTest.closeTcp();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Subscribe
    public void receiveMessage(MessageEvent messageEvent) {

    }

    private void reinitWH() {
        if (ConstDefine.pcheight == 1080) {
            mheight = 1080;
            mwidth = ScreenUtils.getScreenWidth() * ConstDefine.pcheight / ScreenUtils.getAppScreenHeight();
        } else {
            mwidth = ScreenUtils.getScreenWidth() * ConstDefine.pcheight / ScreenUtils.getAppScreenHeight();
            mheight = ConstDefine.pcheight;
        }
        if ((mwidth & 1) == 1) {
            mwidth--;
        }
        if ((mheight & 1) == 1) {
            mheight--;
        }
        KLog.i(" mwidth " + mwidth + " mheight " + mheight);
    }

    /**
     * Scales the capture to the PC height, capped at 1080 rows. Example: mwidth 1728 and mPcheight
     * 2160 give width 1728*1080/2160 = 864 and height 1080. For a 1280x720 PC, the else branch
     * gives 1280*720/720 = 1280 by 720. Odd results are reduced by one so both sides are even.
     */
    private int[] reinitWH2() {
        int width = 0;
        int height = 0;
        int retArray[] = new int[2];

        if (mPcheight >= 1080) {
            width = mwidth * 1080 / mPcheight;
            height = 1080;
        } else {
            width = mwidth * mPcheight / mheight;
            height = mPcheight;
        }

        if ((width & 1) == 1) {
            width--;
        }
        if ((height & 1) == 1) {
            height--;
        }

        KLog.i(" mwidth " + width + " mheight " + height);

        retArray[0] = width;
        retArray[1] = height;
        return retArray;
    }

    /**
     * Reads the frame in chunks of up to sub.length bytes and sends each one with a header. The
     * chunk where currLength reaches totallenth gets flag 1, and earlier chunks get 0. Example: a
     * 20000-byte frame becomes a 14988-byte chunk flagged 0 and a 5012-byte chunk flagged 1.
     */
    private void sendDataByTcp(byte[] datas) {
        byte[] sub = new byte[14988];
        int totallenth = datas.length;
        short total = (short) Math.ceil(datas.length / 1460);
        InputStream inputStream = new ByteArrayInputStream(datas);
        byte[] orddata = null;
        int currLength = 0;

        int nRet = 0;
        try {
            while ((nRet = inputStream.read(sub)) > 0) {
                currLength += nRet;
                if (currLength < totallenth) {
                    orddata = countPacketByTcp(0, nRet, total, sub, totallenth);
                } else {
                    orddata = countPacketByTcp(1, nRet, total, sub, totallenth);
                }

                // A sendtcp result of -1 ends the session: misrun is cleared, which stops
                // SendThread after this frame, and a send-fail event is posted.
                nRet = JniTest.sendtcp(orddata, orddata.length);

                KLog.i("thread id " + Thread.currentThread().getId() + "  tcp sen flag " + nRet);
                if (nRet == -1) {
                    misrun = false;
                    KLog.i("send fail misrun " + misrun);
                    EventBus.getDefault().post(new MessageEvent("MSG_SCREEN_PROJECTION_SEND_FAIL", null));
                    break;
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Header layout: bytes 0-2 hold "SUB", byte 3 the last-chunk flag, bytes 4-7 the whole-frame
     * length and bytes 8-11 this chunk's length, both little-endian, followed by the payload. Only
     * packagenumber bytes are copied, so leftover bytes past nRet in the reused read buffer are
     * not sent.
     */
    private byte[] countPacketByTcp(int msgSadr, int packagenumber, short tatalpackage, byte[] data, int totallength) {
        byte[] size_buf = int2Bytes(packagenumber);
        byte[] total_buf = short2byte(tatalpackage);
        byte[] curpos_buf = int2Bytes(data.length);
        byte[] totallength_buf = int2Bytes(totallength);
        byte[] name_buf = "SUB".getBytes();
        byte[] senddata = new byte[packagenumber + 3 + 1 + 8];
        senddata[0] = name_buf[0];
        senddata[1] = name_buf[1];
        senddata[2] = name_buf[2];
        senddata[3] = (byte) msgSadr;

        senddata[4] = totallength_buf[0];
        senddata[5] = totallength_buf[1];
        senddata[6] = totallength_buf[2];
        senddata[7] = totallength_buf[3];

        senddata[8] = size_buf[0];
        senddata[9] = size_buf[1];
        senddata[10] = size_buf[2];
        senddata[11] = size_buf[3];
        System.arraycopy(data, 0, senddata, 12, packagenumber);

        return senddata;
    }

    /**
     * Little-endian, low byte first; for example, 0x0102 gives {0x02, 0x01}.
     */
    public byte[] short2byte(short total) {
        byte[] b = new byte[2];
        b[0] = (byte) (total & 0xff);
        b[1] = (byte) ((total >> 8) & 0xff);
        return b;
    }

    private byte[] countPacket(int msgSadr, int packagenumber, short tatalpackage, byte[] data, int totallength) {
        byte[] size_buf = int2Bytes(packagenumber);
        byte[] total_buf = short2byte(tatalpackage);
        byte[] curpos_buf = int2Bytes(data.length);
        byte[] totallength_buf = int2Bytes(totallength);
        byte[] name_buf = "SUB".getBytes();
        byte[] senddata = new byte[data.length + 3 + 1 + 8];
        senddata[0] = name_buf[0];
        senddata[1] = name_buf[1];
        senddata[2] = name_buf[2];
        senddata[3] = (byte) msgSadr;

        senddata[4] = totallength_buf[0];
        senddata[5] = totallength_buf[1];
        senddata[6] = totallength_buf[2];
        senddata[7] = totallength_buf[3];

        senddata[8] = size_buf[0];
        senddata[9] = size_buf[1];
        senddata[10] = size_buf[2];
        senddata[11] = size_buf[3];
        System.arraycopy(data, 0, senddata, 12, data.length);

        return senddata;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);


        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged: ");

        if (!misrun) {
            return;
        }

        // Landscape rebuilds the capture at the PC's size. The bitrate is a shared static that
        // prepareVideoEncoder reads, so it must be set before start().
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenCaputre.stop();
            screenCaputre = null;

            mwidth = ConstDefine.pcwidth;
            mheight = ConstDefine.pcheight;
            ConstDefine.bit_bate = 4200000;
            screenCaputre = new ScreenCaputre(mwidth, mheight, mmediaProjection);
            screenCaputre.setScreenCaputreListener(caputreListener);
            screenCaputre.start();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait keeps the PC height and derives the width from the screen's proportions, or
            // uses a fixed width at 1080. Example for the else branch: screen width 1080, app
            // height 2160 and pcheight 720 give 1080*720/2160 = 360.
            if (ConstDefine.pcheight == 1080) {
                mheight = 1080;
                mwidth = 674;
            } else {
                mwidth = ScreenUtils.getScreenWidth() * ConstDefine.pcheight / ScreenUtils.getAppScreenHeight();
                mheight = ConstDefine.pcheight;
            }

            if ((mwidth & 1) == 1) {
                mwidth--;
            }
            if ((mheight & 1) == 1) {
                mheight--;
            }
            // Stops the old capture before a new virtual display is created on the same
            // projection.
            screenCaputre.stop();
            screenCaputre = null;

            ConstDefine.bit_bate = 3200000;
            screenCaputre = new ScreenCaputre(mwidth, mheight, mmediaProjection);
            screenCaputre.setScreenCaputreListener(caputreListener);
            screenCaputre.start();
        }
    }

    /**
     * Only queues the frame; sending happens on SendThread.
     */
    private ScreenCaputre.ScreenCaputreListener caputreListener = new ScreenCaputre.ScreenCaputreListener() {
        @Override
        public void onImageData(byte[] buf) {
            synchronized (wlock) {
                Log.i(TAG, "onImageData: " + buf.length);
                datas.add(buf);
            }
        }
    };

    /**
     * Connects on a new thread, and capture starts only after inittcp returns a non-negative
     * result, so no frames are queued before the connection exists. A failure clears misrun and
     * closes TCP.
     */
    private void connctServier() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int nRet = 0;
                nRet = JniTest.inittcp(ConstDefine.screen_projection_ip, ConstDefine.screen_projection_port);
                if (nRet > -1) {
                    ConstDefine.isscreenprojecting = true;
                    screenCaputre.start();
                    EventBus.getDefault().post(new MessageEvent("MSG_SCREEN_PROJECTION_SUCCESS", null));
                } else {
                    misrun = false;
                    JniTest.closeTcp();
                    EventBus.getDefault().post(new MessageEvent("MSG_SCREEN_PROJECTION_CONNECT_FAIL", null));
                }
            }
        }).start();
    }


    /**
     * Little-endian; for example, 5012 (0x1394) gives {0x94, 0x13, 0, 0}.
     */
    private byte[] int2Bytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) (value & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[3] = (byte) ((value >> 24) & 0xFF);
        return src;
    }


    public class MyBinder extends Binder {
        /**
         * misrun must be set before SendThread starts, or its loop exits at once. Until capture
         * starts, the thread just idles on an empty queue.
         */
        public void startRecord(MediaProjection mediaProjection) {
            misrun = true;
            new SendThread().start();
            mmediaProjection = mediaProjection;
            mwidth = ConstDefine.pcwidth;
            mheight = ConstDefine.pcheight;
            mPcwidth = ConstDefine.pcwidth;
            mPcheight = ConstDefine.pcheight;

            int[] size = reinitWH2();
            // The capture object exists now, but its start() is deferred to connctServier's
            // thread.
            screenCaputre = new ScreenCaputre(size[0], size[1], mediaProjection);
            screenCaputre.setScreenCaputreListener(caputreListener);
            connctServier();
        }

        public ScreenService getService() {
            return ScreenService.this;
        }

        /**
         * Clearing misrun first ends SendThread's loop; capture and TCP are closed after that.
         */
        public void stopScreen() {
            misrun = false;


            if (screenCaputre != null) {
                screenCaputre.stop();
                screenCaputre = null;
            }


            JniTest.closeTcp();
        }
    }

    /**
     * Polls datas: when frames are waiting, it takes the oldest one under wlock, sends it while
     * still holding the lock, and pauses 1 ms; when the queue is empty, it sleeps 10 ms. It exits
     * once misrun is false.
     */
    private class SendThread extends Thread {
        @Override
        public void run() {
            KLog.i("SendThread create  thread id " + Thread.currentThread().getId() + "  datas.szie() " + datas.size());
            // Frames left over from a previous session are dropped before the loop starts.
            datas.clear();
            while (misrun) {
                if (datas.size() > 0) {
                    byte[] ltemp = null;
                    synchronized (wlock) {
                        // Checked again under wlock, because the check above is made without the
                        // lock.
                        if (datas.size() > 0) {
                            ltemp = datas.get(0);
                            datas.remove(0);
                            sendDataByTcp(ltemp);
                        }
                    }

                    Log.i(TAG, "run: datas size " + datas.size() + " misrun " + misrun);

                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        sleep(10);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }

            }
            KLog.i("SendThread exit  thread id " + Thread.currentThread().getId() + "  datas.szie() " + datas.size());
        }
    }

}
