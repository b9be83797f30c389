/*
 * Starts the host activity and reads back the Cordova plugin registry and the last URL loaded into
 * its Android WebView, checking that five feature names are registered and that the start page is
 * Util.DOMAIN.
 */
package com.mn.daemyungresort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylelio.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.AppHost;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersTheFivePluginsAndLoadsThePage() {
        MainActivity activity = AppHost.start();

        List<String> features = new ArrayList<>();
        // Each PluginEntry's service is the feature name JavaScript calls the plugin by;
        // containsAll still passes when further entries are registered.
        for (PluginEntry entry : AppHost.webView(activity).getPluginManager().getPluginEntries()) {
            features.add(entry.service);
        }
        String loaded = Shadows.shadowOf(AppHost.androidWebView(activity)).getLastLoadedUrl();
        System.out.println("MainActivity started; plug-ins registered: " + features + "; page loaded: " + loaded);
        assertTrue(features.containsAll(List.of("AppIronPlugin", "QrReader", "CDVBluetooth", "DeviceInfoExtend", "BelnoVexPlugin")));
        assertEquals(Util.DOMAIN, loaded);
    }
}
