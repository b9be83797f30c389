/*
 * Exposes a Cordova action that opens a ZXing QR scanner and returns the scanned text to
 * JavaScript. doQrScan keeps the caller's CallbackContext in a field, registers this plugin for
 * activity results, then starts the scan. On Android 6.0 and later it first asks for camera
 * permission through TedPermission when that permission is not granted. onActivityResult later
 * resolves the saved callback with the contents or an error, so doQrScan must run before any
 * result arrives.
 */
package com.cylelio.qrreader;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class QrReader extends CordovaPlugin {


    private IntentIntegrator qrScan;
    CallbackContext qrContext;


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Only "doQrScan" is handled; returning false for any other action tells Cordova the action
        // is unknown.
        if(action.equals("doQrScan")) {
            doQrScan(callbackContext);
        }
        else {
            return false;
        }

        return true;
    }

    public void doQrScan(final CallbackContext callbackContext) {
        qrContext = callbackContext;
        // Without this, Cordova would not route the scanner activity's result to this plugin's
        // onActivityResult.
        cordova.setActivityResultCallback(this);

        // Below Android 6.0 camera permission is granted at install time, so the scan starts
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            qrScan = new IntentIntegrator(cordova.getActivity());
            qrScan.setPrompt("QR코드 스캔 중...");
            qrScan.initiateScan();
        } else if (TedPermission.isDenied(cordova.getActivity(), Manifest.permission.CAMERA)) { //마시멜로버전 일때: 카메라 권한이 필요함, QR코드 리더 호출시 카메라 권한 요구

            TedPermission.with(cordova.getActivity()).setPermissionListener(new PermissionListener() {
                @Override
                public void onPermissionGranted() {

                    qrScan = new IntentIntegrator(cordova.getActivity());
                    qrScan.setPrompt("QR코드 스캔 중...");
                    qrScan.initiateScan();
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    // Rejects the call with the message passed to error(); no scan is started.
                    callbackContext.error("카메라 권한이 없어 종료됩니다.");
                }

            }).setDeniedMessage("QR코드 리더를 사용하기 위해서는 카메라 권한이 필요합니다.\n설정하기 > 앱 권한 > 카메라 권한을 허용해 주세요.")
                    .setGotoSettingButtonText("설정하기")
                    .setDeniedCloseButtonText("종료하기")
                    .setPermissions(Manifest.permission.CAMERA).check();

        } else {

            qrScan = new IntentIntegrator(cordova.getActivity());
            qrScan.setPrompt("QR코드 스캔 중...");
            qrScan.initiateScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for results that were not started by IntentIntegrator,
        // and those are passed on to the default handler.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scanner closed without a code, which is reported to
            // JavaScript as the error "cancel".
            if(result.getContents() == null) {
                qrContext.error("cancel");
            } else {
                try {
                    qrContext.success(result.getContents());
                } catch (Exception e) {
                    qrContext.error(e.toString());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
