/*
 * Tests the call-overlay SDK pieces directly on the Robolectric application: LauncherLinker setup
 * and registration, cloud message routing, overlay start, the paging text view, the log switch and
 * service code names. LauncherLinker is built with a listener that appends every result code to
 * results, so each test asserts the sequence of codes it caused. Setup stores the app id and
 * server in ConfigStore and starts FCCIntentService. runStartedService takes that started intent
 * and hands it to the service's onHandleIntent synchronously, since Robolectric does not run
 * started services on its own.
 */
package com.pririra.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.pririra.launcher.fcc.FCCLockServiceActivity;
import com.pririra.launcher.visualars.VARSService;
import com.pririra.util.PririraLog;
import com.pririra.util.PririraTextView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import app.launch.CallConfig;
import app.launch.CallbackHolder;
import app.launch.ConfigStore;
import app.launch.FccServiceStarter;
import app.launch.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallOverlaySdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> results = new ArrayList<>();
    /**
     * The listener ignores the message and keeps only the codes, in the order they arrive.
     */
    private final LauncherLinker linker = new LauncherLinker(app, (code, message) -> results.add(code));

    /**
     * Fails the test unless the next started service is FCCIntentService, then runs that intent
     * through a freshly created instance.
     */
    private void runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FCCIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FCCIntentService.class).create().get().onHandleIntent(started);
    }

    @Test
    public void initKeepsTheSettingsAndRegistersThroughTheService() {
        // The configured server name cannot resolve, so registration fails when the service runs,
        // giving a single registration-fail code.
        linker.initPririraSDK("APP-1", "https://sdk.test.invalid/register");
        ConfigStore configStore = new ConfigStore(app);
        assertEquals("APP-1", configStore.getAppId());
        assertEquals("https://sdk.test.invalid/register", configStore.getServer());
        runStartedService();
        assertEquals(List.of(PririraConstants.PRIRIRA_RESULT_CODE_REGISTRATION_FAIL), results);
    }

    @Test
    public void testServerRegistrationNeedsAnMdn() {
        // The development server constant switches the launcher into test mode, where registration
        // without a number stops with the no-MDN code.
        linker.initPririraSDK("APP-1", PririraConstants.PRIRIRA_DEVELOPMENT_SERVER);
        assertTrue(Launcher.isTestMode());
        runStartedService();
        assertEquals(List.of(PririraConstants.PRIRIRA_RESULT_CODE_NO_MDN), results);
    }

    @Test
    public void registrationPostsToTheKeptServer() throws Exception {
        // Binding to port 0 lets the system pick a free port, which is read back through
        // getAddress to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        List<String> bodies = new ArrayList<>();
        // The handler keeps each request body and replies 200 with a short body, so a registration
        // call reaches its success path.
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "registered".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/";
            new ConfigStore(app).setSdk("APP-1", url);
            // requestFCCRegistration completes within the call: the NONE code and a body holding
            // both the app id and the number are present as soon as it returns.
            linker.requestFCCRegistration("01012345678");
            assertEquals(List.of(PririraConstants.PRIRIRA_RESULT_CODE_NONE), results);
            assertTrue(bodies.get(0).contains("APP-1") && bodies.get(0).contains("01012345678"));
        } finally {
            server.stop(0);
        }
        // After the server stops, the same call cannot connect, so a second code, NETWORK, is
        // appended.
        linker.requestFCCRegistration("01012345678");
        assertEquals(PririraConstants.PRIRIRA_RESULT_CODE_NETWORK, (int) results.get(1));
    }

    @Test
    public void agreementRefusalIsReported() {
        // Agreeing reports nothing; only a refusal adds the agreement-denied code.
        linker.setServiceAgreement("회사", "APP-1", true);
        assertTrue(results.isEmpty());
        linker.setServiceAgreement("회사", "APP-1", false);
        assertEquals(List.of(PririraConstants.PRIRIRA_RESULT_CODE_SERVICE_AGREEMENT_DENIED), results);
    }

    @Test
    public void cloudMessagesCarryingThePayloadGoToTheService() {
        // Routing needs both the receive action and the payload extra: an extra of another name is
        // rejected, and so is the payload under a different action.
        Intent other = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data.title", "x");
        assertFalse(linker.isCloudMessageForFCC(other));
        Intent payload = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(CallbackHolder.unscramble(""), "p");
        assertTrue(linker.isCloudMessageForFCC(payload));
        assertFalse(linker.isCloudMessageForFCC(new Intent("other").putExtras(payload)));

        // The payload intent is passed on to FCCIntentService with its extra intact.
        linker.runPririraService(payload);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FCCIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("p", started.getStringExtra(CallbackHolder.unscramble("")));
    }

    @Test
    public void sendOpensTheOverlayOrWaitsForTheUnlock() {
        Intent payload = new Intent().putExtra("k", "v");
        // With the keyguard unlocked, FccServiceStarter starts VARSService at once.
        new FccServiceStarter(null, app, payload).run();
        assertEquals(VARSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With the keyguard locked, it starts FCCLockServiceActivity instead and no service yet.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        new FccServiceStarter(null, app, payload).run();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(FCCLockServiceActivity.class.getName(), lock.getComponent().getClassName());

        FCCLockServiceActivity activity = Robolectric.buildActivity(FCCLockServiceActivity.class, lock).setup().get();
        // The broadcast the lock activity listens for makes it finish and start the waiting
        // service with the original extras, shown by k still mapping to v.
        app.sendBroadcast(new Intent(CallConfig.decodeXor("")));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals("v", shadowOf(app).getNextStartedService().getStringExtra("k"));
    }

    @Test
    public void textIsSplitIntoPagesThatTurnOnTheirOwn() {
        PririraTextView view = new PririraTextView(app);
        view.setText("0123456789");
        // Sizes are given in line heights so the page counts do not depend on the font: a box 400
        // wide and four line heights tall gives four pages for these ten characters.
        int lineHeight = view.getLineHeight();
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4 * lineHeight, View.MeasureSpec.EXACTLY));
        assertEquals(4, PririraTextView.getPages(view).size());

        // With an interval argument of 1, idling the looper 1100 milliseconds after the first draw
        // leaves the view on page 1.
        view.setAutoPageScroll(true, 1);
        view.draw(new Canvas(Bitmap.createBitmap(400, 4 * lineHeight, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(1, PririraTextView.getPage(view));
    }

    @Test
    public void pagesFollowTheViewsSizeAndText() {
        PririraTextView view = new PririraTextView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText("0123456789");
        int lineHeight = view.getLineHeight();
        // Measured with unlimited height and laid out at its own size, the text fits on a single
        // page.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 400, view.getMeasuredHeight());
        assertEquals(1, PririraTextView.getPages(view).size());

        // A height of one and a half line heights yields ten pages for the ten characters.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3 * lineHeight / 2, View.MeasureSpec.EXACTLY));
        assertEquals(10, PririraTextView.getPages(view).size());

        // Shortening the text while on page 9 puts the view back on page 0 at the next draw rather
        // than leaving it past the end.
        PririraTextView.setPage(view, 9);
        view.setText((CharSequence) "01");
        view.draw(new Canvas(Bitmap.createBitmap(400, view.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(0, PririraTextView.getPage(view));
    }

    @Test
    public void logFollowsTheSwitchAndKeepsTheBuffer() {
        // debugOn gates d: off drops the line, on prints it, and setForcedEnable prints even with
        // debugOn false; both switches are set back to off so later tests start from the same
        // state.
        PririraLog.debugOn(false);
        PririraLog.d("SdkLog", "off");
        PririraLog.debugOn(true);
        PririraLog.d("SdkLog", "on");
        PririraLog.setForcedEnable(true);
        PririraLog.debugOn(false);
        PririraLog.d("SdkLog", "forced");
        PririraLog.setForcedEnable(false);
        PririraLog.debugOn(false);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkLog")) {
            logged.add(item.msg);
        }
        assertEquals(List.of("on", "forced"), logged);

        // setDebuMessage appends to a kept buffer, so a then b end it with ab, and
        // clearDebugMessage leaves null rather than an empty string.
        PririraLog.setDebuMessage("a");
        PririraLog.setDebuMessage("b");
        assertTrue(PririraLog.getDebugMessage().endsWith("ab"));
        PririraLog.clearDebugMessage();
        assertNull(PririraLog.getDebugMessage());
    }

    @Test
    public void serviceCodesNameTheirService() {
        CallQuestServiceInfo info = new CallQuestServiceInfo();
        // A code with no known service, 42 here, has no name, while CQSERVICE_CODE_WV is kept as
        // given and does get a name.
        info.setServiceCode(42);
        assertNull(info.getServiceString());
        info.setServiceCode(CallQuestServiceInfo.CQSERVICE_CODE_WV);
        assertEquals(CallQuestServiceInfo.CQSERVICE_CODE_WV, info.getServiceCode());
        assertEquals(LauncherLinker.decodeText(""), info.getServiceString());
    }
}
