/*
 * A singleton that connects an MqttAndroidClient to RECEIVE_SERVERURI and subscribes to
 * SUBSCRIPTION_TOPIC. JSON messages whose MQTTType is "MT0000" are rebroadcast inside the app with
 * action "ClassNewMsg". start() builds the client if none exists and connects with automatic
 * reconnect and a clean session. On success it sets an offline buffer and subscribes, and
 * connectComplete subscribes again after each reconnect. Status text and connect results go to the
 * MqttClientCallBack given to start(). disconnect() clears the client so the next start() builds a
 * new one.
 */
package com.zenreren.listenclass.mqtt;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class MqttReceive {

    private static final String TAG = "MqttReceive";
    private static final String ACTION_MESSAGE = "ClassNewMsg";

    /**
     * Created lazily by the synchronized getInstance(); the instance methods themselves are not
     * synchronized.
     */
    private static MqttReceive instance;
    private MqttAndroidClient mqttAndroidClient;
    private MqttConnectOptions mqttConnectOptions;
    /**
     * The client's listeners call this without a null check, so start() needs a non-null callback.
     */
    private MqttClientCallBack mqttClientCallBack = null;
    private Application mApplication;


    private String subscriptionTopic;

    private String publishTopic;
    /**
     * Set to true by the constructor; subscribeToTopic returns at once when it is false.
     */
    private boolean subsCribe;

    public static synchronized MqttReceive getInstance() {
        if (null == instance) {
            instance = new MqttReceive();
        }
        return instance;
    }

    private MqttReceive() {
        subscriptionTopic = MqttContants.SUBSCRIPTION_TOPIC;
        publishTopic = MqttContants.PUBLISH_TOPIC;
        subsCribe = true;
    }

    public void start(Application application, MqttClientCallBack callBack) {
        mApplication = application;
        this.mqttClientCallBack = callBack;
        // The client is built on first use and again after disconnect(). Other start() calls replace only
        // mApplication and mqttClientCallBack, which the existing listeners read through those fields.
        if (mqttAndroidClient == null) {
            mqttAndroidClient = new MqttAndroidClient(application, MqttContants.RECEIVE_SERVERURI,
                    MqttContants.CLIENTID);

            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {

                    if (reconnect) {
                        mqttClientCallBack.addToHistory("Reconnected to : " + serverURI);
                        // Because Clean Session is true, we need to re-subscribe
                        subscribeToTopic();
                    } else {
                        mqttClientCallBack.addToHistory("Connected to: " + serverURI);
                        // connectSuccess fires only for the first connection of a client, not for
                        // automatic reconnects.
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
        }

        // The options object is kept across start() calls, and each call sets every option on it
        // again.
        if (mqttConnectOptions == null) {
            mqttConnectOptions = new MqttConnectOptions();
        }
        mqttConnectOptions.setUserName(MqttContants.USER_NAME);
        mqttConnectOptions.setPassword(MqttContants.PASSWORD.toCharArray());
        Log.w(TAG, "ali mqtt-->userName:" + MqttContants.USER_NAME);
        // 自动重连
        mqttConnectOptions.setAutomaticReconnect(true);
        // 清除缓存
        mqttConnectOptions.setCleanSession(true);

        mqttConnectOptions.setServerURIs(new String[]{MqttContants.RECEIVE_SERVERURI});

        try {
            // An already connected client is left as is. Only the new application and callback
            // from this call take effect, through the fields.
            if (mqttAndroidClient.isConnected()) {
                Log.w(TAG, "请先断开MQTT");
                return;
            }
            final MqttAndroidClient client = mqttAndroidClient;
            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // disconnect() dropped this client while it was connecting: it is disconnected here.
                    if (client != mqttAndroidClient) {
                        try {
                            client.disconnect();
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // Up to 100 messages are held in memory while offline and are not persisted.
                    // Because the oldest are not deleted, a publish beyond that limit fails
                    // instead of dropping earlier messages.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();

                    disconnectedBufferOptions.setBufferEnabled(true);
                    // Buffer size 设置断开连接后缓冲的消息,不至于后台发送太多消息时手机内存撑爆
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
                    subscribeToTopic();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    mqttClientCallBack.connectFail("Failed to connect to: " + MqttContants.RECEIVE_SERVERURI);
                }
            });
        } catch (MqttException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first subscribe, at QoS 1, only reports success or failure to the history. The second,
     * at QoS 0, carries the listener that handles payloads. Both use the field's current client.
     */
    public void subscribeToTopic() {
        if (!subsCribe) {
            return;
        }
        try {
            mqttAndroidClient.subscribe(subscriptionTopic, 1, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    mqttClientCallBack.addToHistory("Subscribed!");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    mqttClientCallBack.addToHistory("Failed to subscribe");
                }
            });

            mqttAndroidClient.subscribe(subscriptionTopic, 0, new IMqttMessageListener() {
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {

                    System.out.println("Message: " + topic + " : " + new String(message.getPayload()));
                    mqttClientCallBack.addToHistory("Message: " + topic + " : " + new String(message.getPayload()));
                    // The payload is decoded with the platform default charset, here and in the
                    // two log lines above.
                    String msg = new String(message.getPayload());
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // A payload that is not JSON throws inside the try and is only printed.
                        // JSON without MQTTType is ignored, and so is any type other than
                        // "MT0000".
                        if (!jsonObject.has("MQTTType")) return;
                        final String mqttType = jsonObject.getString("MQTTType");
                        if ("MT0000".equals(mqttType)) {
                            Intent intent = new Intent();
                            intent.setAction(ACTION_MESSAGE);
                            intent.putExtra("class_res_info", msg);
                            // Setting the package limits delivery of the raw JSON, under the
                            // "class_res_info" extra, to this app's receivers.
                            intent.setPackage(mApplication.getPackageName());
                            mApplication.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (MqttException ex) {
            System.err.println("Exception whilst subscribing");
            ex.printStackTrace();
        }
    }


    public void disconnect() {
        // Unsubscribe and disconnect run only while connected; disconnect releases the client's connection in
        // the service, after which close() would find none. A client that is not connected is closed. It is
        // always dropped.
        if (mqttAndroidClient != null) {
            try {
                if (mqttAndroidClient.isConnected()) {
                    mqttAndroidClient.unsubscribe(subscriptionTopic);
                    mqttAndroidClient.disconnect();
                } else {
                    mqttAndroidClient.close();
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
            mqttAndroidClient = null;
        }
    }


    /**
     * Returns silently when there is no client or it is not connected. The buffer count below is
     * reported only if the connection drops between the first check and publish. The payload uses
     * default-charset bytes and MqttMessage's default QoS.
     */
    public void publishMessage(String publishMessage) {
        try {
            if (mqttAndroidClient == null || !mqttAndroidClient.isConnected()) {
                return;
            }
            Log.i(TAG, "publishMessage: " + publishMessage);
            MqttMessage message = new MqttMessage();
            message.setPayload(publishMessage.getBytes());
            mqttAndroidClient.publish(publishTopic, message);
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

    public interface MqttClientCallBack {

        void addToHistory(String string);

        void connectSuccess();

        void connectFail(String string);
    }

    /**
     * Returns false when no client exists; an exception from the client is printed and also gives
     * false.
     */
    public boolean isConnected() {
        try {
            return mqttAndroidClient != null && mqttAndroidClient.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
