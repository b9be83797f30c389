/*
 * A Runnable that routes an SDK payload: to the lock-screen activity while the keyguard is locked,
 * otherwise straight to the foreground service, copying the payload's extras either way.
 */
package app.launch;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.pririra.launcher.fcc.FCCLockServiceActivity;
import com.pririra.launcher.visualars.VARSService;

/** Runs on the main thread: opens the SDK's screen for a payload, after the unlock while the keyguard is locked. */
public final class FccServiceStarter implements Runnable {
    private final Context context;
    private final Intent payload;

    public FccServiceStarter(android.app.Service service, Context context, Intent payload) {
        this.context = context;
        this.payload = payload;
    }

    @Override
    public void run() {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard != null && keyguard.isKeyguardLocked()) {
            Intent lock = new Intent(context, FCCLockServiceActivity.class).putExtras(payload);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an Activity, and
            // starting an activity from elsewhere without it throws.
            context.startActivity(lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // On Android 8+ ContextCompat calls startForegroundService, so VARSService has to call
            // startForeground soon after it starts; earlier versions get startService.
            ContextCompat.startForegroundService(context, new Intent(context, VARSService.class).putExtras(payload));
        }
    }
}
