/*
 * Mirrors the screen into an H.264 stream. A MediaProjection virtual display draws onto the input
 * surface of an asynchronous MediaCodec encoder, and each encoded output buffer is sorted by NAL
 * type and copied out to the listener. prepareVideoEncoder must run before startVideoEncode, and
 * start calls them in that order; stop releases the encoder, display and surface. The latest SPS
 * buffer is kept and placed ahead of each IDR frame, and only SPS, slice and IDR buffers are
 * handled.
 */
package com.frank.screenprojection;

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

import androidx.annotation.NonNull;

import com.socks.library.KLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenCaputre {
    private static final String TAG = ScreenCaputre.class.getSimpleName();
    private VirtualDisplay mVirtualDisplay;
    private Surface mInputSurface;
    private int width;
    private int height;
    private MediaProjection mMediaProjection;
    private MediaCodec vEncoder;
    private int bit_bate;
    private Thread videoEncoderThread;
    private boolean videoEncoderLoop;
    private ScreenCaputreListener screenCaputreListener;
    private Handler mcallbackHandler;//回调线程

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    MediaCodec.BufferInfo bufferInfo = (MediaCodec.BufferInfo) msg.obj;
                    int index = msg.arg1;
                    ByteBuffer bM = vEncoder.getOutputBuffer(index);
                    vEncoder.releaseOutputBuffer(index, false);
                    onEncodedAvcFrame(bM, bufferInfo);
                    break;
                case 2:
                    Log.i(TAG, "handleMessage: ");
                    break;
            }
        }
    };
    private MediaCodec.BufferInfo vBufferInfo = new MediaCodec.BufferInfo();
    /**
     * H.264 nal_unit_type values, read from the low five bits of the byte after a start code.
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

    /**
     * Copy of the latest whole output buffer whose first NAL is an SPS, so a PPS in the same
     * buffer is kept with it; null until such a buffer arrives.
     */
    private byte[] sps_pps_buf;
    private HandlerThread handlerThread = new HandlerThread("ScreenCaputre");

    public ScreenCaputre(int width, int height, int bit_bate, MediaProjection mMediaProjection) {
        this.width = width;
        this.height = height;
        this.bit_bate = bit_bate;
        this.mMediaProjection = mMediaProjection;
    }

    public void setScreenCaputreListener(ScreenCaputreListener screenCaputreListener) {
        this.screenCaputreListener = screenCaputreListener;
    }

    /**
     * An IOException from encoder creation is printed and startVideoEncode is skipped, so the
     * caller gets no error signal.
     */
    public void start() {
        try {
            prepareVideoEncoder();
            startVideoEncode();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each resource is nulled after release, so a second call skips what is already gone and
     * prepareVideoEncoder can build a fresh set; the MediaProjection is not stopped here.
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
    }

    /**
     * Configures the encoder, then creates its input surface, then the virtual display that draws
     * onto it; the encoder is not started, so encoding waits for startVideoEncode.
     */
    public void prepareVideoEncoder() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        int frameRate = 20;
        //设置录制的视频质量 这里使用I帧进行缩小 ，P帧参考I帧，双向预测帧参考前后帧
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bit_bate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Key-frame interval in seconds: at 20 fps an IDR, and with it the cached SPS, comes about
        // every 60 frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        // The callback is set before configure, which MediaCodec requires for asynchronous mode.
        codec.setCallback(new MediaCodec.Callback() {
            // Left empty because input comes from the surface, not from queued input buffers.
            @Override
            public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            }

            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
                // The copy in onEncodedAvcFrame must finish before releaseOutputBuffer returns the
                // buffer to the codec.
                ByteBuffer bM = codec.getOutputBuffer(index);
                onEncodedAvcFrame(bM, info);
                bM.flip();
                codec.releaseOutputBuffer(index, false);
            }

            @Override
            public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                KLog.i();
            }

            @Override
            public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {

            }
        });
        // createInputSurface below is only valid after configure and before start.
        codec.configure(
                format,
                null,
                null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        Surface surface = codec.createInputSurface();
        mInputSurface = surface;
        // Android 14 refuses a capture display of a projection that has no callback registered.
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
        }, new android.os.Handler(android.os.Looper.getMainLooper()));
        // 一旦设置在setDisplaySurface，便会自动运行
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                "-display",
                width, height, 1 /*dpi*/,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                surface, null, null);
        vEncoder = codec;
    }

    /**
     * Throws a RuntimeException instead of starting unless prepareVideoEncoder has run and the
     * loop flag is clear.
     */
    public void startVideoEncode() {
        if (vEncoder == null) {
            throw new RuntimeException("请初始化视频编码器");
        } else if (videoEncoderLoop) {
            throw new RuntimeException("必须先停止");
        } else {
            vEncoder.start();
        }
    }


    /**
     * Finds the NAL header after an Annex B start code: if byte 2 is 1 the code is 00 00 01 and
     * the header is at index 3; otherwise 00 00 00 01 is assumed and the header is at index 4. For
     * example, 00 00 00 01 67 gives 0x67 & 0x1f = 7, an SPS, and a header of 0x65 gives 5, an IDR.
     * The absolute gets leave the position unchanged, so the bulk copies start from it.
     */
    private void onEncodedAvcFrame(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        //得到关键帧的第五个字节（根据协议，第五个字节就NAL类型
        byte temp = bb.get(2);
        int a;//截取类型
        if (temp == 1) {
            a = bb.get(3) & 0x1f;

        } else {
            a = bb.get(4) & 0x1f;
        }
        if (a == NAL_SPS) {//SPS
            sps_pps_buf = new byte[bi.size];
            bb.get(sps_pps_buf);
        } else if (a == NAL_SLICE) {
            byte[] data = new byte[bi.size];
            bb.get(data);
            if (screenCaputreListener != null) {
                screenCaputreListener.onImageData(data);
            }
        } else if (a == NAL_SLICE_IDR) {//IDR
            byte[] data = new byte[bi.size];
            bb.get(data);
            // Expects an SPS buffer to have arrived before the first IDR; the result is the SPS
            // bytes followed by the IDR bytes.
            byte[] result = new byte[sps_pps_buf.length + data.length];
            System.arraycopy(sps_pps_buf, 0, result, 0, sps_pps_buf.length);
            System.arraycopy(data, 0, result, sps_pps_buf.length, data.length);
            if (screenCaputreListener != null) {
                screenCaputreListener.onImageData(result);
            }
        }

    }

    /**
     * Receives Annex B byte arrays, one per handled output buffer; keyframes arrive with the
     * cached SPS buffer in front.
     */
    public interface ScreenCaputreListener {
        void onImageData(byte[] data);
    }


}
