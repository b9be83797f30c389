/*
 * Registers a LockReceiver on creation. Its static helpers forward the activity's own intent to
 * the SDK's service and unregister the receiver.
 */
package com.pririra.launcher.fcc;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.pririra.launcher.LauncherLinker;

import app.launch.CallConfig;
import app.launch.LockReceiver;

/** Waits, while the keyguard is locked, for the unlock; then hands its payload on to the SDK's service. */
public class FCCLockServiceActivity extends Activity {
	private LockReceiver lockReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockReceiver = new LockReceiver(this);
		// Registered for the action CallConfig yields; it stays registered until releaseReceivers
		// removes it.
		registerReceiver(lockReceiver, new IntentFilter(CallConfig.decodeXor("")));
	}

	public static void tryDispatchLock(FCCLockServiceActivity activity) {
		// Forwards the launching intent's extras through runPririraService.
		new LauncherLinker(activity).runPririraService(activity.getIntent());
	}

	public static void releaseReceivers(FCCLockServiceActivity activity) {
		// Nulling the field after unregistering turns a second call into a no-op; unregistering
		// twice would throw IllegalArgumentException.
		if (activity.lockReceiver != null) {
			activity.unregisterReceiver(activity.lockReceiver);
			activity.lockReceiver = null;
		}
	}
}
