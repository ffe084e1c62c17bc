/*
 * Builds the heartbeat packet for the socket layer through IPulseSendable.parse. It uses the same
 * 28-byte header, GBK-encoded body and trailing zero byte as MsgDataBean.
 */
package com.zenreren.listenclass.bean;

import com.zenreren.listenclass.common.ConstDefine;
import com.socks.library.KLog;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.io.UnsupportedEncodingException;

public class PulseData implements IPulseSendable {
    private String heartBeat;
    public PulseData(){
        // localIp is read once here, so a later change to ConstDefine.localIp does not reach an
        // existing instance unless setHeartBeat replaces the body.
        heartBeat = ConstDefine.localIp+"S|HeartBeat";
    }

    @Override
    public byte[] parse() {
        byte[] bodyBytes = null;
        try {
            bodyBytes = heartBeat.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int datalen = bodyBytes.length + 29;
        byte[] data = new byte[datalen];
        data[0] = 0x04;
        data[1] = (byte) "HEAD".toCharArray()[0]; //消息头
        data[2] = (byte) "HEAD".toCharArray()[1];
        data[3] = (byte) "HEAD".toCharArray()[2];
        data[4] = (byte) "HEAD".toCharArray()[3];


        // Writes the body length plus one to bytes 12 to 15, lowest byte first; for example, a
        // 10-byte body gives 0B 00 00 00. Header bytes that are never set stay zero.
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

    public static byte[] intToBytes2(int value) {
        byte[] src = new byte[4];
        for (int i = 0; i < 4; i++) {
            src[3 - i] = (byte) (value >> (24 - i * 8));
        }
        return src;
    }

    public void setHeartBeat(String heartBeat) {
        KLog.i(heartBeat);
        this.heartBeat = heartBeat;

    }
}
