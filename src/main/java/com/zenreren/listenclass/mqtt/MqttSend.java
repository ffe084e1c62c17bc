/*
 * A singleton that connects its own MqttAndroidClient to SEND_SERVERURI and publishes strings,
 * either to PUBLISH_TOPIC or to a topic the caller gives. start() builds a new client and callback
 * on every call and connects with automatic reconnect and a non-clean session. On success it
 * installs an in-memory offline buffer. It makes no subscription, and connection status and
 * publish results reach MqttClientCallBack only as history text.
 */
package com.zenreren.listenclass.mqtt;

import android.app.Application;
import android.util.Log;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttSend {
    private static final String TAG = "MqttSend";
    private static final String ACTION_MESSAGE = "LiveNewMsg";

    private static MqttSend instance;
    private MqttAndroidClient mqttAndroidClient;
    private MqttClientCallBack mqttClientCallBack = null;
    private Application mApplication;

    private String subscriptionTopic;

    private String publishTopic;
    private boolean subsCribe;

    public static synchronized MqttSend getInstance() {
        if (null == instance) {
            instance = new MqttSend();
        }
        return instance;
    }

    private MqttSend() {
        subscriptionTopic = MqttContants.SUBSCRIPTION_TOPIC;
        publishTopic = MqttContants.PUBLISH_TOPIC;
        subsCribe = true;
    }

    public void start(Application application, MqttClientCallBack callBack) {
        mApplication = application;
        this.mqttClientCallBack = callBack;
            // Each call replaces the field with a fresh client, so both publish methods use the
            // one from the latest start().
            mqttAndroidClient = new MqttAndroidClient(application, MqttContants.SEND_SERVERURI,
                    MqttContants.CLIENTID);

            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {

                    // Nothing is resubscribed on reconnect; a reconnect is only noted in the
                    // history.
                    if (reconnect) {
                        mqttClientCallBack.addToHistory("Reconnected to : " + serverURI);
                    } else {
                        mqttClientCallBack.addToHistory("Connected to: " + serverURI);
                        mqttClientCallBack.connectSuccess();
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    mqttClientCallBack.addToHistory("The Connection was lost.");
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    mqttClientCallBack.addToHistory("Incoming message: " + new String(message.getPayload()));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });


            // New options on every call. A clean session of false asks the broker to keep this
            // client ID's session state across connections.
            MqttConnectOptions mqttConnectOptions =new MqttConnectOptions();
        mqttConnectOptions.setUserName(MqttContants.USER_NAME);
        mqttConnectOptions.setPassword(MqttContants.PASSWORD.toCharArray());
        Log.w(TAG, "ali mqtt-->userName:" + MqttContants.USER_NAME);
        // 自动重连
        mqttConnectOptions.setAutomaticReconnect(true);
        // 清除缓存
        mqttConnectOptions.setCleanSession(false);


        try {
            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Same offline buffering as MqttReceive: 100 messages in memory, not
                    // persisted, with the oldest kept.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();

                    disconnectedBufferOptions.setBufferEnabled(true);
                    // Buffer size 设置断开连接后缓冲的消息,不至于后台发送太多消息时手机内存撑爆
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // This interface has no connectFail, so a failed connect appears only as
                    // history text.
                    mqttClientCallBack.addToHistory("Failed to connect to: " + MqttContants.SEND_SERVERURI);
                }
            });
        } catch (MqttException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * start() must have run first, because the client is used without a null check. "Message
     * Published" is logged once publish returns, not on delivery. When offline, the buffered count
     * is reported as well.
     */
    public void publishMessage(String topic, String publishMessage) {

        try {
            MqttMessage message = new MqttMessage();
            message.setPayload(publishMessage.getBytes());
            mqttAndroidClient.publish(topic, message);
            mqttClientCallBack.addToHistory("Message Published");
            if (!mqttAndroidClient.isConnected()) {
                try {
                    mqttClientCallBack.addToHistory(mqttAndroidClient.getBufferedMessageCount() + " messages in buffer.");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (MqttException e) {
            System.err.println("Error Publishing: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same as the topic overload, but sends to PUBLISH_TOPIC and logs the payload first.
     */
    public void publishMessage(String publishMessage) {
        try {
            Log.i(TAG, "publishMessage: " + publishMessage);
            MqttMessage message = new MqttMessage();
            message.setPayload(publishMessage.getBytes());
            mqttAndroidClient.publish(publishTopic, message);
            mqttClientCallBack.addToHistory("Message Published");
            if (!mqttAndroidClient.isConnected()) {
                try {
                    mqttClientCallBack.addToHistory(mqttAndroidClient.getBufferedMessageCount() + " messages in buffer.");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (MqttException e) {
            System.err.println("Error Publishing: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlike MqttReceive's interface, this has no failure method; errors arrive through
     * addToHistory.
     */
    public interface MqttClientCallBack {

        void addToHistory(String string);

        void connectSuccess();
    }
}
