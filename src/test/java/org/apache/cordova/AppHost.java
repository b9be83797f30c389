/*
 * Drives the app under Robolectric for tests. start builds MainActivity through its lifecycle. The
 * accessors reach the activity's protected appView, its plug-in manager and its Android WebView.
 * execute runs a plug-in action with an Answer that keeps the last PluginResult it was sent.
 * waitFor and denyInTedPermission advance the paused main looper, so work posted there, such as
 * plug-in results or the permission flow's screens, actually runs before the test checks it.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import com.mn.daemyungresort.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: starts the app as a user does and reaches what CordovaActivity keeps protected. */
public final class AppHost {

    /** Launches MainActivity; first installs tedpermission's provider, which Android would create from the manifest. */
    public static MainActivity start() {
        Robolectric.setupContentProvider(TedPermissionProvider.class, "com.mn.daemyungresort.tedpermissionprovider");
        // setup() runs create, start, post-create, resume and visible, so the activity returned is
        // already resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    public static CordovaWebView webView(CordovaActivity activity) {
        return activity.appView;
    }

    public static WebView androidWebView(CordovaActivity activity) {
        return (WebView) activity.appView.getView();
    }

    /**
     * T is fixed by the caller's assignment, so asking for the wrong plug-in type throws
     * ClassCastException at the caller, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CordovaPlugin> T plugin(CordovaActivity activity, String feature) {
        return (T) activity.appView.getPluginManager().getPlugin(feature);
    }

    /** Runs a plug-in action as the page calls it; the answer holds what its callback has received so far. */
    public static Answer execute(CordovaActivity activity, String feature, String action, JSONArray args) throws JSONException {
        Answer answer = new Answer(activity);
        // execute's boolean return is ignored. A plug-in that answers later leaves answer.result
        // null until it arrives, so callers wait with, for example, waitFor(() -> answer.result !=
        // null).
        plugin(activity, feature).execute(action, args, answer);
        return answer;
    }

    /** Runs the main looper until the condition holds (work posted from other threads), 5 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. A condition still false after 5000 ms just ends the
        // loop without error, so the caller must check the condition again itself.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle() runs everything already queued on the main looper, and yield gives background
            // threads a chance to post more.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // One more idle runs whatever was posted as the condition turned true; it also runs when
        // the condition held from the start.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Denies every permission that tedpermission's activity asks for and closes its notice. */
    public static void denyInTedPermission(Activity caller) {
        // getNextStartedActivity takes the oldest start the app recorded, so tedpermission's
        // activity must be the next one started.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric records activity starts without launching them, so the Intent is built here
        // by hand; setup is where that activity requests its permissions.
        TedPermissionActivity ted = Robolectric.buildActivity(TedPermissionActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(ted).getLastRequestedPermission();
        // One PERMISSION_DENIED (-1) for each requested permission, for example two permissions
        // give {-1, -1}.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        ted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // This idle lets the denial notice appear before the latest dialog is looked up and its
        // negative button clicked.
        Shadows.shadowOf(caller.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(caller.getMainLooper()).idle();
    }

    /** What the page's callback receives. */
    public static class Answer extends CallbackContext {
        /**
         * Only the latest result is kept: each sendPluginResult replaces the one before it.
         */
        public PluginResult result;

        public Answer(CordovaActivity activity) {
            super("test", activity.appView);
        }

        /**
         * With this override, results stay in this object and never pass on to appView.
         */
        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }

        public boolean ok() {
            // getStatus is an int, so it is compared with OK's ordinal; when nothing has been sent
            // yet (null), the answer is not ok.
            return result != null && result.getStatus() == PluginResult.Status.OK.ordinal();
        }

        public String message() {
            if (result == null) {
                return null;
            }
            // String results return their plain text through getStrMessage; every other type
            // returns getMessage's form.
            return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
        }
    }
}
