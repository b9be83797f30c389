/*
 * Checks the device-check plugin and its bound service under Robolectric. A host activity is
 * started through AppHost, the plugin is looked up by its feature name, and actions are fed to
 * execute with a recording Answer. The first test follows a failing doCheck into its refusal
 * dialog and on to the activity finishing. The last test binds the service directly and calls run
 * both through Stub.asInterface and through the proxy class.
 */
package com.cylelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.IBinder;
import android.widget.TextView;

import com.ixvivia.appiron.android.binding.AppIronServiceProxy;
import com.ixvivia.appiron.android.service.AppIronService;
import com.ixvivia.appiron.android.service.IAppIronService;
import com.mn.daemyungresort.MainActivity;

import org.apache.cordova.AppHost;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IntegrityTest {

    @Test
    public void doCheckShowsTheRefusalAndItsButtonClosesTheApp() throws Exception {
        MainActivity activity = AppHost.start();
        CordovaPlugin plugin = AppHost.plugin(activity, "AppIronPlugin");

        AppHost.Answer answer = new AppHost.Answer(activity);
        assertTrue(plugin.execute("doCheck", new JSONArray(), answer));
        // execute returns before the dialog exists, so the test waits until Robolectric has
        // recorded an alert; reading the Answer earlier could find no result yet.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(answer.ok());
        // The refusal reaches the web side as an error carrying the code 1100 before the user has
        // touched the dialog.
        assertEquals("1100", answer.message());

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = alert.findViewById(android.R.id.message);
        assertEquals("네트워크에 연결할 수 없습니다. 잠시 후 다시 시도해주세요.", message.getText().toString());
        assertEquals("종료", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Only the negative button's click finishes the activity; waitFor covers any hand-off to
        // the main looper before isFinishing is read.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        MainActivity activity = AppHost.start();
        // Any action other than doCheck makes execute return false, which Cordova treats as an
        // unknown action.
        assertFalse(AppHost.plugin(activity, "AppIronPlugin").execute("other", new JSONArray(), new AppHost.Answer(activity)));
    }

    @Test
    public void serviceRunsTheNativeCheckLocallyAndThroughTheProxy() throws Exception {
        // onBind hands out the service's binder without a ServiceConnection, so the local and the
        // proxy call paths can both be tried on the same object.
        IBinder binder = Robolectric.buildService(AppIronService.class).create().get().onBind(new Intent());

        IAppIronService local = IAppIronService.Stub.asInterface(binder);
        // The binder lives in the same process, so asInterface returns the local implementation
        // rather than a proxy; the last line forces the proxy path by wrapping the binder
        // explicitly, and run gives false on both paths.
        assertFalse(local instanceof AppIronServiceProxy);
        assertFalse(local.run());
        assertFalse(new AppIronServiceProxy(binder).run());
    }
}
