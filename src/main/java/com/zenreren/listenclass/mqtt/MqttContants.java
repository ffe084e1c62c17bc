/*
 * Holds the broker URIs, topic names, credentials and client ID shared by MqttReceive and
 * MqttSend, plus helpers for an HMAC-SHA1 signature and random strings.
 */
package com.zenreren.listenclass.mqtt;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MqttContants {
    /**
     * These are not final, so code may reassign them. Each start() reads the value current at that
     * moment.
     */
    public static String RECEIVE_SERVERURI = "tcp://172.16.52.161:61613";
    public static String SEND_SERVERURI = "tcp://172.16.52.161:61613";
    public static final String INSTANCE_ID = "your-instance-id";
    public static final String PUBLISH_TOPIC = "LiveCourseCloud";
    public static final String GROUP_ID = "GID_LgTest";
    public static final String USER_NAME = "admin";
    public static final String PASSWORD = "password";
    public static final String SECRECT_KEY = "";
    public static final String ACCESSKEY = "";
    public static final String SUBSCRIPTION_TOPIC = "LiveCourseCloud";

    /**
     * Key and text are encoded as UTF-8, and the 20-byte HMAC-SHA1 digest is Base64-encoded with
     * DEFAULT flags. That gives 28 characters followed by a newline.
     */
    public static final String macSignature(String text, String secretKey) throws NoSuchAlgorithmException, InvalidKeyException {
        Charset charset = Charset.forName("UTF-8");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(charset), "HmacSHA1"));
        byte[] bytes = mac.doFinal(text.getBytes(charset));

        return new String(Base64.encode(bytes, Base64.DEFAULT), charset);
    }

    /**
     * Computed once when the class loads, so MqttReceive and MqttSend both connect with this same
     * 5-character ID.
     */
    public static final String CLIENTID = getRandomString(5);

    public static final String getRandomString(int length) {
        char[] sources = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        StringBuilder builder = new StringBuilder();
        int sourcesSize = sources.length;
        for (int i = 0; i < length; i++) {
            // Math.random() is in [0,1), so scaling by 62 and truncating always gives an index
            // from 0 to 61. A length of 0 or less returns an empty string.
            builder.append(sources[(int) (Math.random() * sourcesSize)]);
        }
        return builder.toString();
    }
}
