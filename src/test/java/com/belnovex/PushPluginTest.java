/*
 * Robolectric tests that start MainActivity and call BelnoVexPlugin actions through
 * AppHost.execute, as the web page would. They check that tags and identities round-trip and that
 * a repeated removal is refused. They check that a stored push can be read and marked read, with
 * the report counting it. They also check that empty or missing arguments are refused with fixed
 * messages, and that the display flags round-trip.
 */
package com.belnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mn.daemyungresort.MainActivity;

import org.apache.cordova.AppHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushPluginTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        // A fresh activity for each test, so each test talks to a newly started plugin.
        activity = AppHost.start();
    }

    private AppHost.Answer call(String action, String... keysAndValues) throws Exception {
        JSONObject params = new JSONObject();
        // Arguments pair up as key, value: call("setTag", "tag", "vip") sends [{"tag":"vip"}], and
        // no pairs send [{}]. An odd count would fail on keysAndValues[i + 1].
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return AppHost.execute(activity, "BelnoVexPlugin", action, new JSONArray().put(params));
    }

    private JSONObject deviceInfo() throws Exception {
        return new JSONObject(call("getDeviceInfo").message());
    }

    @Test
    public void deviceTagsAndIdentityAreKeptByThePushService() throws Exception {
        assertTrue(call("setDevice").ok());
        // Cleared first, so the tag list holds only what this test adds.
        call("removeAllTag");
        assertTrue(call("setTag", "tag", "vip").ok());
        assertEquals("[\"vip\"]", new JSONObject(call("getTag").message()).getJSONArray("tags").toString());
        assertTrue(call("getAllTag").message().contains("vip"));
        assertTrue(call("removeTag", "tag", "vip").ok());
        // Removing the same tag again fails, which shows the first removal really took it out.
        assertFalse(call("removeTag", "tag", "vip").ok());
        call("setTag", "tag", "a");
        call("removeAllTag");
        assertEquals(0, deviceInfo().getJSONArray("tags").length());

        assertTrue(call("setIdentity", "identity", "member-9").ok());
        assertEquals("member-9", deviceInfo().getString("identity"));
        assertTrue(call("removeIdentity").ok());
        // Identity follows the same rule: a second removal finds none and fails.
        assertFalse(call("removeIdentity").ok());

        // The answer echoes the given message text.
        assertTrue(call("setUniqueIdentity", "uniqueIdentity", "U-1", "isReceiveMessage", "true", "message", "환영합니다").message().contains("환영합니다"));
        call("setPushAlive", "isAlive", "false");
        // Both settings read the isAlive key.
        call("setAdvertisePushEnable", "isAlive", "true");
        JSONObject info = deviceInfo();
        assertEquals("U-1", info.getString("uniqueIdentity"));
        assertFalse(info.getBoolean("pushAlive"));
        assertTrue(info.getBoolean("advertisePushEnable"));
        // Expects registered after setDevice ran at the start.
        assertTrue(info.getBoolean("registered"));
    }

    @Test
    public void deliveredMessagesAreReadAndReported() throws Exception {
        // Another app is in front, so the push is stored and posted rather than handed to the
        // page.
        PushReceiptTest.inFront("com.other.app", "com.other.app.Main", true);
        PushReceiptTest.push("p-1", "안내", "체크인");

        // An unknown index fails, and so does checkPush with push type A for a message stored as
        // T.
        assertFalse(call("getPushContent", "messageIdx", "p-2", "pushType", "T").ok());
        assertFalse(call("checkPush", "messageIdx", "p-1", "pushType", "A", "labelCode", "").ok());
        JSONObject content = new JSONObject(call("getPushContent", "messageIdx", "p-1", "pushType", "T").message());
        assertEquals("체크인", content.getString("message"));
        assertFalse(content.getBoolean("read"));

        // Counted relative to the value before, so the check holds whatever the report started at.
        int readBefore = new JSONObject(call("getAppReport").message()).getInt("read");
        assertTrue(call("checkPush", "messageIdx", "p-1", "pushType", "T", "labelCode", "").ok());
        JSONObject latest = new JSONObject(call("getPushContentLatest").message());
        assertTrue(latest.getBoolean("read"));
        JSONObject report = new JSONObject(call("getAppReport").message());
        assertEquals(readBefore + 1, report.getInt("read"));
    }

    @Test
    public void emptyOrMissingArgumentsAreRefusedWithoutACall() throws Exception {
        // The messages must match exactly, trailing space included.
        assertEquals("태그 값이 없습니다. ", call("setTag", "tag", "").message());
        assertEquals("태그 값이 없습니다. ", call("removeTag", "tag", "").message());
        assertEquals("identity 값이 없습니다. ", call("setIdentity", "identity", "").message());
        assertEquals("푸시 메세지 번호가 없습니다. ", call("getPushContent", "messageIdx", "", "pushType", "T").message());
        assertEquals("푸시 메세지 모드가 없습니다. ", call("getPushContent", "messageIdx", "p-1", "pushType", "").message());
        // With no key at all, the call fails and names the missing key.
        AppHost.Answer missing = call("setTag");
        assertFalse(missing.ok());
        assertTrue(missing.message().contains("tag"));
    }

    @Test
    public void displaySettingsRoundTripAndUnknownActionsFail() throws Exception {
        assertEquals("false", call("getIsMessageShow").message());
        // "TRUE" in capitals still reads back as "true".
        call("setIsMessageShow", "isMsgShow", "TRUE");
        assertEquals("true", call("getIsMessageShow").message());
        call("setIsMessageAutoReadCheck", "isMsgAutoReadCheck", "true");
        assertEquals("true", call("getIsMessageAutoReadCheck").message());
        // Any text other than true, such as "no", stores false, while an empty value is refused.
        call("setIsMessageAutoReadCheck", "isMsgAutoReadCheck", "no");
        assertEquals("false", call("getIsMessageAutoReadCheck").message());
        assertFalse(call("setIsMessageShow", "isMsgShow", "").ok());

        // Unknown actions fail instead of being ignored.
        assertFalse(call("unknownAction").ok());
    }
}
