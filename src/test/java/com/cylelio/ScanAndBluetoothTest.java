/*
 * Drives the QR scanning and Bluetooth plugins through their Cordova actions and answers each
 * system request they start with a simulated activity result. Every test starts a fresh host
 * activity and calls an action through the call helper. It then inspects the intent started for
 * result, or feeds a result back with ShadowActivity.receiveResult, and checks what reached the
 * Answer. Permission outcomes come either from granting them on the shadow application up front or
 * from AppHost.denyInTedPermission after the action has asked.
 */
package com.cylelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.mn.daemyungresort.MainActivity;

import org.apache.cordova.AppHost;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanAndBluetoothTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = AppHost.start();
    }

    /**
     * Runs the action and then drains the main looper, so work the plugin posted there has run
     * before the caller looks for a started activity or a result.
     */
    private AppHost.Answer call(String feature, String action) throws Exception {
        AppHost.Answer answer = AppHost.execute(activity, feature, action, new JSONArray());
        shadowOf(activity.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void scanStartsZxingAndAnswersWithTheScannedText() throws Exception {
        // The scanner intent is expected only once the camera permission is held; without the
        // grant, the denial test shows the action waiting on the permission prompt instead.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppHost.Answer answer = call("QrReader", "doQrScan");

        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // The reply is matched by IntentIntegrator's request code, and the SCAN_RESULT extra is
        // the text ZXing reads back; ROOM-1204 comes back unchanged as the success message.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ROOM-1204"));
        assertTrue(answer.ok());
        assertEquals("ROOM-1204", answer.message());
    }

    @Test
    public void scanWithoutTextIsCancel() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppHost.Answer answer = call("QrReader", "doQrScan");

        // A cancelled result with no data intent carries no scan text, which the plugin reports as
        // an error with the message cancel.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(answer.ok());
        assertEquals("cancel", answer.message());
    }

    @Test
    public void scanWithCameraDeniedAnswersAnError() throws Exception {
        AppHost.Answer answer = call("QrReader", "doQrScan");
        // The denial is delivered only after the plugin has asked, so the error answer comes from
        // the permission callback, not from execute itself.
        AppHost.denyInTedPermission(activity);
        assertEquals("카메라 권한이 없어 종료됩니다.", answer.message());
        assertFalse(answer.ok());
    }

    @Test
    public void bluetoothEnabledStateIsReported() throws Exception {
        // The default adapter's enabled flag is set on its shadow, so the same action answers
        // success when on and an error with isDisabled when off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(call("CDVBluetooth", "isBlueToothEnabled").ok());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AppHost.Answer off = call("CDVBluetooth", "isBlueToothEnabled");
        assertFalse(off.ok());
        assertEquals("isDisabled", off.message());
    }

    @Test
    public void enableRequestAnswersOkAndCancel() throws Exception {
        AppHost.Answer accepted = call("CDVBluetooth", "doRequestBluetoothEnable");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        // After the enable result is delivered, the looper is drained so the plugin's callback
        // reaches the Answer: RESULT_OK gives success, and RESULT_CANCELED gives an error whose
        // message is that result code, 0.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(accepted.ok());

        AppHost.Answer refused = call("CDVBluetooth", "doRequestBluetoothEnable");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(refused.ok());
        assertEquals("0", refused.message());
    }

    @Test
    public void bluetoothPermissionCheckPassesWithTheBluetoothPermissions() throws Exception {
        // With both Bluetooth permissions already granted, the check answers success directly from
        // the call.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        assertTrue(call("CDVBluetooth", "doBlueToothPermissionCheck").ok());
    }
}
