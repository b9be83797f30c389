/*
 * Exposes Bluetooth helpers to Cordova: a runtime-permission check for BLUETOOTH and
 * BLUETOOTH_ADMIN, a query of whether the default adapter is switched on, and a request asking the
 * user to turn Bluetooth on. The enable request is split across calls. doRequestBluetoothEnable
 * stores the caller's callback context in a field and starts the system activity, and
 * onActivityResult later answers that stored context once the request code matches. Failures reach
 * JavaScript through callbackContext.error as a message string, "isDisabled", or 0.
 */
package com.cylelio.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CDVBluetooth extends CordovaPlugin {

    /**
     * Request code used to recognise the enable-Bluetooth result in onActivityResult.
     */
    int REQUEST_ENABLE_BT = 99987086;
    /**
     * Holds only the most recent enable request. A second request made before the first result
     * arrives replaces it, so only the latest caller is answered.
     */
    CallbackContext requestEnableBTCallbackContext;
    final String DENINED_CALLBACK_MSG = "비콘서비스를 사용하시려면 블루투스 권한을 허용하셔야 합니다.";
    final String PERMISSION_REQUEST_MSG_FOR_SECOND_STEP = "블루투스 권한은 비콘서비스 이용에 필요한 옵션입니다.\n허용하지 않으시면 비콘서비스 이용이 불가합니다.\n\n설정하기 > 앱 권한 > 블루투스 권한을 허용해 주세요.";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        if(action.equals("doBlueToothPermissionCheck")){
            this.doBlueToothPermissionCheck(callbackContext);
        }
        else if(action.equals("isBlueToothEnabled")){
            this.isBlueToothEnabled(callbackContext);
        }
        else if(action.equals("doRequestBluetoothEnable")){
            // Starting the system enable activity is posted to the UI thread rather than run on
            // the thread that delivered execute.
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    doRequestBluetoothEnable(callbackContext);
                }
            });
        }
        else {
            return false;
        }

        return true;
    }

    private void doBlueToothPermissionCheck(final CallbackContext callbackContext) {

        // Below Android 6.0 (API 23) permissions are granted at install time, so there is nothing
        // to ask at runtime.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            callbackContext.success();
            return;
        }

        // If either permission is denied, both are requested together through TedPermission, and
        // the listener answers with success or the denial message. The denied-message and button
        // texts set here are shown if the user refuses.
        if(TedPermission.isDenied(cordova.getActivity(), Manifest.permission.BLUETOOTH) || TedPermission.isDenied(cordova.getActivity(), Manifest.permission.BLUETOOTH_ADMIN)){
            TedPermission
                    .with(cordova.getActivity())
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    callbackContext.success();
                                }

                                @Override
                                public void onPermissionDenied(List<String> deniedPermissions) {
                                    callbackContext.error(DENINED_CALLBACK_MSG);
                                }
                            })
                            .setDeniedMessage(PERMISSION_REQUEST_MSG_FOR_SECOND_STEP)
                            .setGotoSettingButtonText("설정하기")
                            .setDeniedCloseButtonText("취소하기")
                            .setPermissions(
                                    Manifest.permission.BLUETOOTH,
                                    Manifest.permission.BLUETOOTH_ADMIN
                            )
                            .check();
        }else{
            callbackContext.success();
            return;
        }
    }

    private void isBlueToothEnabled(CallbackContext callbackContext){

        // Devices without Bluetooth have no default adapter
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter and one that is switched off both yield the same "isDisabled" error.
        if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
            callbackContext.success();
        }else{
            callbackContext.error("isDisabled");
        }
    }

    private void doRequestBluetoothEnable(CallbackContext callbackContext) {

        this.requestEnableBTCallbackContext = callbackContext;
        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Registering this plugin as the result callback makes Cordova route the launched
        // activity's result to onActivityResult below.
        cordova.setActivityResultCallback(this);
        cordova.getActivity().startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // The reply is made on the UI thread. Results with other request codes are ignored here
        // and still passed to the superclass call below.
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (requestCode == REQUEST_ENABLE_BT) {
                    if(requestEnableBTCallbackContext != null){
                        // Any result code other than OK or CANCELED sends no reply.
                        if(resultCode == Activity.RESULT_OK){
                            requestEnableBTCallbackContext.success();
                        }else if(resultCode == Activity.RESULT_CANCELED){
                            // Cancellation is reported as error code 0 rather than a message.
                            requestEnableBTCallbackContext.error(0);
                        }
                    }
                }
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }
}
