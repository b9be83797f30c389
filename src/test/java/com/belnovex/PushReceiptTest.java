/*
 * Robolectric tests for the route a push takes after IntentService receives it. The route depends
 * on which app is in front and whether the screen is on: a posted notification with stored values,
 * a JavaScript call into the page, or PushAlertActivity. The tests also follow the alert's
 * buttons, a notification tap, and extras handed over before Cordova starts. They check that SDK
 * payloads and new tokens go to FCCIntentService.
 */
package com.belnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.NetworkUtility;
import com.belnovex.cordova.BelnoVexPlugin;
import com.belnovex.plugin.PushAlertActivity;
import com.belnovex.plugin.PushHandlerActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.mn.daemyungresort.IntentService;
import com.mn.daemyungresort.MainActivity;
import com.pririra.launcher.FCCIntentService;

import java.util.List;

import app.launch.CallbackHolder;

import org.apache.cordova.AppHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's own shared preferences file, so tests can set its flags and read what a push
     * stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.mn.daemyungresort_shared", Context.MODE_PRIVATE);

    /**
     * Fakes the front task and the screen state that push routing reads; e.g. another package in
     * front with the screen on leads to a notification.
     */
    static void inFront(String packageName, String className, boolean screenOn) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, className);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(screenOn);
    }

    static void push(String messageIdx, String title, String message) {
        // An empty imgUrl value means no image.
        push(messageIdx, title, message, "");
    }

    static void push(String messageIdx, String title, String message, String imageUrl) {
        IntentService service = Robolectric.buildService(IntentService.class).create().get();
        // The fields go in as data.* keys. The code JSON's PT gives the push type, which the first
        // test finds stored as "T".
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm").addData("data.msgTag", messageIdx)
                .addData("data.code", "{\"PT\":\"T\"}").addData("data.title", title).addData("data.message", message)
                .addData("data.cd1", "c1").addData("data.imgUrl", imageUrl).build());
    }

    private boolean read(String messageIdx) {
        // A one-slot array is used because the anonymous listener can only capture an effectively
        // final local.
        JSONObject[] content = new JSONObject[1];
        BelnoVexManager.getInstance(app).getPushContent(messageIdx, "T", new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                content[0] = obj;
            }

            @Override
            public void onError(String code, String message) {
            }
        });
        // Relies on getPushContent answering before it returns. If onError ran instead, content[0]
        // stays null and the test fails here.
        return content[0].optBoolean("read");
    }

    @Test
    public void pushWhileAnotherAppIsInFrontPostsANotificationAndStoresTheValues() throws Exception {
        MainActivity activity = AppHost.start();
        inFront("com.other.app", "com.other.app.Main", true);
        // The %20 in the message arrives as a space in both the notification and the stored JSON.
        push("m-1", "예약 안내", "체크인%20시간", "https://m.stayplace.example/img/lobby.jpg");
        assertEquals("https://m.stayplace.example/img/lobby.jpg", AppHost.execute(activity, "BelnoVexPlugin", "getImageUrl", new JSONArray()).message());

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("예약 안내", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("체크인 시간", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("m-1", prefs.getString("str_messageIdx", ""));
        assertEquals("T", prefs.getString("str_pushType", ""));
        JSONObject stored = new JSONObject(prefs.getString("json_message", ""));
        assertEquals("체크인 시간", stored.getString("message"));
        // data.cd1 is stored as custom1.
        assertEquals("c1", stored.getString("custom1"));

        // A later push replaces the kept image URL.
        push("m-6", "안내", "본문", "https://m.stayplace.example/img/pool.jpg");
        assertEquals("https://m.stayplace.example/img/pool.jpg", AppHost.execute(activity, "BelnoVexPlugin", "getImageUrl", new JSONArray()).message());
    }

    @Test
    public void pushWhileTheAppIsInFrontReachesThePage() {
        MainActivity activity = AppHost.start();
        // Auto read is on, so delivery to the page also marks the message read.
        prefs.edit().putBoolean("isMessageAutoReadCheck", true).commit();
        inFront("com.mn.daemyungresort", "com.mn.daemyungresort.MainActivity", true);
        push("m-2", "안내", "it's");
        // The page load is posted to the main looper; idling runs it before the URL is checked.
        shadowOf(activity.getMainLooper()).idle();

        String loaded = shadowOf(AppHost.androidWebView(activity)).getLastLoadedUrl();
        assertTrue(loaded.startsWith("javascript:onNotification('"));
        // The apostrophe arrives escaped as \' so it cannot end the quoted JavaScript argument
        // early.
        assertTrue(loaded.contains("it\\'s"));
        assertTrue(read("m-2"));
        // With the app in front, no notification is posted.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void pushWithTheScreenOffShowsTheAlertWhenEnabled() {
        // The alert shows only when isMessageShow is set and the screen is off.
        prefs.edit().putBoolean("isMessageShow", true).commit();
        inFront("com.mn.daemyungresort", "com.mn.daemyungresort.MainActivity", false);
        push("m-3", "안내", "객실 준비 완료");

        // The alert receives title and message as the title and msg extras.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(PushAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("안내", alert.getStringExtra("title"));
        assertEquals("객실 준비 완료", alert.getStringExtra("msg"));
    }

    @Test
    public void extrasHandedOnBeforeCordovaStartsReachThePageOnItsNextCall() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("message", "객실 준비 완료");
        // Handed over before any activity exists; the page receives the extras only after startup,
        // on the next plugin call.
        new BelnoVexPlugin().sendExtras(extras);
        MainActivity activity = AppHost.start();
        // Any action would do here; the call only gives the held extras a chance to be delivered.
        AppHost.execute(activity, "BelnoVexPlugin", "getIsMessageShow", new JSONArray());
        shadowOf(activity.getMainLooper()).idle();
        String loaded = shadowOf(AppHost.androidWebView(activity)).getLastLoadedUrl();
        assertTrue(loaded.startsWith("javascript:onNotification('") && loaded.contains("객실 준비 완료"));
    }

    @Test
    public void callOverlayPayloadsGoToTheSdkAndTokensStartItAfterAgreement() {
        IntentService service = Robolectric.buildService(IntentService.class).create().get();
        // A message carrying the SDK key goes to FCCIntentService with the same extra and leaves
        // the app's preferences empty.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm").addData(CallbackHolder.unscramble(""), "payload").build());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FCCIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("payload", started.getStringExtra(CallbackHolder.unscramble("")));
        assertTrue(prefs.getAll().isEmpty());

        service.onNewToken("token-1");
        // Without agree_state a new token starts nothing; once it is true, the next token starts
        // FCCIntentService.
        assertNull(shadowOf(app).getNextStartedService());
        prefs.edit().putBoolean("agree_state", true).commit();
        service.onNewToken("token-2");
        assertEquals(FCCIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void alertShowsThePushAndConfirmReadsItAndOpensTheApp() {
        inFront("com.other.app", "com.other.app.Main", true);
        push("m-4", "안내", "본문");
        // Set after the push, so the flag is on when the confirm runs.
        prefs.edit().putBoolean("isMessageAutoReadCheck", true).commit();

        Intent intent = new Intent(app, PushAlertActivity.class).putExtra("title", "안내").putExtra("msg", "본문");
        PushAlertActivity activity = Robolectric.buildActivity(PushAlertActivity.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("안내", shadowOf(dialog).getTitle().toString());
        assertEquals("본문", shadowOf(dialog).getMessage().toString());

        // Confirm marks the message read, opens MainActivity and finishes the alert activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(read("m-4"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertCloseOnlyCloses() {
        Intent intent = new Intent(app, PushAlertActivity.class).putExtra("title", "안내").putExtra("msg", "본문");
        PushAlertActivity activity = Robolectric.buildActivity(PushAlertActivity.class, intent).setup().get();
        // The negative button only finishes the activity; no other activity is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationTapReadsTheMessageOpensTheAppAndClearsNotifications() {
        inFront("com.other.app", "com.other.app.Main", true);
        push("m-5", "안내", "본문");
        // Auto read is turned on before the tap.
        prefs.edit().putBoolean("isMessageAutoReadCheck", true).commit();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

        // Started with no extras, so the message it marks read, m-5, can only come from what the
        // push stored.
        ActivityController<PushHandlerActivity> controller = Robolectric.buildActivity(PushHandlerActivity.class).setup();
        assertTrue(read("m-5"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // After the tap, no notification is left.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
