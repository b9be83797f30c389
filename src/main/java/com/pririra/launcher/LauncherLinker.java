/*
 * The front door to the SDK. It stores the app id and server in ConfigStore, starts
 * FCCIntentService with an action for setup or for an incoming cloud message, and posts the phone
 * number registration to the stored server. Results go to a LauncherListener, which is kept in the
 * instance and also copied into the static Launcher, so a linker built later without a listener
 * reuses the last one. initPririraSDK must run before requestFCCRegistration, which needs the
 * saved server and app id.
 */
package com.pririra.launcher;

import android.content.Context;
import android.content.Intent;

import com.pririra.util.PririraLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.launch.CallbackHolder;
import app.launch.ConfigStore;
import app.launch.CountdownTimer;
import app.launch.Launcher;
import app.launch.StringUtils;

/**
 * The SDK's entry for the app: keeps its settings, registers with the SDK's server and hands
 * cloud messages meant for it to FCCIntentService.
 */
public class LauncherLinker {
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final Context context;
	private final LauncherListener listener;

	public LauncherLinker(Context context) {
		this(context, Launcher.getLauncherListener());
	}

	public LauncherLinker(Context context, LauncherListener listener) {
		// Only the application context is kept, so an Activity passed in is not held beyond its
		// life.
		this.context = context.getApplicationContext();
		this.listener = listener;
		Launcher.setLauncherListener(listener);
	}

	public void initPririraSDK(String appId, String server) {
		new ConfigStore(context).setSdk(appId, server);
		// Any server other than the development one, including null, leaves test mode off.
		Launcher.setTestMode(PririraConstants.PRIRIRA_DEVELOPMENT_SERVER.equals(server));
		context.startService(new Intent(context, FCCIntentService.class).setAction(CountdownTimer.decodeText("")));
	}

	public void setServiceAgreement(String company, String appId, boolean agreed) {
		new ConfigStore(context).setServiceAgreed(agreed);
		// Only a refusal is reported; agreeing is stored without a callback.
		if (!agreed) {
			answer(PririraConstants.PRIRIRA_RESULT_CODE_SERVICE_AGREEMENT_DENIED, decodeText(""));
		}
	}

	public boolean isCloudMessageForFCC(Intent intent) {
		// True only for a cloud message RECEIVE broadcast whose extras hold the SDK's key; a null
		// intent or missing extras give false.
		return intent != null && ACTION_RECEIVE.equals(intent.getAction()) && intent.getExtras() != null
				&& intent.getExtras().containsKey(CallbackHolder.unscramble(""));
	}

	public void runPririraService(Intent intent) {
		// putExtras(intent) copies the whole extras bundle onto the service start.
		context.startService(new Intent(context, FCCIntentService.class).setAction(CallbackHolder.unscramble("")).putExtras(intent));
	}

	/** Sends the registration to the kept server; the listener gets the outcome. */
	public void requestFCCRegistration(String mdn) {
		// A null or whitespace-only number answers NO_MDN and sends nothing.
		if (StringUtils.isBlank(mdn)) {
			answer(PririraConstants.PRIRIRA_RESULT_CODE_NO_MDN, decodeText(""));
			return;
		}
		ConfigStore configStore = new ConfigStore(context);
		try {
			// The request runs on the calling thread. On the main thread Android throws
			// NetworkOnMainThreadException, and the catch reports it as NETWORK.
			HttpURLConnection connection = (HttpURLConnection) new URL(configStore.getServer()).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Both values are URL-encoded. A null app id makes encode throw, which also ends as
			// NETWORK.
			String body = decodeString("") + URLEncoder.encode(configStore.getAppId(), "UTF-8")
					+ decodeText("") + URLEncoder.encode(mdn, "UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			int status = connection.getResponseCode();
			// Any status other than 200 answers REGISTRATION_FAIL with the code as text, e.g. 500
			// gives "500".
			if (status != HttpURLConnection.HTTP_OK) {
				answer(PririraConstants.PRIRIRA_RESULT_CODE_REGISTRATION_FAIL, String.valueOf(status));
				return;
			}
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				in.transferTo(response);
			}
			answer(PririraConstants.PRIRIRA_RESULT_CODE_NONE, response.toString("UTF-8"));
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
			answer(PririraConstants.PRIRIRA_RESULT_CODE_NETWORK, e.toString());
		}
	}

	/**
	 * With no listener, results are dropped.
	 */
	private void answer(int code, String message) {
		if (listener != null) {
			listener.recvLauncherResult(code, message);
		}
	}

	/** Hidden text stays hidden: the argument is handed back unchanged. */
	public static String decodeText(String text) {
		return text;
	}

	/** Hidden text stays hidden: the argument is handed back unchanged. */
	public static String decodeString(String text) {
		return text;
	}
}
