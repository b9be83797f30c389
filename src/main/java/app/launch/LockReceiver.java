/*
 * Handles a broadcast for one FCCLockServiceActivity. A matching action first triggers
 * tryDispatchLock, and then every broadcast calls releaseReceivers and finishes the activity.
 */
package app.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.launcher.fcc.FCCLockServiceActivity;

public class LockReceiver extends BroadcastReceiver {
    public final FCCLockServiceActivity activity;

    public LockReceiver(FCCLockServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(CallConfig.decodeXor(""))) {
            FCCLockServiceActivity.tryDispatchLock(activity);
        }
        // This runs for any action, so even a non-matching broadcast closes the activity.
        FCCLockServiceActivity.releaseReceivers(activity);
        activity.finish();
    }
}
