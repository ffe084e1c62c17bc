/*
 * Streams the phone screen to a PC over a native TCP link, as a bound Android service. The
 * binder's startRecord stores the projection and target, starts SendThread, adds a 1x1 overlay,
 * builds a ScreenCaputre and connects on a background thread; capture starts only after the
 * connection succeeds. Captured byte arrays go through the listener into the shared datas queue
 * under wlock, and SendThread drains it in arrival order, splitting each array into headed chunks
 * for JniTest.sendtcp. The volatile misrun flag ends all send loops; a failed send clears it,
 * stops capture and calls fail. While running, orientation changes rebuild the capture with a new
 * size and bitrate.
 */
package com.frank.screenprojection;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.socks.library.KLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.util.Vector;

public class ScreenService extends Service {

    private static final String TAG = "ScreenService";
    private LinearLayout mFloatLayout;
    private DatagramSocket socket;
    private  ScreenCallback mScreenCallback;
    private ScreenCaputre screenCaputre;
    /**
     * Unbounded queue between the capture listener (producer) and SendThread (consumer); it is
     * static, so every instance of the service shares it, and it is emptied only when a SendThread
     * starts.
     */
    private static Vector<byte[]> datas = new Vector<>();
    private Object wlock = new Object();
    /**
     * Volatile because the connect thread, SendThread and the binder caller all read or clear it
     * from different threads.
     */
    private volatile boolean misrun = false;
    private String ip = "192.168.2.97";
    private String mpcIP;
    private int mpcPort;
    private MediaProjection mmediaProjection;
    private int mscreenWidth;
    private int mscreenHeight;
    /**
     * Appends the bytes to test.txt under external storage, creating the file if needed; any
     * exception is printed and swallowed, and both streams are closed in finally.
     */
    public static void getFile(byte[] contents)//写TXT FUNCTION
    {
        String filepath = Environment.getExternalStorageDirectory() + "/test.txt";
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File file = new File(filepath);
            if(!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file,true);
            bos = new BufferedOutputStream(fos);
            bos.write(contents);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Adds under wlock, the same lock SendThread takes when it removes the head, so an add and a
     * remove never interleave.
     */
    private ScreenCaputre.ScreenCaputreListener caputreListener = new ScreenCaputre.ScreenCaputreListener() {
        @Override
        public void onImageData(byte[] data) {
            Log.i(TAG, "onImageData: "+data.length);
            synchronized (wlock){
                Log.i(TAG, "onImageData: "+data.length);
                datas.add(data);
            }
        }
    };
    /**
     * Default PC resolution; startRecord overwrites both values with the caller's.
     */
    private int mPcwidth = 1728;
    private int mPcheight = 1080;
    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.i();
        closeFloatView();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }
    /**
     * Reads the array in chunks of up to 14988 bytes, prefixes each with a 12-byte header, and
     * marks the last one finished once the running total reaches the length. Example: a 30000-byte
     * array goes out as 14988, 14988 and 24 bytes; sendall is 29976 after the second, so only the
     * third gets flag 1.
     */
    private void sendDataByTcp( byte[] oridata ) {
        byte[] buf = new byte[14988];
        int len = 0;
        int sendall = 0;
        int oridatalen = oridata.length;
        InputStream s = new ByteArrayInputStream(oridata);
        short packotallen = (short) Math.ceil(oridata.length / 1460);
        try {
            // The misrun test lets stopScreen abort a frame between chunks.
            while ((len = s.read(buf)) > 0&&misrun) {
                sendall += len;
                byte[] sendpack = null;
                if (sendall < oridatalen) {
                    sendpack = countPacketByTcp(0, len, packotallen, buf, oridatalen);
                } else {
                    sendpack = countPacketByTcp(1, len, packotallen, buf, oridatalen);
                }
                // Header plus payload, which is the full length of the array countPacketByTcp
                // returns.
                int senlen = (len+12);
                int ret = JniTest.sendtcp(sendpack, senlen);//服务器未开，这里一直返回-1，可开服务器测试
                // A -1 after stopScreen has cleared misrun is a deliberate close and returns
                // quietly; otherwise the failure ends sending, drops the capture and tells the
                // callback.
                if (ret == -1) {
                    if (!misrun) {
                        return;
                    }
                    misrun = false;
                    if (screenCaputre != null) {
                        screenCaputre.stop();
                        screenCaputre = null;
                    }
                    //退出后停止录屏
                    mScreenCallback.fail();
                    return;
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Header layout: "SUB" in bytes 0-2, the finish flag in byte 3, the whole array's length in
     * bytes 4-7 and this chunk's length in bytes 8-11, both little-endian. For a 24-byte last
     * chunk of a 30000-byte array, bytes 4-7 are 0x30 0x75 0x00 0x00 and bytes 8-11 are 0x18 0x00
     * 0x00 0x00.
     */
    private  byte[] countPacketByTcp(int isFin, int len, short packotallen, byte[] data, int dataalllen) {
        byte[] len_byte = int2Bytes(len);
        byte[] packnumberbyte = short2byte(packotallen);
        byte[] countnumberbyte = int2Bytes(data.length);
        byte[] dataallen = int2Bytes(dataalllen);
        byte[] headbyte = "SUB".getBytes();
        byte[] output = new byte[(len + 3 + 1 + 4 + 4 )];//3字节头，1字节结束标志位，4字节总长度，4字节本包长度
        output[0] = headbyte[0];
        output[1] = headbyte[1];
        output[2] = headbyte[2];
        output[3] = (byte)isFin;//0表示没传完
        output[4] = dataallen[0];
        output[5] = dataallen[1];
        output[6] = dataallen[2];
        output[7] = dataallen[3];
        output[8] = len_byte[0];
        output[9] = len_byte[1];
        output[10] = len_byte[2];
        output[11] = len_byte[3];

        // Copies only len bytes because buf is reused; after a short last read, the bytes past len
        // still hold data from the chunk before.
        System.arraycopy(data, 0, output, 12, len);
        return output;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged: ");
        // Skipped when not projecting; the branches below dereference screenCaputre without a null
        // check.
        if (!misrun){
            return;
        }
             int mwidth=0,mheight=0;
        //手机横屏的时候，电脑显示横屏，手机竖屏的时候。电脑显示手机全面屏模式，用目前电脑分辨率显示，宽高比跟手机一样

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenCaputre.stop();
            screenCaputre = null;
            mwidth = mPcwidth;
            mheight = mPcheight;
            // Odd sizes are rounded down to even, e.g. a 1729x1081 PC target becomes 1728x1080.
            if ((mwidth & 1) == 1) {
                mwidth--;
            }
            if ((mheight & 1) == 1) {
                mheight--;
            }
            ConstDefine.isLanscape = true;

            // Landscape encodes at 4,200,000 and portrait at 3,200,000; the value is kept in
            // ConstDefine and passed to the new capture.
            ConstDefine.bit_bate = 420*10000;

            KLog.i("mwidth "+mwidth+"   mheight "+mheight);
            try {
                // The pause between stopping the old capture and building the new one runs on the
                // thread that delivers the configuration change.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            screenCaputre = new ScreenCaputre(mwidth, mheight, ConstDefine.bit_bate, mmediaProjection);
            screenCaputre.setScreenCaputreListener(caputreListener);
            screenCaputre.start();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            ConstDefine.isLanscape = false;
            // Height stays at the PC height and width follows the phone's aspect, multiplying
            // before dividing so integer division loses only the fraction. Example: a 1080x2340
            // phone and a 1200-high PC give 1080*1200/2340 = 553, trimmed to 552. A 1080 PC height
            // uses the fixed width 674.
            if (mPcheight==1080){
                mwidth = 674;
            }else {
                mwidth = mscreenWidth*mPcheight/mscreenHeight;
            }

                    mheight = mPcheight;

            if ((mwidth & 1) != 0)
                mwidth--;
            if ((mheight & 1) != 0)
                mheight--;
            screenCaputre.stop();
            screenCaputre=null;
            ConstDefine.bit_bate = 320*10000;
            screenCaputre = new ScreenCaputre(mwidth,mheight,ConstDefine.bit_bate,mmediaProjection);
            screenCaputre.setScreenCaputreListener(caputreListener);
            screenCaputre.start();
        }

    }

    /**
     * Entry points a bound client calls to start and stop projection.
     */
    public class MyBinder extends Binder {

        /**
         * misrun is set before SendThread starts, so its loop does not exit at once. The capture
         * built here is not started; connctServier starts it only after the TCP link is up.
         */
        public void startRecord(MediaProjection mediaProjection, int width, int height, int mpcwidth,int mpcheight,String pcip,int pcport,ScreenCallback screenCallback) {
            KLog.i("startRecord");
            misrun = true;
            mScreenCallback = screenCallback;
            mscreenWidth = width;
            mscreenHeight = height;
            mpcIP = pcip;
            mpcPort = pcport;
            SendThread t =  new SendThread();
            t.start();
            mPcwidth = mpcwidth;
            mPcheight = mpcheight;
            mmediaProjection = mediaProjection;
            // The 1x1 overlay comes once the overlay permission is held, not when the classroom binds the service.
            if (mFloatLayout == null) createFloatView();
            screenCaputre = new ScreenCaputre(mPcwidth,mPcheight,ConstDefine.bit_bate,mediaProjection);
            screenCaputre.setScreenCaputreListener(caputreListener);
            connctServier();

        }
       public ScreenService getService() {
           return ScreenService.this;
       }
        /**
         * Polls every 10 ms while the queue is empty. The size check is outside the lock, but the
         * head is taken and removed inside it, and the send happens outside it so the listener is
         * not blocked during network I/O.
         */
        private class SendThread extends Thread{
            @Override
            public void run() {
                // Discards arrays left from an earlier session before new data arrives.
                datas.clear();
                while (misrun) {
                    if (datas.size()<=0){
                        try {
                            sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    byte[] d;
                    synchronized (wlock){
                        d = datas.firstElement();
                        datas.remove(0);
                    }
                    sendDataByTcp(d);

                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                KLog.i("send over");
            }
        }
        /**
         * Queued arrays are not dropped here; the next SendThread clears them.
         */
        public void stopScreen(){
            KLog.i();
            // Clearing misrun ends SendThread and any chunk loop, so a send cut short by closing the TCP link is not reported as a failure.
            misrun=false;
            if (screenCaputre != null) {
                screenCaputre.stop();
                screenCaputre=null;
            }
            JniTest.closeTcp();
        }
    }
    /**
     * Connects on a new thread, so startScreenProjection and fail are called from that thread, not
     * the main thread. On failure misrun is cleared, which also ends SendThread.
     */
    private void connctServier(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (JniTest.inittcp(mpcIP,mpcPort)>-1) {
                    ConstDefine.isscreenprojecting = true;

                    if (screenCaputre!=null) {
                        screenCaputre.start();
                    }
                    mScreenCallback.startScreenProjection();
                }else {
                    misrun = false;
                    mScreenCallback.fail();
                }

            }
        }).start();

    }
    /**
     * Adds a non-focusable 1x1-pixel overlay, using TYPE_APPLICATION_OVERLAY from API 26 and
     * TYPE_PHONE before. It is placed at 80% of the display width and 50% of its height, e.g.
     * x=864, y=1170 on a 1080x2340 display.
     */
    private void createFloatView() {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        WindowManager mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // 设置border的透明度
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作浮动窗口时背后的媒体功能不会受到影响）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗口到左上角
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        wmParams.x = (int) (screenWidth * 0.8);
        wmParams.y = (int) (screenHeight * 0.5);
        // 设置悬浮窗口长宽数据
        //注意，这里的width和height均使用px而非dp
        wmParams.width = 1;
        wmParams.height = 1;
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取浮动窗口视图所在布局
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.alert_window_menu, null);
        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    }

    /**
     * Removes the overlay only if one was created; the field keeps its reference afterward.
     */
    private void closeFloatView() {
        if (mFloatLayout != null) {
            WindowManager mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
            mWindowManager.removeView(mFloatLayout);
        }
    }
    // little-endian: lowest byte first
    private byte[] int2Bytes(int num) {
        // Shifts by 0, 8, 16 and 24 bits in turn, e.g. 30000 (0x7530) becomes {0x30, 0x75, 0x00,
        // 0x00}.
        byte[] byteNum = new byte[4];
        for (int ix = 0; ix < 4; ++ix) {
            int offset = ix * 8;
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }
    /**
     * Also low byte first: 0x0102 becomes {0x02, 0x01}.
     */
    public  byte[] short2byte(short remote_port) {
        byte[] b = new byte[2];
        b[0] = (byte) (remote_port & 0xff);
        b[1] = (byte) ((remote_port >> 8) & 0xff);

        return b;
    }
}
