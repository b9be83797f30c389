/*
 * Checks the static helpers of Util and the D_Media_Dialog alert builder against a started host
 * activity. The debugging check reads the ADB_ENABLED secure setting and raises a two-button
 * warning only when it is on. That warning's positive button opens the developer settings and its
 * negative button finishes the activity. The store helper starts a market VIEW intent and then
 * finishes. The dialog test wires a D_Media_AlertOption callback and confirms that each button
 * passes its own type constant.
 */
package com.cylelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.mn.daemyungresort.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void adbCheckWarnsOnlyWhenAdbIsOn() {
        MainActivity activity = AppHost.start();
        // With the setting at its default no dialog is shown, so getLatestAlertDialog is still
        // null.
        Util.doAdbCheck(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Setting ADB_ENABLED to 1 is what makes the same call show the warning with both buttons
        // visible.
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        Util.doAdbCheck(activity);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = warning.findViewById(android.R.id.message);
        assertEquals("USB디버깅 모드가 활성화 되있는 상태로 예시레저 APP을 사용하실 수 없습니다.", message.getText().toString());
        assertEquals(View.VISIBLE, warning.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.VISIBLE, warning.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // The positive button starts the development settings screen for result rather than
        // plainly, which is why the for-result queue is read.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Pressing the negative button afterwards finishes the activity once the looper has run.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goToStoreOpensTheMarketPageAndFinishes() {
        MainActivity activity = AppHost.start();
        Util.goToStore(activity);
        // The market URI is built from the app's package id, and the activity finishes right after
        // starting it.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.mn.daemyungresort", market.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void containsStrMatchesWholeEntries() {
        // Matching is on whole array entries: b is the start of bc but is not an entry itself, so
        // it is not found.
        assertTrue(Util.containsStr(new String[]{"a", "bc"}, "bc"));
        assertFalse(Util.containsStr(new String[]{"a", "bc"}, "b"));
    }

    @Test
    public void dialogButtonsReachTheCallbackWithTheirType() {
        MainActivity activity = AppHost.start();
        List<String> clicked = new ArrayList<>();
        D_Media_AlertOption option = new D_Media_AlertOption();
        option.setPositive("예");
        option.setNegative("아니오");
        // The callback receives each button's type constant, collected here in click order.
        option.setCallback(clicked::add);
        new D_Media_Dialog().alertDialog(option, activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The looper is drained so any posted callbacks run; the list must then hold the positive
        // type followed by the negative type.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(List.of(D_Media_AlertOption.CALL_BACK_TYPE_POSITIVE, D_Media_AlertOption.CALL_BACK_TYPE_NEGATIVE), clicked);
    }
}
