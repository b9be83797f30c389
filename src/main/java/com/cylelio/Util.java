/*
 * Static helpers for an Android app: host URL constants, checks on which activity class heads the
 * running tasks, a string-array membership test, a jump to the app's store page, a device
 * identifier lookup and a USB-debugging check. isRunning builds on getCurrentActivityName.
 * doAdbCheck combines isEnabledAdb with D_Media_Dialog and D_Media_AlertOption to let the user
 * either close the calling activity or open developer settings.
 */
package com.cylelio;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class Util {
    private static final String REAL = "https://m.stayplace.example";
    public static final String DOMAIN = "https://m.stayplace.example";
    private static final String DEV = "http://m-dev.leisureco.example"; // 테스트서버
	private static final String LOCAL = "http://localhost:3000";

	public static String getCurrentActivityName(Context context){

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only one task is requested, so the name returned is the base activity of the top task.
		// get(0) requires that the list is not empty.
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

		//최상위 태스크의 기본 액티비티 ComponentName이 들어있다.
		ComponentName componentName = taskInfo.get(0).baseActivity;
		String activityName = componentName.getClassName();

		return activityName;

	}

	public static Boolean isRunningBaseActivity(Context context){

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> runningTaskList;
		// Integer.MAX_VALUE asks for every task the system will return. The loop logs each base
		// class name and sets the flag on any match without stopping early, so an empty list
		// yields false.
		runningTaskList = am.getRunningTasks(Integer.MAX_VALUE);

		Boolean is_activity_run = false;
		String targetActivity = "com.mn.daemyungresort.BaseActivity";

		for (int i = 0; i < runningTaskList.size(); i++) {
			Log.d("activity", runningTaskList.get(i).baseActivity.getClassName());
			if (targetActivity.equals(runningTaskList.get(i).baseActivity.getClassName())) {
				is_activity_run = true;
			}
		}

		return is_activity_run;

	}

	public static Boolean isRunning(Context context){
		// The comparison uses the fully qualified class name of the top task's base activity, not
		// the activity currently on screen.
		if("com.mn.daemyungresort.MainActivity".equals(getCurrentActivityName(context))){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 문자열 포함검사
	 */
	public static Boolean containsStr(String[] searchArr, String target){

		// Returns true if any element equals target, and false for an empty array. Target must be
		// non-null, and a null element throws NullPointerException from s.equals.
		Boolean is_exist = false;

		for(String s : searchArr){
			if(s.equals(target.toString()))
				is_exist = true;
		}

		return is_exist;

	}

	/**
	 * android market으로 이동
	 * @param mActivity 현재액티비티정보
	 */
	public static void goToStore(Activity mActivity){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market scheme hands the request to the installed store app. The current activity is
		// finished right after the store is started.
		intent.setData(Uri.parse("market://details?id=com.mn.daemyungresort"));
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	// 단말 고유값 가져오기
	public static String getDeviceUUID(Context context){
		// Returns null whenever READ_PHONE_STATE is not granted, including on Android 10 and later
		// where the branch below reads the Android ID.
		if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			return null;
		}
		// From Android 10 only privileged apps may read the IMEI; others get the Android ID.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getDeviceId();
	}

	/**
	 * ADB Debugging 이 활성화 가동된 상태인지 확인
	 * ADB DEBUGGING 이 활성화 되어있으면 실행이 되지 않아야한다.
	 */
	public static Boolean isEnabledAdb(Context context){
		// The default of 0 makes a missing setting count as disabled. Only a value of exactly 1
		// reports that debugging is enabled.
		int enabledAdb = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
		return enabledAdb==1? true:false;
	}

	public static void doAdbCheck (Activity callerActivity){

		// Nothing is shown when USB debugging is off. The caller continues as usual.
		if(Util.isEnabledAdb(callerActivity.getApplicationContext())){
			final D_Media_Dialog d_media_dialog = new D_Media_Dialog();
			D_Media_AlertOption d_media_alertOption = new D_Media_AlertOption();
			d_media_alertOption.setMessage("USB디버깅 모드가 활성화 되있는 상태로 예시레저 APP을 사용하실 수 없습니다.");
			d_media_alertOption.setNegative("종료");
			d_media_alertOption.setPositive("설정하기");
			d_media_alertOption.setTitle("");
			// The negative button finishes the caller. The positive button opens developer
			// settings with request code 9999, so the caller's onActivityResult receives that
			// code, and then closes the dialog. No neutral label is set, and any other type is
			// ignored.
			d_media_alertOption.setCallback(new D_Media_AlertOption.Callback() {
				@Override
				public void callbackMethod(String confirm) {
					if(confirm.equals(D_Media_AlertOption.CALL_BACK_TYPE_NEGATIVE)){
						callerActivity.finish();

					}else if(confirm.equals(D_Media_AlertOption.CALL_BACK_TYPE_POSITIVE)){

						Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
						callerActivity.startActivityForResult(intent, 9999);
						d_media_dialog.alertCancel();
					}
				}
			});

			// The caller activity is the dialog's context, so the dialog belongs to that
			// activity's window.
			d_media_dialog.alertDialog(d_media_alertOption, callerActivity);
		}

	}
}
