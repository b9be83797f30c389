/*
 * Static, in-memory state shared by LauncherLinker and the SDK's service; a new process starts
 * with no listener and with test mode off.
 */
package app.launch;

import com.pririra.launcher.LauncherListener;

/** What the SDK's entry leaves for its service: the app's listener and whether it runs on the test server. */
public final class Launcher {
    private static LauncherListener launcherListener;
    /**
     * True only when initPririraSDK was given the development server.
     */
    private static boolean testMode;

    public static LauncherListener getLauncherListener() {
        return launcherListener;
    }

    public static void setLauncherListener(LauncherListener listener) {
        launcherListener = listener;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean test) {
        testMode = test;
    }
}
