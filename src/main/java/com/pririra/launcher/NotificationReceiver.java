package com.pririra.launcher;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pririra.util.PririraLog;

import app.launch.RuntimeFlags;
import app.launch.TextHolder;

/**
 * BroadcastReceiver that cancels the notification and opens the URI given in
 * its extras.
 */
public class NotificationReceiver extends BroadcastReceiver {

	private static final String ACTION_NOTIFICATION = RuntimeFlags.decodeText("");

	@Override
	public void onReceive(Context context, Intent intent) {
		PririraLog.d(RuntimeFlags.decodeText(
				""),
				TextHolder.decodeXor("")
						+ context.getPackageName());

		cancelNotification(context);

		// call the Activity associated with the Intent
		Bundle intentData = intent.getExtras();

		// handle received data for Notification from data
		if (intentData != null) {
			String url = intentData.getString(RuntimeFlags.decodeText(""));

			Uri uri = Uri.parse(url);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					new Intent(TextHolder.decodeXor(""), uri),
					PendingIntent.FLAG_ONE_SHOT);
			
			if (contentIntent == null) {
				return;
			}

			try {
				contentIntent.send();
			} catch (PendingIntent.CanceledException ce) {
			}
		}// End: if(intentData != null)
	}// End of method onReceive

	/**
	 * Cancel current Notification UI.
	 * 
	 * @param context
	 *            launcher context
	 */
	private void cancelNotification(Context context) {
		// Gets an instance of the NotificationManager service.
		String ns = TextHolder.decodeXor("");
		NotificationManager nm = (NotificationManager) context
				.getSystemService(ns);

		nm.cancel(1001);
	}// End of method cancelNotification

}
