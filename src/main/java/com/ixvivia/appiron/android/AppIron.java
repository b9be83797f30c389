/*
 * Authenticates the app through native code and holds the binding to the local AppIronService. It
 * is a lazily created singleton. The constructor reads the package name and a version string from
 * the PackageManager. authenticateApp checks its thread and arguments, binds the service, and
 * calls the native authAppWithService. It then reads a four-digit code from the start of the
 * returned string: code 0 returns the native session id and token, and any other code unbinds the
 * service and throws AppIronException. AppIronConnection updates the bound flag and the service
 * reference through the static setters.
 */
package com.ixvivia.appiron.android;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ixvivia.appiron.android.binding.AppIronConnection;
import com.ixvivia.appiron.android.service.AppIronService;
import com.ixvivia.appiron.android.service.IAppIronService;

import java.security.InvalidParameterException;

public class AppIron {
    /**
     * The code that authenticateApp treats as success when it reads the four-digit prefix.
     */
    private static final int RESULT_OK_CODE = 0;

    private static final int STATE_UNBOUND = 0;

    private static final int STATE_BOUND = 1;

    private static final String EMPTY_TEXT = "";

    private static final String EMPTY_KEY = "";

    private final Context appContext;

    private AppIron(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any Activity that is passed in.
        appContext = context.getApplicationContext();
        PackageInfo packageInfo = null;
        try {
            // If the lookup throws, packageName and appVersion stay null and are handed to the
            // native calls as null.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.packageName = packageInfo.packageName;
            // Joins versionName and versionCode with a decoded separator.
            this.appVersion = packageInfo.versionName + AppIronResult.decodeText("") + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static AppIron instance = null;
    private String appVersion;
    private String packageName;

    /**
     * The context is used only on the first call; the contexts of later calls are ignored.
     */
    public static synchronized AppIron getInstance(Context context) {
        if (instance == null) {
            instance = new AppIron(context);
        }

        return instance;
    }

    /**
     * @param appKey application key.
     * @return result string of the native authentication.
     */
    @Deprecated
    public synchronized String authenticateDeprecated(String appKey) {
        // Uses 30 for both the connect and the read timeout, with the ids read in the constructor.
        return authApp(appContext, appKey, packageName, appVersion, 30, 30);
    }

    /**
     * @param appKey application key.
     * @param timeOut minimum value is 1 and maximum value is 60, both inclusive.
     * @return result string of the native authentication.
     */
    @Deprecated
    public synchronized String authenticateWithTimeout(String appKey, int timeOut) {
        // The range is inclusive: 1 and 60 pass, while 0 or 61 throw.
        if (timeOut < 1 || timeOut > 60) {
            throw new RuntimeException(AppIronResult.decodeText(""));
        }

        return authApp(appContext, appKey, packageName, appVersion, timeOut, timeOut);
    }

    @Deprecated
    public synchronized String authenticateWithIds(String appKey, String packageName, String appVersion) {
        // The parameters shadow the fields, so the caller's ids are used in place of those read
        // from the PackageManager.
        return authApp(appContext, appKey, packageName, appVersion, 30, 30);
    }

    /**
     * Must not be called on the main thread.
     * @param appKey
     * @param timeOut
     * @return AppIronResult when the result code is 0
     * @throws AppIronException when the result code is not 0
     */
    public synchronized AppIronResult authenticateApp(String appKey, int timeOut)
            throws AppIronException {
        // Rejects calls made on the main thread by comparing the current thread's looper with the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException(AppIronResult.decodeText(""));
        }

        if (appKey == null || appKey.length() == 0) {
            throw new InvalidParameterException(AppIronResult.decodeText(""));
        }

        if (timeOut < 1 || timeOut > 60) {
            throw new InvalidParameterException(AppIronResult.decodeText(""));
        }

        // bindService is asynchronous, so bound becomes true only later, in
        // AppIronConnection.onServiceConnected; the native call below may start before the
        // connection exists.
        bindAppIronService();

        // Passes the singleton as the last argument; once it is constructed, that is the same
        // object as this.
        String service_result = authAppWithService(appContext, appKey, packageName, appVersion, timeOut, timeOut, instance);
        // The first four characters are the code, for example "1103..." gives 1103. A reply
        // shorter than four characters throws StringIndexOutOfBoundsException, and non-digits
        // throw NumberFormatException.
        final int code = Integer.parseInt(service_result.substring(0, 4));
        // On success the service stays bound for later calls; only failures unbind it.
        if (code == RESULT_OK_CODE) {
            return new AppIronResult(getSessionId(), getToken());
        } else {

            unbindAppIronService();

            // Integer division groups codes 1100 to 1199, for example 1103 / 100 = 11. Their
            // message is formatted from the text after the four-digit prefix.
            if (code / 100 == 11) {
                // Custom Message
                throw new AppIronException(code, String.format(AppIronResult.decodeText(""), service_result.substring(4)));
            }

            if (code == 8000) {
                throw new AppIronException(code, AppIronResult.decodeText(""));
            }

            // Codes 9001 to 9004 each get their own message; every other code falls to default.
            switch (code) {

                case 9001:
                    throw new AppIronException(code, AppIronResult.decodeText(""));
                case 9002:
                    throw new AppIronException(code, AppIronResult.decodeText(""));
                case 9003:
                    throw new AppIronException(code, AppIronResult.decodeText(""));
                case 9004:
                    throw new AppIronException(code, AppIronResult.decodeText(""));
                default:
                    throw new AppIronException(code, AppIronResult.decodeText(""));
            }
        }
    }

    /**
     * Volatile because the connection callback writes it on the main thread while authenticateApp
     * reads it on a worker thread.
     */
    private volatile boolean bound = false;

    /**
     * A single connection object per instance, so unbindService receives the same object that
     * bindService registered.
     */
    private final ServiceConnection serviceConnection = new AppIronConnection(this);
    /**
     * For internal communication with AppIronService
     */
    private IAppIronService service;

    public IAppIronService getAppIronService() {
        return this.service;
    }

    /**
     * AppIronConnection calls this static setter; it returns the value it stored.
     */
    public static IAppIronService setService(AppIron iron, IAppIronService service) {
        iron.service = service;
        return service;
    }

    public boolean isAppIronServiceBound() {
        return bound;
    }

    public static boolean setBound(AppIron iron, boolean bound) {
        iron.bound = bound;
        return bound;
    }

    /**
     * Skips binding while bound; BIND_AUTO_CREATE creates the service if it is not running.
     */
    private void bindAppIronService() {
        final Intent serviceIntent;
        if (!bound) {
            serviceIntent = new Intent(appContext, AppIronService.class);

            appContext
                    .getApplicationContext()
                    .bindService(
                            serviceIntent,
                            this.serviceConnection,
                            Context.BIND_AUTO_CREATE
                    );
        }
    }

    /**
     * Clears the flag here because Android does not call onServiceDisconnected for an explicit
     * unbind.
     */
    private void unbindAppIronService() {
        if (bound) {
            appContext
                    .getApplicationContext()
                    .unbindService(
                            serviceConnection
                    );
            bound = false;
        }
    }

    /**
     * The native methods resolve against the libraries loaded in the static initializer below.
     */
    public native String authApp(Context context, String password, String pkgName, String pkgVersion, int connTMO, int readTMO);
    @Deprecated
    public native String registDevice(Context context, String deviceId, String pwd);
    @Deprecated
    public native String getAppIronDeviceId(Context context);
    @Deprecated
    public native String internalAuthApp(Context context);
    public native String authAppWithService(Context context, String password, String pkgName, String pkgVersion, int connTMO, int readTMO, AppIron service);

    public native static boolean IIIIIiIiii();
    public native String getSessionId();
    public native String getToken();
    static {
        // Runs once, when the class loads and before any native method can be called; a missing
        // library throws UnsatisfiedLinkError.
        System.loadLibrary(AppIronResult.decodeText(""));
        System.loadLibrary(EMPTY_KEY);
    }
}
