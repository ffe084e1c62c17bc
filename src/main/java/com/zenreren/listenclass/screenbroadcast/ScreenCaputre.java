/*
 * Captures the screen through a MediaProjection into a virtual display whose surface feeds an
 * asynchronous H.264 hardware encoder, and hands encoded frames to a listener as byte arrays.
 * prepareVideoEncoder must run before startVideoEncode, and start() calls them in that order;
 * stop() releases the encoder, display, surface and projection callback. The codec's output
 * callback checks the volatile videoEncoderLoop flag under the instance lock that the synchronized
 * stop() also holds, so clearing the flag and releasing the codec cannot interleave with a buffer
 * being processed. Output whose first NAL unit is an SPS is stored whole and prepended to each IDR
 * frame; ordinary slices are passed on unchanged.
 */
package com.zenreren.listenclass.screenbroadcast;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.zenreren.listenclass.common.ConstDefine;
import com.socks.library.KLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenCaputre {
    private static final String TAG = ScreenCaputre.class.getSimpleName();

    /**
     * H.264 NAL unit type codes; onEncodedAvcFrame compares against the literal values 1, 5 and 7
     * instead of these names.
     */
    public static final int NAL_SLICE = 1;
    public static final int NAL_SLICE_DPA = 2;
    public static final int NAL_SLICE_DPB = 3;
    public static final int NAL_SLICE_DPC = 4;
    public static final int NAL_SLICE_IDR = 5;
    public static final int NAL_SEI = 6;
    public static final int NAL_SPS = 7;
    public static final int NAL_PPS = 8;
    public static final int NAL_AUD = 9;
    public static final int NAL_FILLER = 12;
    private int height;
    private int width;

    private MediaProjection mMediaProjection;

    private MediaCodec vEncoder;//视频硬编码器
    private MediaCodec.BufferInfo vBufferInfo;

    private HandlerThread handlerThread;
    private Handler mcallbackHandler;

    /**
     * Gates the codec output callback; it is written on the caller's thread and read on the codec
     * callback thread, hence volatile.
     */
    private volatile boolean videoEncoderLoop;
    private Thread videoEncoderThread;


    private VirtualDisplay mVirtualDisplay;
    private Surface mInputSurface;
    private MediaProjection.Callback mProjectionCallback;

    /**
     * Last codec-config output (the SPS and whatever follows it in the same buffer), placed in
     * front of each IDR frame.
     */
    private byte[] sps_pps_buf;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    MediaCodec.BufferInfo bufferInfo = (MediaCodec.BufferInfo) msg.obj;
                    ByteBuffer outputBuffer = vEncoder.getOutputBuffer(msg.arg1);
                    vEncoder.releaseOutputBuffer(msg.arg1, false);
                    onEncodedAvcFrame(outputBuffer, bufferInfo);
                    break;
                case 2:
                    Log.i(TAG, "handleMessage: ");
                    break;
            }
        }
    };


    /**
     * Only stores the size and projection; the encoder and virtual display are built in
     * prepareVideoEncoder.
     */
    public ScreenCaputre(int pwidth, int pheight, MediaProjection mediaProjection) {
        width = pwidth;
        height = pheight;
        mMediaProjection = mediaProjection;
        vBufferInfo = new MediaCodec.BufferInfo();

        handlerThread = new HandlerThread("ScreenCaputre");
    }

    public void setScreenCaputreListener(ScreenCaputreListener listener) {
        this.screenCaputreListener = listener;
    }


    /**
     * startVideoEncode sets the loop flag just before starting the encoder, and refuses to run
     * while the flag is already true. An IOException is only printed, leaving this instance unstarted.
     */
    public void start() {
        try {
            prepareVideoEncoder();
            startVideoEncode();
            videoEncoderLoop = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each resource is nulled after release, so a repeated call, such as from onError after a
     * manual stop, only clears the flag again.
     */
    public synchronized void stop() {
        KLog.i();
        videoEncoderLoop = false;
        if (vEncoder != null) {
            vEncoder.stop();
            vEncoder.release();
            vEncoder = null;
        }

        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }

        if (mProjectionCallback != null) {
            mMediaProjection.unregisterCallback(mProjectionCallback);
            mProjectionCallback = null;
        }
    }

    public void prepareVideoEncoder() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);

        //视频格式
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        //码率
        format.setInteger(MediaFormat.KEY_BIT_RATE, ConstDefine.bit_bate);
        //帧率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
        //关键帧间隔3秒
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);


        // The callback is set before configure, which puts the codec into asynchronous mode.
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec mediaCodec, int i) {

            }

            @Override
            public void onOutputBufferAvailable(MediaCodec mediaCodec, int i, MediaCodec.BufferInfo bufferInfo) {
                synchronized (ScreenCaputre.this) {
                    // Buffers that arrive after stop() has cleared the flag are not read.
                    if(videoEncoderLoop) {
                        ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(i);
                        onEncodedAvcFrame(outputBuffer, bufferInfo);
                        outputBuffer.flip();
                        // Returns the buffer to the codec; its contents have already been copied
                        // out by onEncodedAvcFrame.
                        mediaCodec.releaseOutputBuffer(i, false);
                    }
                }
            }

            @Override
            public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
                KLog.i();
                Log.e(TAG, "onError: ", e);
                // Codec errors release everything through the same synchronized stop().
                stop();
            }

            @Override
            public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {

            }
        });
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface is valid only between configure and start; frames drawn onto this
        // surface become the encoder's input.
        Surface surface = codec.createInputSurface();
        mInputSurface = surface;
        // Android 14 refuses capture from a projection without a registered callback
        mProjectionCallback = new MediaProjection.Callback() {
        };
        mMediaProjection.registerCallback(mProjectionCallback,
                new android.os.Handler(android.os.Looper.getMainLooper()));
        // Renders into the encoder's surface at the encoder's size with density 1; AUTO_MIRROR
        // makes the display show the default display's content.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("-display",
                width, height, 1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                surface, null, null);
        // vEncoder is assigned last, so if any step above throws, startVideoEncode's null check
        // rejects the call.
        vEncoder = codec;

    }


    public void startVideoEncode() {
        // Enforces call order: prepareVideoEncoder must come first, and a second start is refused
        // while the flag is set.
        if (vEncoder == null) throw new RuntimeException("请初始化视频编码器");
        if (videoEncoderLoop) {
            throw new RuntimeException("必须先停止");
        }
        videoEncoderLoop = true;
        vEncoder.start();
    }

    private ScreenCaputreListener screenCaputreListener;

    //硬编码成h264完成 添加sps pps
    private void onEncodedAvcFrame(ByteBuffer bb, MediaCodec.BufferInfo bufferInfo) {
        // NAL header follows a 3-byte (00 00 01) or 4-byte (00 00 00 01) start code
        int nal_unit_type = bb.get(bb.get(2) == 0x01 ? 3 : 4) & 0x1f;

        // Example: a buffer starting 00 00 00 01 67 has bb.get(2) == 0, so the header is read at
        // index 4, and 0x67 & 0x1f = 7, an SPS.
        if (nal_unit_type == 7) {
            sps_pps_buf = new byte[bufferInfo.size];
            // The absolute get used for the type check leaves the position unchanged, so this
            // relative bulk get copies bufferInfo.size bytes from the current position.
            bb.get(sps_pps_buf);
        } else if (nal_unit_type == 1) {
            byte[] buf = new byte[(bufferInfo.size)];
            bb.get(buf);
            if (screenCaputreListener != null) {
                screenCaputreListener.onImageData(buf);
            }
        } else if (nal_unit_type == 5) {
            byte[] buf = new byte[(bufferInfo.size)];
            bb.get(buf);

            // Example: a 40-byte config buffer and a 5000-byte IDR frame give a 5040-byte array
            // with the config first.
            byte[] i_buf = new byte[(buf.length + sps_pps_buf.length)];
            System.arraycopy(sps_pps_buf, 0, i_buf, 0, sps_pps_buf.length);
            System.arraycopy(buf, 0, i_buf, sps_pps_buf.length, buf.length);

            if (screenCaputreListener != null) {
                screenCaputreListener.onImageData(i_buf);
            }
        }
    }


    /**
     * onImageData is called on the thread that runs the codec's output callback.
     */
    public interface ScreenCaputreListener {
        void onImageData(byte[] buf);
    }
}
