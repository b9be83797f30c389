/*
 * A Cordova plugin that answers JavaScript actions: it reports device and build facts, closes the
 * app, opens URLs externally, copies text to the clipboard and returns a location. Its largest
 * part is a start-up gate built around doRequiredPermissionCheck. That method reads two agreement
 * flags from the app's private preferences and may show a terms dialog. It then branches by API
 * level to request the phone permission through TedPermission and may prompt for the overlay
 * permission. initPririraSDK is called only where the terms were accepted and every check has
 * passed.
 */
package com.cylelio.deviceinfo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Button;

import com.pririra.launcher.LauncherLinker;
import com.cylelio.GPSTracker;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mn.daemyungresort.BuildConfig;
import com.mn.daemyungresort.R;
import com.mn.daemyungresort.pririra.SonoPririRaConstants;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * One instance holds a lazily built launcher linker and, once doRequiredPermissionCheck has run,
 * the preference store. Later actions on the same plugin reuse both.
 */
public class DeviceInfoExtend extends CordovaPlugin {

    /**
     * Reported as storeName by getDeviceInfo. It is neither final nor private, so code in the same
     * package can change it.
     */
    String STORE_NAME = "android";

    private LauncherLinker _launcherLinker;
    /**
     * Assigned only in doRequiredPermissionCheck. checkPermission's grant listener reads it, and
     * every call to checkPermission is reached through that method, so it is set by then.
     */
    private SharedPreferences _preference;
    /**
     * Shared by both agreement buttons. Each button writes two flags and then calls apply, which
     * saves asynchronously.
     */
    private SharedPreferences.Editor _prefEditor;

    public DeviceInfoExtend() {
        Timber.tag("PririRaTest").d(" >> DeviceInfoExtend constructor call");
    }


    /**
     * Returns false for an unknown action, so Cordova reports it as invalid; doExit and
     * openExternalBrowser never answer the callback.
     */
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        // The linker is built on the first action and retried on later ones if construction threw.
        // A failure leaves it null, and each use below checks for null first, so the SDK steps are
        // skipped instead of crashing.
        if(_launcherLinker == null) {
            try {
                _launcherLinker = new LauncherLinker(cordova.getContext());
            }
            catch (Exception e) { e.printStackTrace(); }
        }

        // Example on an API 30 device: {androidSdkVersion: 30, appVersionCode: the build's code,
        // storeName: "android"}.
        if(action.equals("getDeviceInfo"))
        {
            JSONObject result = new JSONObject();
            result.put("androidSdkVersion", getAndroidSdkVersion());
            result.put("appVersionCode", getAppVersionCode());
            result.put("storeName", getStoreName());

            callbackContext.success(result);
        }
        else if(action.equals("doExit")) {
            doExit();
        }
        else if(action.equals("openExternalBrowser"))
        {
            // args[0] must be a string; otherwise getString throws JSONException out of execute.
            openExternalBrowser(args.getString(0));
        }
        else if(action.equals("doRequiredPermissionCheck")) {

            // The callback is usually answered later, from a dialog button or a permission
            // listener, rather than before execute returns.
            doRequiredPermissionCheck(callbackContext);
        }
        else if (action.equals("copyToClipboard")) {

            copyToClipboard(callbackContext, args);
        }
        else if(action.equals("getCurrentLocation"))
        {
            getCurrentLocation(callbackContext, args);
        }
        else {
            return false;
        }

        return true;
    }

    /**
     * Opens the system screen where the user allows this package to draw over other apps. Request
     * code 2000 goes to the activity's own result handling, so callers report success without
     * waiting for the user's choice.
     */
    private void checkOverlay() {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + cordova.getContext().getPackageName()));
        cordova.getActivity().startActivityForResult(intent, 2000);
    }

    /**
     * Used for API levels M through Q, where only READ_PHONE_STATE is needed. If it is granted and
     * overlays are allowed, the SDK starts and the call succeeds. If it is granted but overlays
     * are not allowed, a dialog appears and both buttons succeed without starting the SDK. If it
     * is not granted, it is requested.
     */
    private void permissionCheckSdkMFromQ(final CallbackContext callbackContext) {

        if (TedPermission.isGranted(cordova.getContext(), Manifest.permission.READ_PHONE_STATE)) {  // 전화걸기권한이 허용 되어 있을 경우.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(cordova.getContext())) {

                this.cordova.getActivity().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);

                AlertDialog.Builder altBuilder = new AlertDialog.Builder(cordova.getContext());
                altBuilder.setTitle(R.string.overlay_dialog_title);
                altBuilder.setMessage(R.string.overlay_dialog_message);
                // Confirming opens the overlay settings and succeeds at once. The SDK starts only
                // on a later call that finds overlays allowed.
                altBuilder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                    checkOverlay();

                    this.cordova.getActivity().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
                    callbackContext.success();

                });
                altBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    this.cordova.getActivity().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
                    callbackContext.success();
                    dialog.dismiss();
                });
                altBuilder.create().show();
            } else {

                // The PririRa SDK is started only once the permission and overlay checks have
                // both passed.
                if (_launcherLinker != null)
                    _launcherLinker.initPririraSDK("YOUR_PRIRIRA_APP_ID", SonoPririRaConstants.PRIRIRA_ACCESS_SERVER);

                callbackContext.success();
            }
        } else {
            // 전화걸기 권한이 아직 허용되지 않았을 경우 권한 요구
            checkPermission(callbackContext, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * Requests the given permissions through TedPermission, which shows its own denied message
     * with settings and close buttons. A grant never starts the SDK here. A denial sends the error
     * before finishing the activity, so JavaScript receives it as the app closes.
     */
    private void checkPermission(final CallbackContext callbackContext, String... permissions) {
        TedPermission.Builder builder = TedPermission.with(cordova.getContext())
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Timber.tag("PririRaTest").d(" >>onPermissionGranted ");

                        // After a decline agree_state is false, so the overlay settings are
                        // skipped and the app continues with only the phone permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(cordova.getContext()) && _preference.getBoolean("agree_state", false)) {
                            checkOverlay();
                        }
                        callbackContext.success();
                    }
                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Timber.tag("PririRaTest").d(" >>onPermissionDenied = %s", deniedPermissions.toString());
                        callbackContext.error("필수권한 허용을 하지않아 앱을 종료합니다.");
                        cordova.getActivity().finish();
                    }
                }).setPermissions(permissions)
                .setDeniedMessage("전화 권한은 필수옵션입니다.\n" + "허용하지 않으시면 앱 이용이 불가합니다.\n\n" +"설정하기 > 앱 권한 > 전화 권한을 허용해 주세요.")
                .setGotoSettingButtonText("설정하기")
                .setDeniedCloseButtonText("종료하기");
        builder.check();
    }

    /**
     * Same flow as permissionCheckSdkMFromQ for API R and above. Here READ_PHONE_NUMBERS is also
     * needed, and both permissions are checked and requested together.
     */
    private void permissionCheckAboveSdkVersionR(final CallbackContext callbackContext) {

        if (TedPermission.isGranted(cordova.getContext(), Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)) {  // 전화걸기권한이 허용 되어 있을 경우.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(cordova.getContext())) {

                this.cordova.getActivity().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);

                AlertDialog.Builder altBuilder = new AlertDialog.Builder(cordova.getContext());
                altBuilder.setTitle(R.string.overlay_dialog_title);
                altBuilder.setMessage(R.string.overlay_dialog_message);
                altBuilder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                    checkOverlay();

                    this.cordova.getActivity().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
                    callbackContext.success();

                });
                altBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    this.cordova.getActivity().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
                    callbackContext.success();
                    dialog.dismiss();
                });
                altBuilder.create().show();
            } else {

                if (_launcherLinker != null) {
                    _launcherLinker.initPririraSDK("YOUR_PRIRIRA_APP_ID", SonoPririRaConstants.PRIRIRA_ACCESS_SERVER);
                }

                callbackContext.success();
            }
        } else {
            // 전화걸기 권한이 아직 허용되지 않았을 경우 권한 요구
            checkPermission(callbackContext, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        }
    }


    /**
     * Decides by two flags. agree_state marks accepted terms. check_agree_state, which defaults to
     * true, marks a dialog not yet answered. Example: on first launch on API 29 both reads give
     * their defaults, so the dialog shows. Pressing OK saves true/false and goes to
     * permissionCheckSdkMFromQ.
     */
    private void doRequiredPermissionCheck(final CallbackContext callbackContext) {

        Timber.tag("PririRaTest").d(" >>> Cordova context = %s", cordova.getContext().toString());

        // The file name is the package name plus "_shared", opened in private mode. It is reloaded
        // on every call, so flags saved by the dialog are seen on the next call.
        _preference = cordova.getContext().getSharedPreferences(cordova.getContext().getPackageName() + "_shared", Context.MODE_PRIVATE);
        _prefEditor = _preference.edit();

        // Below M, permissions are granted at install time, so no runtime request is made.
        if (_preference.getBoolean("agree_state", false)) {   // 서비스 이용 약관에 대한 동의 여부 체크
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (_launcherLinker != null) {
                    _launcherLinker.initPririraSDK("YOUR_PRIRIRA_APP_ID", SonoPririRaConstants.PRIRIRA_ACCESS_SERVER);
                }

                callbackContext.success();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                permissionCheckAboveSdkVersionR(callbackContext);
            }
            else {
                permissionCheckSdkMFromQ(callbackContext);
            }
        } else if (_preference.getBoolean("check_agree_state", true)) {

            // The dialog cannot be cancelled, so the callback is answered only through one of its
            // two buttons.
            Dialog dialog = new Dialog(cordova.getContext());
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.agree_dialog);
            dialog.show();

            Button mOk = dialog.findViewById(com.pririra.launcher.R.id.popup_btn_yes);
            Button mCancle = dialog.findViewById(com.pririra.launcher.R.id.popup_btn_no);

            // A decline is recorded with PririRa and the phone permission is still required; only
            // API levels below M succeed without a check.
            mCancle.setOnClickListener(v -> {
                // Clearing check_agree_state as well keeps the dialog from showing again. Later
                // calls go straight to the declined branches at the end of this method.
                _prefEditor.putBoolean("agree_state", false);
                _prefEditor.putBoolean("check_agree_state", false);
                _prefEditor.apply();

                if (_launcherLinker != null) {
                    _launcherLinker.setServiceAgreement("예시회사", "YOUR_PRIRIRA_APP_ID", false);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    checkPermission(callbackContext, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        checkPermission(callbackContext, Manifest.permission.READ_PHONE_STATE);
                    } catch (Exception e) { e.printStackTrace(); }
                } else {
                    callbackContext.success();
                }
                dialog.dismiss();
            });

            // Accepting saves the agreement and then continues as the agreed branch above does.
            // Everything after the preference writes runs only when _launcherLinker exists;
            // otherwise the dialog just closes and the callback gets no answer.
            mOk.setOnClickListener(v -> {
                _prefEditor.putBoolean("agree_state", true);
                _prefEditor.putBoolean("check_agree_state", false);
                _prefEditor.apply();

                if (_launcherLinker != null) {
                    _launcherLinker.setServiceAgreement("예시회사", "YOUR_PRIRIRA_APP_ID", true);
                    // The return skips the shared dismiss at the end, so the dialog is dismissed
                    // here instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if(_launcherLinker != null) {
                            _launcherLinker.initPririraSDK("YOUR_PRIRIRA_APP_ID", SonoPririRaConstants.PRIRIRA_ACCESS_SERVER);
                        }
                        callbackContext.success();
                        dialog.dismiss();
                        return;
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        permissionCheckAboveSdkVersionR(callbackContext);
                    } else {
                        permissionCheckSdkMFromQ(callbackContext);
                    }
                }
                // Closing this dialog does not affect the permission request or overlay dialog
                // that the step above started.
                dialog.dismiss();
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Declined earlier: the phone permission is still required, as right after declining.
            checkPermission(callbackContext, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission(callbackContext, Manifest.permission.READ_PHONE_STATE);
        } else {
            callbackContext.success();
        }
    }

    private String getStoreName() {
        return STORE_NAME;
    }

    private int getAppVersionCode() {
        // The build's version code, not read from the installed package.
        return BuildConfig.VERSION_CODE;
    }

    private int getAndroidSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private void doExit() {
        cordova.getActivity().finish();
    }

    /**
     * The URL goes to whichever app handles ACTION_VIEW. If none does, startActivity throws
     * ActivityNotFoundException out of execute.
     */
    public void openExternalBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        cordova.getActivity().startActivity(intent);
    }

    /**
     * Copies args[0] as plain text. Any failure, including a missing argument, goes to the error
     * callback with the exception's text.
     */
    public void copyToClipboard(final CallbackContext callbackContext, final JSONArray data) {
        try {
            final String content = data.getString(0);
            // Below API 11 only the older text-based ClipboardManager exists, so the text is set
            // directly. Later versions take a ClipData.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) cordova.getActivity().getSystemService(cordova.getActivity().CLIPBOARD_SERVICE);
                clipboard.setText(content);
            } else {
                ClipboardManager clipboard = (ClipboardManager) cordova.getActivity().getSystemService(cordova.getActivity().CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("clipBoard", content);
                clipboard.setPrimaryClip(clip);
            }
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error(e.toString());
        }
    }

    /**
     * Answers with {latitude, longitude} or error(0). Below M, location is read at once because
     * permissions are granted at install time. From M on, having both fine and coarse location
     * goes straight through; otherwise TedPermission asks.
     */
    private void getCurrentLocation(final CallbackContext callbackContext, final JSONArray data)
    {
        String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            doGetLocation(callbackContext);
            return;
        }
        else if (TedPermission.isGranted(cordova.getContext(), permissions)) {

            doGetLocation(callbackContext);
            return;
        }

        TedPermission.Builder builder = TedPermission.with(cordova.getContext())
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        doGetLocation(callbackContext);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                        cordova.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Code 0 is the same code doGetLocation sends when no location can
                                // be obtained.
                                callbackContext.error(0);
                            }
                        });
                    }
                })
                .setDeniedMessage("위치기반 서비스를 이용하시려면 위치 권한이 필요합니다.\n설정하기 > 앱 권한 > 위치 권한을 허용해 주세요.")
                .setGotoSettingButtonText("설정하기")
                .setDeniedCloseButtonText("종료하기")
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                ;
                builder.check();
    }

    /**
     * Builds the tracker on the calling thread and reads it in a task on Cordova's thread pool, so
     * the callback is answered from that pool. When canGetLocation is false the result is
     * error(0), and any exception is sent as its text.
     */
    private void doGetLocation(final CallbackContext callbackContext)
    {
        GPSTracker gpsTracker = new GPSTracker(cordova.getContext());

        try {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run()
                {
                    try {
                        if (gpsTracker.canGetLocation()) {
                            JSONObject json = new JSONObject();
                            json.put("latitude", gpsTracker.getLatitude());
                            json.put("longitude", gpsTracker.getLongitude());

                            callbackContext.success(json);
                        } else {
                            callbackContext.error(0);
                        }
                    }
                    catch (Exception e2) {
                        callbackContext.error(e2.toString());
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if submitting the task itself throws. Errors inside the task are
            // handled by its own catch.
            callbackContext.error(e.toString());
        }
        finally {
            gpsTracker.stopUsingGPS();
        }
    }
}
