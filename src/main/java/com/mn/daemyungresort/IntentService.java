/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming data message is first offered to a
 * LauncherLinker, and anything it does not claim goes to the BelnoVexFcmListener superclass.
 * onMessage handles pushes delivered as a Bundle: it copies the "data.*" extras into the instance
 * fields and posts a notification when the app is not in front or the screen is locked. It then
 * stores a JSON string and the separate fields in the "<package>_shared" preferences, and either
 * forwards the JSON to the page through BelnoVexPlugin or opens PushAlertActivity. Boolean flags
 * read from that same preferences file choose among these branches, and showAlertActivity and
 * setNotification read the fields that onMessage last filled.
 */
package com.mn.daemyungresort;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.pririra.launcher.LauncherLinker;
import com.belnovex.android.FingerNotification;
import com.belnovex.android.BelnoVexFcmListener;
import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.NetworkUtility;
import com.belnovex.cordova.BelnoVexPlugin;
import com.belnovex.plugin.PushAlertActivity;
import com.belnovex.plugin.PushHandlerActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.mn.daemyungresort.pririra.SonoPririRaConstants;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class IntentService extends BelnoVexFcmListener {


	private static final String TAG = "IntentService";
	/**
	 * These fields are overwritten for each message and start empty, so they always describe the
	 * most recent push that onMessage processed.
	 */
	private String mode = "", title = "", message = "", msgTag = "", sound = "", badge = "", img = "", imageURL = "", webLink = "", labelCode = "", custom1 = "", custom2 = "", custom3 = "";
	private BelnoVexManager manager;

	/**
	 * CLS GateSDK
	 */
	private LauncherLinker _launcherLinker;


	/**
	 * Builds a LauncherLinker only when the stored "agree_state" flag is true, and a missing key
	 * counts as false. If construction throws, the field is set to null before finally runs, so
	 * the null check there skips initPririraSDK even though the catch returns.
	 */
	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);

		//CLS>> 에이전트 사용여부
		if (getAppPreferences("agree_state", false)) {
			try {
				_launcherLinker = new LauncherLinker(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
				_launcherLinker = null;
				return;
			} finally {
				if (_launcherLinker != null) {
					_launcherLinker.initPririraSDK("YOUR_PRIRIRA_APP_ID", SonoPririRaConstants.PRIRIRA_ACCESS_SERVER);
				}
			}
		}
	}

	/**
	 * Creates a new LauncherLinker for every message. If construction throws, the field keeps
	 * whatever instance an earlier call left, so the finally block may still route through that
	 * instance. Only a null field sends the message straight to super.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Timber.tag("PririRaTest").d(" >> onMessageReceived call...");

		// CLS>>
		try {
			_launcherLinker = new LauncherLinker(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if(_launcherLinker != null) {

				//전달받은 remoteMessage에서 callgate용 intent 객체를 만들어서 전달한다.
				Intent pririRaIntent = new Intent();
				// The copied data travels on an intent with the C2DM RECEIVE action, which is the
				// form isCloudMessageForFCC is given to inspect.
				pririRaIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
				Bundle bundle = new Bundle();
				// The FCM data map is copied key for key into a Bundle on a RECEIVE intent so the
				// linker can test it. Only messages the linker does not claim reach BelnoVex
				// through super.
				for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
					Timber.tag("PririRaTest").d("  >> onMessageReceived key = %s ,  value =  %s ", entry.getKey(), entry.getValue());
					bundle.putString(entry.getKey(), entry.getValue());
				}
				pririRaIntent.putExtras(bundle);
				// A message that the linker claims goes only to runPririraService and never
				// reaches super.onMessageReceived.
				if (_launcherLinker != null && _launcherLinker.isCloudMessageForFCC(pririRaIntent)) {    // cloud message 수신에 대한 조건식
					Timber.tag("PririRaTest").d(" >> onMessageReceived isCloudMessageForFCC ...");
					_launcherLinker.runPririraService(pririRaIntent);
				}
				else{
					super.onMessageReceived(remoteMessage);
				}
			}
			else
				super.onMessageReceived(remoteMessage);
		}
		//-->>CLS
	}

	@Override
	public void onMessage(Context context, Bundle extras) {
		Timber.tag("PririRaTest").d(" >> onMessage  ...");
		try {
			manager = new BelnoVexManager();

			// The "PT" member of the code decoded from "data.code" becomes mode, sent out later as
			// pushType. optString yields "" when PT is absent.
			JSONObject receiveCode = new BelnoVexManager().getReceiveCode(extras.getString("data.code", ""));
			mode = receiveCode.optString("PT");
			title = extras.getString("data.title", "");
			message = extras.getString("data.message", "");
			sound = extras.getString("data.sound", "");
			badge = extras.getString("data.badge", "");
			img = extras.getString("data.img", "");
			imageURL = extras.getString("data.imgUrl", "");
			webLink = extras.getString("data.weblink", "");
			msgTag = extras.getString("data.msgTag", "");
			labelCode = extras.getString("data.labelCode", "");
			custom1 = extras.getString("data.cd1", "");
			custom2 = extras.getString("data.cd2", "");
			custom3 = extras.getString("data.cd3", "");

			// Only non-blank text is URL-decoded as UTF-8 and then run through getText, so
			// "Hi%20there+!" becomes "Hi there !". A malformed escape throws into the catch below.
			if (message != null && !message.trim().equals(""))
				message = manager.getText(URLDecoder.decode(message, "UTF-8"));

			Log.d("onMessage title", "onMessage title : " + title);
			Log.d("onMessage message", "onMessage message : " + message);

			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

			// Only the top task is requested. A null or empty list posts a notification and
			// returns at once, which skips the JSON, the preference writes and the display step
			// below.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			if (taskInfo == null || taskInfo.isEmpty()) {
				setNotification(context, extras);
				return;
			} else {
				String cls = taskInfo.get(0).topActivity.getPackageName();
				KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
				// A locked keyguard always gets a notification. Otherwise a notification is posted
				// only when another package owns the top activity.
				boolean isPhoneLock = km.inKeyguardRestrictedInputMode();
				if (isPhoneLock) {
					//잠금 화면일 때는 노티를 날려준다.
					setNotification(context, extras);
				} else {
					if (!"com.mn.daemyungresort".equals(cls))
						setNotification(context, extras);
				}
			}
		} catch (Exception e) {
			// Errors are only printed and processing continues. Fields assigned after the failing
			// line keep the previous message's values.
			e.printStackTrace();
		}

		// Each value passes through jsonValue so that quotes or backslashes in push text cannot
		// break the object. Note that msgTag is emitted as "messageIdx" and mode as "pushType".
		String jsonString = "{ \"message\": \"" + jsonValue(message) + "\", \"sound\": \"" + jsonValue(sound)
				+ "\", \"badge\": \"" + jsonValue(badge) + "\", \"img\": \"" + jsonValue(img)
				+ "\", \"imgUrl\": \"" + jsonValue(imageURL) + "\", \"weblink\": \"" + jsonValue(webLink)
				+ "\", \"messageIdx\": \"" + jsonValue(msgTag) + "\", \"pushType\": \"" + jsonValue(mode) + "\", \"labelCode\": \"" + jsonValue(labelCode)
				+ "\", \"custom1\": \"" + jsonValue(custom1) + "\", \"custom2\": \"" + jsonValue(custom2) + "\", \"custom3\": \"" + jsonValue(custom3)
				+ "\", \"title\": \"" + jsonValue(title) + "\" }";

		// The "str_*" keys mirror the JSON, except that imageURL and custom1 to custom3 are stored
		// only inside json_message.
		setAppPreferences("json_message", jsonString);
		setAppPreferences("str_title", title);
		setAppPreferences("str_message", message);
		setAppPreferences("str_sound", sound);
		setAppPreferences("str_badge", badge);
		setAppPreferences("str_img", img);
		setAppPreferences("str_weblink", webLink);
		setAppPreferences("str_messageIdx", msgTag);
		setAppPreferences("str_pushType", mode);
		setAppPreferences("str_labelCode", labelCode);

		PowerManager powerManager;
		PowerManager.WakeLock lock;
		//화면턴 켜지고, 앱이 실행중일경우 메시지 수신처리
		if (isScreenOn() && CheckedAppActivated()) {
			// When "isMessageAutoReadCheck" is true, the message is reported through checkpush
			// before the page receives it.
			if (getAppPreferences("isMessageAutoReadCheck", false))
				checkpush(msgTag, mode, labelCode);
			BelnoVexPlugin.getInstance(context).sendJavascript(jsonString);
		} else {
			boolean isScreenOnView = getAppPreferences("isScreenOnView", false);
			//화면이 켜지지 않고, isScreenOnView 설정인 경우
			if (!isScreenOn() && isScreenOnView) {
				//화면을 켜기 위한 WakeLock 설정
				powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
				// This lock has no timeout and is released as soon as showAlertActivity returns.
				// ON_AFTER_RELEASE keeps the screen lit briefly after the release.
				lock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "SONO:FAIL");
				if (lock != null)
					lock.acquire();
				showAlertActivity();
				if (lock != null)
					lock.release();
			} else {
				powerManager = (PowerManager) getSystemService(POWER_SERVICE);
				lock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SONO:TAG");
				// The 5000 ms timeout releases this lock by itself, which is why no release call
				// follows.
				lock.acquire(5000);
				showAlertActivity();
			}
		}
	}

	/* JSON 문자열 값으로 쓸 수 있도록 이스케이프 */
	private static String jsonValue(String value) {
		// quote wraps the escaped text in double quotes and the substring strips them, so He said
		// "hi" becomes He said \"hi\". A null value is first turned into the text "null".
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Opens PushAlertActivity in a new task with the current title, message and image URL, but
	 * only when "isMessageShow" is stored as true. Failures are logged, not thrown.
	 */
	private void showAlertActivity() {
		try {
			boolean isMessageShow = getAppPreferences("isMessageShow", false);
			if (isMessageShow) {
				Intent intent = new Intent(this, PushAlertActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("title", title).putExtra("msg", message).putExtra("img", imageURL);
				startActivity(intent);
			}
		} catch (Exception e) {
			Log.e(TAG, "IntentService: Got Exception " + e.getMessage());
		}
	}

	private void setNotification(Context context, Bundle extras) {

		Intent resultIntent = new Intent(this, PushHandlerActivity.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request code and, below, the notification id come from the millisecond clock cast to
		// int. Each push therefore normally gets a distinct slot instead of replacing the previous
		// notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		FingerNotification notification = new FingerNotification(this);
		notification.setNotificationIdentifier((int) System.currentTimeMillis());
		notification.setIcon(R.drawable.push_icon);


		notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), context.getApplicationInfo().icon));

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			notification.setColor(Color.rgb(103, 96, 87));
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Notification channels exist only from Android O, so the "belnovex" channel is
			// created only there.
			notification.createChannel("belnovex", "알림");
		}

		// The pattern waits 0 ms, vibrates 500, pauses 600 and vibrates 1000. The light blinks 500
		// ms on and 500 ms off.
		notification.setVibrate(new long[] { 0, 500, 600, 1000 });
		notification.setLights(Color.parseColor("#ffff00ff"), 500, 500);

		notification.showNotification(extras, pendingIntent);
		// The posted message text and image URL overwrite the plugin's values from any earlier
		// notification.
		BelnoVexPlugin.getInstance(context).sMessage = message;
		BelnoVexPlugin.getInstance(context).sImageUrl = imageURL;
	}

	/* 핸드폰 화면이 켜져 있는지 확인 */
	private boolean isScreenOn() {
		PowerManager powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));

		// isInteractive takes the place of the older isScreenOn from Lollipop on. Either way, true
		// means the device is awake for the user.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if (powerManager.isInteractive()){
				return true;
			}
		} else {
			if (powerManager.isScreenOn()){
				return true;
			}
		}

		return false;
	}


	/* 앱이 화면에 표시되어 있는지 확인 */
	private boolean CheckedAppActivated(){

		// The local manager hides the field of the same name. The method returns true when the top
		// activity's class name contains the application package, and an empty list yields false.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appProcesses = manager.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo info : appProcesses) {
			Log.e("", "CheckedTopActivity() ::: "+ info.topActivity.getClassName());
			if (info.topActivity.getClassName().contains(this.getApplication().getPackageName())) {

				return true;
			}
		}
		return false;
	}

	/**
	 * Each call reopens the "<package>_shared" file and commits synchronously, so onMessage
	 * performs ten separate blocking writes.
	 */
	private void setAppPreferences(String key, String value) {
		android.util.Log.e("sharedPreference set",getApplicationContext().getPackageName() + "_shared");
		SharedPreferences pref = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName() + "_shared", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The supplied default is returned unless the key exists. getBoolean throws ClassCastException
	 * if the key holds another type, so the flags read here must stay distinct from the string
	 * keys that setAppPreferences writes.
	 */
	private Boolean getAppPreferences(String key, Boolean returnValue) {
		boolean hasKey;
		SharedPreferences pref = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName() + "_shared", MODE_PRIVATE);
		hasKey = pref != null && pref.contains(key);
		if (hasKey == true) {
			returnValue = pref.getBoolean(key, returnValue);
		}
		android.util.Log.e("sharedPreference get",getApplicationContext().getPackageName() + "_shared" + " key = " + key + " returnValue = " + returnValue);
		return returnValue;
	}


	/**
	 * The report is sent only when both msgTag and mode are non-empty, while labelCode may be
	 * empty. Both listener callbacks are empty, so neither success nor failure is acted on.
	 */
	private void checkpush(String msgTag, String mode, String labelCode) {
		if (msgTag != null && !msgTag.equals("")) {
			if (mode != null && !mode.equals("")) {
				//파라미터 정상. 체크푸쉬 호출 가능
				BelnoVexManager manager = new BelnoVexManager();
				NetworkUtility.ObjectListener listener = new NetworkUtility.ObjectListener() {
					@Override
					public void onComplete(String apiName, String errMsg, JSONObject response) {//체크푸쉬 완료
					}

					@Override
					public void onError(String errorText, String data) {//체크푸쉬 실패
					}
				};
				manager.checkPush(msgTag, mode, labelCode, listener);
			} else {
				Log.e(TAG, "메세지 형태(mode)가 없습니다.");
			}
		} else {
			Log.e(TAG, "메세지 번호(message idx)가 없습니다.");
		}
	}
}
