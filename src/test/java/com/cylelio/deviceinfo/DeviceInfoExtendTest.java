/*
 * Runs the DeviceInfoExtend plugin's actions against a started host activity: device info,
 * external browser, clipboard, exit, location and the required-permission flow. Actions go through
 * the call helper, which waits until the Answer holds a result. Tests that must first act on a
 * dialog or a permission prompt use AppHost.execute directly and wait or deny afterwards. The
 * permission flow keeps its state in the app's private shared preferences, where agree_state
 * records the terms choice and check_agree_state is cleared once the terms are agreed. A later
 * check with both flags false asks for the phone permission without showing the terms.
 */
package com.cylelio.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.mn.daemyungresort.MainActivity;
import com.pririra.launcher.FCCIntentService;
import com.pririra.launcher.PririraConstants;

import app.launch.Launcher;

import org.apache.cordova.AppHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoExtendTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = AppHost.start();
    }

    /**
     * Waits until the plugin has sent a result, so callers can read result or message straight
     * away.
     */
    private AppHost.Answer call(String action, JSONArray args) throws Exception {
        AppHost.Answer answer = AppHost.execute(activity, "DeviceInfoExtend", action, args);
        AppHost.waitFor(() -> answer.result != null);
        return answer;
    }

    /**
     * Opens the same preferences file the plugin writes; tests read it to see the terms choice and
     * seed it to start from an earlier one.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("com.mn.daemyungresort_shared", Context.MODE_PRIVATE);
    }

    @Test
    public void deviceInfoExitBrowserAndClipboard() throws Exception {
        // getDeviceInfo answers with a JSON object in the message; the values checked are those of
        // this test build, SDK 35 and version code 68.
        JSONObject info = new JSONObject(call("getDeviceInfo", new JSONArray()).result.getMessage());
        assertEquals(35, info.getInt("androidSdkVersion"));
        assertEquals(68, info.getInt("appVersionCode"));
        assertEquals("android", info.getString("storeName"));

        // openExternalBrowser and doExit are given a null callback and do not answer through it;
        // the started VIEW intent carries the given address as its data.
        AppHost.plugin(activity, "DeviceInfoExtend").execute("openExternalBrowser", new JSONArray().put("https://m.stayplace.example/event"), null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://m.stayplace.example/event", view.getDataString());

        // The copied string becomes the first item of the primary clip, while an empty argument
        // array is answered with an error.
        assertTrue(call("copyToClipboard", new JSONArray().put("RESV-77")).ok());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("RESV-77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(call("copyToClipboard", new JSONArray()).ok());

        AppHost.plugin(activity, "DeviceInfoExtend").execute("doExit", new JSONArray(), null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationFromAnEnabledProvider() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With permissions granted but no provider enabled and no fix, the action answers 0
        // instead of a position.
        assertEquals("0", call("getCurrentLocation", new JSONArray()).message());

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.25);
        // Enabling the GPS provider and simulating a fix makes the next call answer latitude and
        // longitude as JSON, here 37.5 and 127.25, compared exactly with a delta of 0.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(here);
        JSONObject located = new JSONObject(call("getCurrentLocation", new JSONArray()).result.getMessage());
        assertEquals(37.5, located.getDouble("latitude"), 0);
        assertEquals(127.25, located.getDouble("longitude"), 0);
    }

    @Test
    public void locationDeniedAnswersZero() throws Exception {
        // Executed without the helper because the answer only arrives after the location
        // permission is refused; waiting first would block before the denial is delivered.
        AppHost.Answer answer = AppHost.execute(activity, "DeviceInfoExtend", "getCurrentLocation", new JSONArray());
        AppHost.denyInTedPermission(activity);
        AppHost.waitFor(() -> answer.result != null);
        assertFalse(answer.ok());
        assertEquals("0", answer.message());
    }

    @Test
    public void agreeingToTheTermsLeadsToTheOverlayPrompt() throws Exception {
        // Phone permissions are granted and no choice is stored, so the first thing shown is the
        // terms dialog, found as the latest plain Dialog rather than as an AlertDialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        AppHost.Answer answer = AppHost.execute(activity, "DeviceInfoExtend", "doRequiredPermissionCheck", new JSONArray());

        Dialog terms = ShadowDialog.getLatestDialog();
        // Accepting stores agree_state true and check_agree_state false, and then raises the
        // overlay permission AlertDialog.
        terms.findViewById(com.pririra.launcher.R.id.popup_btn_yes).performClick();
        assertTrue(prefs().getBoolean("agree_state", false));
        assertFalse(prefs().getBoolean("check_agree_state", true));

        AlertDialog overlay = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button starts the system overlay settings screen for result, and the Answer
        // reports success.
        overlay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        assertTrue(answer.ok());
    }

    @Test
    public void agreedUserWithOverlayStartsTheSdk() throws Exception {
        // Seeding agree_state true and allowing overlays skips both dialogs, so the check answers
        // success and starts FCCIntentService.
        prefs().edit().putBoolean("agree_state", true).commit();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        ShadowSettings.setCanDrawOverlays(true);

        assertTrue(call("doRequiredPermissionCheck", new JSONArray()).ok());
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(FCCIntentService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void decliningTellsTheSdkAndStillAsksForThePhonePermission() throws Exception {
        int[] sdkResult = new int[1];
        // The launcher listener captures the SDK result code; declining the terms reports the
        // agreement-denied code there.
        Launcher.setLauncherListener((code, message) -> sdkResult[0] = code);
        AppHost.Answer answer = AppHost.execute(activity, "DeviceInfoExtend", "doRequiredPermissionCheck", new JSONArray());

        ShadowDialog.getLatestDialog().findViewById(com.pririra.launcher.R.id.popup_btn_no).performClick();
        // Declining stores agree_state false and still moves on to the phone permission prompt,
        // whose refusal answers the closing message and finishes the activity.
        assertFalse(prefs().getBoolean("agree_state", true));
        assertEquals(PririraConstants.PRIRIRA_RESULT_CODE_SERVICE_AGREEMENT_DENIED, sdkResult[0]);

        AppHost.denyInTedPermission(activity);
        assertEquals("필수권한 허용을 하지않아 앱을 종료합니다.", answer.message());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaterCheckAfterDecliningAsksForThePhonePermissionAgain() throws Exception {
        // With both flags stored as false, the check goes straight to the phone permission prompt
        // with no terms dialog to answer, and refusing gives the same closing message.
        prefs().edit().putBoolean("agree_state", false).putBoolean("check_agree_state", false).commit();
        AppHost.Answer answer = AppHost.execute(activity, "DeviceInfoExtend", "doRequiredPermissionCheck", new JSONArray());
        AppHost.denyInTedPermission(activity);
        assertEquals("필수권한 허용을 하지않아 앱을 종료합니다.", answer.message());
    }
}
