/*
 * Handles a tap on a push notification without showing any UI. onCreate can report the stored
 * message as read, then brings the app's launcher activity to the front, clears this app's
 * notifications and finishes at once. The read report takes the "isMessageAutoReadCheck",
 * "str_messageIdx" and "str_pushType" keys from the "<package>_shared" preferences file. It is
 * sent through BelnoVexManager only when the flag is true and both values are non-empty.
 */
package com.belnovex.plugin;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.NetworkUtility;
import com.belnovex.cordova.BelnoVexPlugin;

import org.json.JSONObject;

public class PushHandlerActivity extends Activity {
    private static String TAG = "PushHandlerActivity";

    private BelnoVexPlugin plugin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys yield false and empty strings, so with nothing stored no request is made.
        Boolean isMessageAutoReadCheck = getAppPreferences("isMessageAutoReadCheck",false);
        String messageIdx = getAppPreferences("str_messageIdx", "");
        String pushType = getAppPreferences("str_pushType", "");
        if (isMessageAutoReadCheck == true) {
            checkpush( messageIdx, pushType );
        }
        PackageManager pm = getPackageManager();
        try {
            Intent i = pm.getLaunchIntentForPackage(getApplication().getPackageName());
            // A package without a launch intent is turned into NameNotFoundException, so it is
            // logged like any other failure while the notifications are still cleared and the
            // activity still finishes.
            if (i == null) {
                throw new PackageManager.NameNotFoundException();
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // CLEAR_TOP with SINGLE_TOP reuses the launcher activity already in the task instead
            // of starting a second copy.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish() here skips onResume, so the notifications are cleared now.
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        finish();
    }

    private void processPushBundle(boolean coldstart)
    {
        Bundle originalExtras = getIntent().getExtras();
        if(originalExtras!=null)
        {
            Bundle pushBundle = originalExtras.getBundle("pushBundle");
            pushBundle.putBoolean("foreground", false);
            // coldstart is stored as the inverse of the argument: processPushBundle(true) puts
            // coldstart=false into the nested "pushBundle" before it is handed to the plugin.
            pushBundle.putBoolean("coldstart", !coldstart);
            plugin.sendExtras(pushBundle);
        }
    }

    private void forceMainActivityReload() {
        PackageManager pm = getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(getApplicationContext().getPackageName());
        startActivity(launchIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Same lookup as in PushAlertActivity: a missing key returns defaultValue without calling the
     * typed getter.
     */
    private Boolean getAppPreferences(String key, Boolean defaultValue){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName()+"_shared", Context.MODE_PRIVATE);

        if (prefs == null || prefs.contains(key) == false){
            return defaultValue;
        }

        return prefs.getBoolean(key, defaultValue);
    }

    private String getAppPreferences(String key, String defaultValue){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName()+"_shared", Context.MODE_PRIVATE);
        if (prefs == null || prefs.contains(key) == false){
            return defaultValue;
        }

        return prefs.getString(key, defaultValue);
    }

    private void checkpush(String idx, String type) {

        // The listener ignores success and error alike, so the activity finishes without waiting
        // for the request.
        if (idx != null && !idx.equals("") && type != null && !type.equals("")) {
            Context appContext = getApplicationContext();
            BelnoVexManager mgr = BelnoVexManager.getInstance(appContext);
            mgr.checkPush(idx, type, "", new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String resultCode, String resultMessage, JSONObject resultObject) {
                }
                @Override
                public void onError(String errorCode, String errorMessage) {
                }
            });
        }
    }
}
