/*
 * Keeps an MQTT connection to the push broker and turns incoming messages into notifications.
 * onCreate builds the client from the shared preferences and string resources, then starts a task
 * that every 60 seconds checks the connection and, when it is down, connects on a fresh thread.
 * Connect results and arrived messages go to the main-thread handler: a successful connect
 * subscribes to the stored topics, and each message becomes a notification that opens
 * LoginActivity with a type-specific request code. onDestroy disconnects and stops the task.
 */
package com.pritador.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritador.android.activity.LoginActivity;
import com.pritador.android.activity.R;
import com.pritador.android.util.DeviceUtils;
import com.pritador.android.util.MyLog;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MasterLightPushService extends Service {

	public static final String TAG = "MasterLightPushService";// log头文件
	/**
	 * Used as both the notification id and the PendingIntent request code; incremented per
	 * message, so each notification stays separate with its own extras.
	 */
	private int nfid = 1;
	private NotificationManager manager;
	private PendingIntent pendingIntent;
	private Intent pIntent;
	private SharedPreferences spf;
	private ScheduledExecutorService scheduler;// 定时任务
	private MqttClient mqttClient;
	private MqttConnectOptions mqttOptions;
	private String host;
	private String userName;
	private String passWord;
	private String myTopic = "t1/topic";// 订阅的主题
	private String[] topics = null;
	private int[] pris = new int[] { 1, 2, 3 };

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 1:
					MyLog.v(TAG, "handleMessage succ msg:" + msg.obj);
					String titleMsg = "";
					String contentMsg = "";
					String typeMsg = "";
					// Example: "A[*]B[*]3" gives title "A", content "B[*]3", then type "3" and
					// content "B"; "A[*]B" gives type "1". Text with no marker becomes the whole
					// content under a fixed title with an empty type, so no sound and no request
					// code are set below.
					String MsgText = (String) msg.obj;
					// 消息格式：标题[*]内容[*]类型
					if (MsgText.indexOf("[*]") > -1) {
						titleMsg = MsgText.substring(0, MsgText.indexOf("[*]"));
						contentMsg = MsgText.substring(MsgText.indexOf("[*]") + 3);
						if (contentMsg.indexOf("[*]") > -1) {
							typeMsg = contentMsg.substring(contentMsg.indexOf("[*]") + 3);
							contentMsg = contentMsg.substring(0, contentMsg.indexOf("[*]"));
						} else {
							typeMsg = "1";
						}
					} else {
						titleMsg = "巧技";
						contentMsg = MsgText;
					}
					Uri UriSound = null;// 声音
					// A custom sound is used only when a ring id above 0 is stored and the type is
					// 1 to 5; every such type gets the same raw resource URI, otherwise the sound
					// stays null.
					int ringid = spf.getInt("pushringing", 0);
					if (ringid > 0) {
						if (typeMsg.equals("1")) {
							UriSound = Uri.parse("android.resource://" + getPackageName() + "/raw/" + ringid);
						} else if (typeMsg.equals("2")) {
							UriSound = Uri.parse("android.resource://" + getPackageName() + "/raw/" + ringid);
						} else if (typeMsg.equals("3")) {
							UriSound = Uri.parse("android.resource://" + getPackageName() + "/raw/" + ringid);
						} else if (typeMsg.equals("4")) {
							UriSound = Uri.parse("android.resource://" + getPackageName() + "/raw/" + ringid);
						} else if (typeMsg.equals("5")) {
							UriSound = Uri.parse("android.resource://" + getPackageName() + "/raw/" + ringid);
						}
					}
					pIntent = new Intent();
					pIntent.setAction(Intent.ACTION_VIEW);
					pIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					pIntent.setClass(getApplicationContext(), LoginActivity.class);
					// Types 3, 4 and 5 also pass title and content to the opened screen; types 2,
					// 4 and 5 share request code 6.
					if (typeMsg.equals("1")) {
						pIntent.putExtra("requestCode", 3);
					} else if (typeMsg.equals("2")) {
						pIntent.putExtra("requestCode", 6);
					} else if (typeMsg.equals("3")) {
						pIntent.putExtra("requestCode", 5);
						pIntent.putExtra("contentMsg", contentMsg);
						pIntent.putExtra("titleMsg", titleMsg);
					} else if (typeMsg.equals("4")) {
						pIntent.putExtra("requestCode", 6);
						pIntent.putExtra("contentMsg", contentMsg);
						pIntent.putExtra("titleMsg", titleMsg);
					} else if (typeMsg.equals("5")) {
						pIntent.putExtra("requestCode", 6);
						pIntent.putExtra("contentMsg", contentMsg);
						pIntent.putExtra("titleMsg", titleMsg);
					}
					// FLAG_CANCEL_CURRENT with the per-message request code keeps an earlier
					// notification's pending intent and extras from being reused.
					pendingIntent = PendingIntent.getActivity(MasterLightPushService.this, nfid, pIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					Notification.Builder builder = new Notification.Builder(getApplicationContext());
					builder.setContentTitle(titleMsg);
					builder.setContentText(contentMsg);
					builder.setSmallIcon(R.drawable.icon_notice_48);
					builder.setContentIntent(pendingIntent);
					Notification notification = builder.getNotification();
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.sound = UriSound;
					manager.notify(nfid++, notification);
					break;
				case 2:// MQTT 连接成功
					MyLog.v(TAG, "handleMessage mqtt 连接成功");
					try {
						// Needed after every successful connect because the session is clean, so
						// the broker keeps no subscriptions from an earlier connection.
						mqttClient.subscribe(topics);
					} catch (Exception e) {
						e.printStackTrace();
						// 断开连接，让重连任务重新连接并订阅
						mqttClient.disconnect();
					}
					break;
				// Code 3 from mqttConnect lands here and is only logged; the scheduled check
				// retries within 60 seconds.
				default:// MQTT 连接失败
					MyLog.v(TAG, "handleMessage mqtt 连接失败，系统正在重连");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		try {
			MyLog.v(TAG, "onCreate start");
			super.onCreate();
			// The reconnect task reads mqttClient and mqttOptions, so they must be built first;
			// manager can be set afterwards because handler messages are processed on the main
			// thread only after onCreate returns.
			initMQTTConnection();
			startMqttReconnect();
			manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
			MyLog.v(TAG, "onCreate end");
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		MyLog.v(TAG, "onDestroy start");
		super.onDestroy();
		if (mqttClient != null) {
			try {
				mqttClient.disconnect();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
		if (scheduler != null) {
			// Stops the periodic check so it cannot reconnect the client just disconnected.
			scheduler.shutdownNow();
		}
		MyLog.v(TAG, "onDestroy end");
	}

	private void initMQTTConnection() {
		MyLog.v(TAG, "initMQTTConnection start");
		try {
			spf = this.getSharedPreferences("masterlight_config", Context.MODE_PRIVATE);
			// 初始化订阅主题
			String topicArr = spf.getString("subscribearr", null);
			// The stored value is a JSON array of topic strings; with none stored, the client
			// subscribes to a single default topic.
			if (!TextUtils.isEmpty(topicArr)) {
				MyLog.v(TAG, topicArr);
				List<String> listTopic = JSON.parseArray(topicArr, String.class);
				this.topics = listTopic.toArray(new String[listTopic.size()]);
			} else {
				this.topics = new String[] { "dengshifu/public" };
			}
			MyLog.v(TAG, JSON.toJSONString(this.topics));
			// 以设备ID作为连接MQTT的客户端ID，MemoryPersistence表示以内存保存
			String deviceid = DeviceUtils.getDeviceID(getApplicationContext());
			MyLog.v(TAG, "deviceid:" + deviceid);
			host = getString(R.string.push_host);
			userName = getString(R.string.push_user);
			passWord = getString(R.string.push_password);
			// Construction does not connect; that is left to the reconnect task. The device id
			// serves as the client id.
			mqttClient = new MqttClient(host, deviceid, new MemoryPersistence());
			mqttOptions = new MqttConnectOptions();
			mqttOptions.setCleanSession(true);
			mqttOptions.setUserName(userName);
			mqttOptions.setPassword(passWord.toCharArray());
			mqttOptions.setConnectionTimeout(10);
			mqttOptions.setKeepAliveInterval(20);
			mqttClient.setCallback(new MqttCallback() {
				@Override
				public void connectionLost(Throwable cause) {
					MyLog.v(TAG, "connectionLost start");
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
					MyLog.v(TAG, "deliveryComplete start");
				}

				@Override
				public void messageArrived(String topicName, MqttMessage message) throws Exception {
					MyLog.v(TAG, "messageArrived start");
					// Runs on the MQTT client's thread, so the payload text goes to the
					// main-thread handler as code 1 instead of building the notification here.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = message.toString();
					MyLog.v(TAG, topicName + "---" + message.toString());
					handler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void startMqttReconnect() {
		MyLog.v(TAG, "startMqttReconnect start");
		try {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			// Initial delay 0 makes the first connect attempt immediate, then one check every 60
			// 000 ms.
			scheduler.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					boolean isConnected = mqttClient.isConnected();
					MyLog.v(TAG, "isConnected:" + isConnected);
					if (!isConnected) {
						mqttConnect();
					}
				}
			}, 0, 60 * 1000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
		}
	}

	/**
	 * Connects on a new thread so the scheduler thread is not blocked for the connect timeout;
	 * posts code 2 on success and 3 on any failure.
	 */
	private void mqttConnect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mqttClient.connect(mqttOptions);
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

}
