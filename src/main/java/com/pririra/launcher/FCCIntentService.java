/*
 * Processes launcher intents on the IntentService worker thread, one at a time. A registration
 * intent first checks its error extra and then its unregistered extra, and reports either one to
 * the launcher listener. Outside test mode it reports REGISTRATION_FAIL; in test mode it creates a
 * LauncherLinker and requests registration with the number taken from the intent. A send intent is
 * handed to a FccServiceStarter that runs on the main looper. The static accessors expose the
 * linker created by registration.
 */
package com.pririra.launcher;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.pririra.util.PririraLog;

import app.launch.CallbackHolder;
import app.launch.CountdownTimer;
import app.launch.FccServiceStarter;
import app.launch.Launcher;

/**
 * {@link IntentService} subclass handling FCC registration and send requests.
 */
public class FCCIntentService extends IntentService {
	private LauncherLinker linker = null;

	private static final String KEY_MSISDN = CountdownTimer.decodeText("");

	private static final String ACTION_REGISTER = CountdownTimer.decodeText("");

	private static final String ACTION_SEND = CountdownTimer.decodeText("");

	private static final String EXTRA_PAYLOAD = CallbackHolder.unscramble("");

	private static final String EXTRA_ERROR = CallbackHolder.unscramble("");

	private static final Object CLASS_LOCK = FCCIntentService.class;

	private static PowerManager.WakeLock wakeLock;

	/**
	 * Static accessors that take the service instance; the setter returns the linker it stored.
	 */
	public static LauncherLinker getLinker(FCCIntentService service) {
		return service.linker;
	}

	public static LauncherLinker setLinker(FCCIntentService service, LauncherLinker linker) {
		service.linker = linker;
		return linker;
	}

	/**
	 * FCCIntentService 서브 클래스를 생성한다. If you want write own subclass, use
	 * {@link #FCCIntentService(String name)}.
	 */
	public FCCIntentService() {
		// The decoded string names the worker thread.
		super(CallbackHolder.unscramble(""));
	}

	/**
	 * FCCIntentService 서브 클래스를 생성한다.
	 * 
	 * @param name
	 *            Used to name the worker thread.
	 */
	public FCCIntentService(String name) {
		// name is passed to IntentService as the worker thread's name.
		super(name);
	}

	/**
	 * {@inheritDoc}<br>
	 * 런쳐에 전달된 인텐트를 처리한다.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		// Uses the application context because this service can stop as soon as onHandleIntent
		// returns.
		final Context context = getApplicationContext();

		// Intents must carry an action: with a null action the equals call throws
		// NullPointerException.
		final String action = intent.getAction();

		// Actions are compared with decoded strings; an intent that matches neither is ignored.
		if (action.equals(CountdownTimer.decodeText(""))) {
			handleRegistration(context, intent);

		}// End: registration action
		else if (action.equals(CallbackHolder.unscramble(""))) {
			postToMainThread(context, intent);
		}// End: send action

	}// End of method onHandleIntent

	private void postToMainThread(Context context, Intent param) {
		PririraLog.d(CallbackHolder.unscramble(""),
				CountdownTimer.decodeText(""));

		// onHandleIntent runs on a worker thread, so the starter is posted to the main looper and
		// runs after this method returns.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new FccServiceStarter(this, context, param));
	}

	private void handleRegistration(Context context, Intent intent) {
		PririraLog.d(CallbackHolder.unscramble(""),
				CountdownTimer.decodeText(""));
		
		// The listener may be null, so every report below is guarded.
		LauncherListener launcherListener = Launcher.getLauncherListener();
		
		String error = intent.getStringExtra(CallbackHolder
				.unscramble(""));
		
		// GCM 접속에 대한 예외처리
		if (error != null) {
			PririraLog.d(CountdownTimer.decodeText(""),
					CallbackHolder
							.unscramble(""));

			if (launcherListener != null) {
				launcherListener.recvLauncherResult(
						PririraConstants.PRIRIRA_RESULT_CODE_GOOGLE_REGISTRATION_ERROR,
						CountdownTimer.decodeText(""));
			}
			return;
		}
		
		String unregistered = intent.getStringExtra(CallbackHolder
				.unscramble(""));
		// GCM 미접속에 대한 예외처리
		if (unregistered != null) {
			PririraLog.d(CountdownTimer.decodeText(""),
					CallbackHolder
							.unscramble(""));
			
			if (launcherListener != null) {
				launcherListener
						.recvLauncherResult(
								PririraConstants.PRIRIRA_RESULT_CODE_GOOGLE_UNREGISTERED,
								CountdownTimer
										.decodeText(""));
			}
			return;
		}
		
		// Outside test mode the listener gets REGISTRATION_FAIL (-102) and no request is made.
		if (!Launcher.isTestMode()) {
			PririraLog.d(CallbackHolder.unscramble(""),
					CountdownTimer.decodeText(""));
			if (launcherListener != null) {
				launcherListener.recvLauncherResult(
						PririraConstants.PRIRIRA_RESULT_CODE_REGISTRATION_FAIL,
						CallbackHolder
								.unscramble(""));
			}// if(launcherListener != null)
			
		}// End: if(!Launcher.isTestMode())
		
		else {
			
			// mdn is null if the extra is missing, and is passed on as it is.
			String mdn = intent.getStringExtra(CountdownTimer
					.decodeText(""));

			// Replaces any earlier linker; the listener is fetched again rather than taken from
			// launcherListener.
			linker = new LauncherLinker(context, Launcher.getLauncherListener());
			linker.requestFCCRegistration(mdn);

		}
	}// End of method handleRegistration

}// End of class FCCIntentService
