/*
 * Turns a text message into the framed byte packet that the socket layer sends through
 * ISendable.parse. The packet is a 28-byte header holding a marker and a length, then the
 * GBK-encoded text, then one zero byte.
 */
package com.zenreren.listenclass.bean;

import com.zenreren.listenclass.common.ConstDefine;
import com.socks.library.KLog;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.io.UnsupportedEncodingException;

public class MsgDataBean implements ISendable {
    private static final String TAG = "MsgDataBean";
    private String content;
    private byte[] byteData;

    public MsgDataBean(String content) {
        this.content = content;
    }

    public MsgDataBean(String content, String head) {
        // The body becomes ConstDefine.localIp followed by S| and the content, with localIp read
        // at construction time.
        this.content = ConstDefine.localIp + "S|" + content;
    }

    public String getContent() {
        return content;
    }

    public void setByteData(byte[] byteData) {
        this.byteData = byteData;
    }

    @Override
    public byte[] parse() {
        KLog.i(TAG, "parse: content " + content);
        byte[] bodyBytes = null;
        try {
            bodyBytes = content.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The array is 28 header bytes, the body, and one terminating zero. For example, a 3-byte
        // body gives 32 bytes: the body sits at 28 to 30 and the zero at 31. Bytes that are never
        // set stay zero.
        int datalen = bodyBytes.length + 29;
        byte[] data = new byte[datalen];
        data[0] = 0x04;
        data[1] = (byte) "HEAD".toCharArray()[0]; //消息头
        data[2] = (byte) "HEAD".toCharArray()[1];
        data[3] = (byte) "HEAD".toCharArray()[2];
        data[4] = (byte) "HEAD".toCharArray()[3];


        // The length field counts the body plus its terminator and is written to bytes 12 to 15
        // with the lowest byte first, so a length of 4 becomes 04 00 00 00.
        byte[] datasum = intToBytes2(bodyBytes.length + 1);
        data[12] = datasum[0];
        data[13] = datasum[1];
        data[14] = datasum[2];
        data[15] = datasum[3];

        data[24] = (byte) '\0';
        data[data.length - 1] = (byte) '\0';
        System.arraycopy(bodyBytes, 0, data, 28, bodyBytes.length);
        return data;
    }


    /**
     * The loop puts the lowest byte at index 0, so 0x01020304 yields 04 03 02 01.
     */
    public static byte[] intToBytes2(int value) {
        byte[] src = new byte[4];
        for (int i = 0; i < 4; i++) {
            src[3 - i] = (byte) (value >> (24 - i * 8));
        }
        return src;
    }

}
