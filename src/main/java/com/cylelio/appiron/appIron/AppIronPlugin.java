/*
 * Runs an app-integrity check against a remote auth-check endpoint for a Cordova caller. It
 * answers success when the check passes; on failure it sends back the error code and shows an
 * alert. Each "doCheck" call starts a fresh AppIronTask holding the callback context. Its
 * doInBackground runs the check off the UI thread and stores any AppIronException in a field.
 * onPostExecute later reads that field on the UI thread, and the field, not the returned result,
 * decides which branch it takes.
 */
package com.cylelio.appiron.appIron;

import android.os.AsyncTask;
import android.util.Log;

import com.ixvivia.appiron.android.AppIron;
import com.ixvivia.appiron.android.AppIronException;
import com.ixvivia.appiron.android.AppIronResult;
import com.cylelio.D_Media_AlertOption;
import com.cylelio.D_Media_Dialog;
import com.cylelio.Util;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AppIronPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Only "doCheck" is handled. Returning true accepts the action even though the answer
        // comes later from the task; any other action returns false.
        if(action.equals("doCheck")){
            this.doCheck(callbackContext);
            return true;
        }

        return false;

    }

    private void doCheck(final CallbackContext callbackContext){
        // A new task per call is needed because an AsyncTask instance can run only once, and it
        // keeps one check's stored exception out of the next.
        AppIronTask appIronTask = new AppIronTask();
        appIronTask.callbackContext = callbackContext;
        appIronTask.execute();
    }

    class AppIronTask extends AsyncTask<Void,Void, AppIronResult> {
        private static final String APPIRON_AUTHCHECK_URL = "https://auth.example/appiron-inspect/authCheck.call";
        /**
         * Set only when authenticateApp throws, and null after a normal return.
         */
        private AppIronException mAppIronException;
        CallbackContext callbackContext;
        String alertMsg = "";
        D_Media_Dialog d_media_dialog = new D_Media_Dialog();
        D_Media_AlertOption d_media_alertOption = new D_Media_AlertOption();

        @Override
        protected AppIronResult doInBackground(Void... params) {
            try{
                Log.d("APP IRON STEP-1", "1차 무결성 검증 수행");
                // An AppIronException is caught below, so the task then yields null and the
                // failure travels in mAppIronException instead.
                return AppIron.getInstance(cordova.getActivity()).authenticateApp(APPIRON_AUTHCHECK_URL, 30);
            }catch (AppIronException e){

                e.printStackTrace();
                mAppIronException = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(AppIronResult mAppIronResult) {

            // No stored exception means the check passed, so no dialog is shown. Either way the
            // caller is answered: the error carries the refusal code.
            if(mAppIronException != null){
                Log.d("APP IRON STEP-2", "1차 무결성 검증 에러 처리");
                callbackContext.error(mAppIronException.getErrorCode());
            }else {
                Log.d("APP IRON STEP-3", "1차 무결성 검증의(클라이언트 대 서버 간 검증) 결과값이 정상");
                callbackContext.success();
                return;
            }

            // Codes are matched by integer division. For example 1150 / 100 = 11 covers 1100–1199
            // (the network-unavailable message), and 5103 / 10 = 510 covers 5100–5109. Codes 8000
            // and 9001–9004 each get their own message, and anything unmatched gets a generic
            // communication-error message.
            if (mAppIronException.getErrorCode() / 100 == 11) {
                alertMsg = "네트워크에 연결할 수 없습니다. 잠시 후 다시 시도해주세요.";
            } else if (mAppIronException.getErrorCode() / 10 == 510) {
                alertMsg = "클라이언트 서명 검증 실패 상태로, 기술지원 문의 바랍니다.";
            } else if (mAppIronException.getErrorCode() == 8000) {
                alertMsg = "해당 앱(앱아이디, 버전)이 관리자에 등록되었는지 확인하시기 바랍니다.";
            } else if (mAppIronException.getErrorCode() == 9001) {
                alertMsg = "앱 위변조(서명 변조) 장치에서 이용이 불가능합니다.";
            } else if (mAppIronException.getErrorCode() == 9002) {
                alertMsg = "루팅된 장치에서 앱이 실행된 경우 이용이 불가능합니다.";
            } else if (mAppIronException.getErrorCode() == 9003) {
                alertMsg = "네이티브 라이브러리가 위변조(so 라이브러리 변조) 장치에서 이용이 불가능합니다.";
            } else if (mAppIronException.getErrorCode() == 9004) {
                alertMsg = "블랙앱(루팅 우회 앱 등)이 설치된 장치에서 이용이 불가능합니다.";
            } else {
                alertMsg = "LTE / WI-FI 통신 중에 오류가 발생하였습니다.\n잠시 후 다시 시도해주세요.";
            }

            // The dialog is shown over the Cordova activity with only a negative button, labelled
            // as a close button.
            d_media_alertOption.setTitle("샘플 앱");
            d_media_alertOption.setMessage(alertMsg);
            d_media_alertOption.setNegative("종료");
            d_media_dialog.alertDialog(d_media_alertOption,cordova.getActivity());

            // The button value decides the action: "negative" finishes the activity, "positive"
            // opens the store through Util, and other values are ignored.
            d_media_alertOption.setCallback(new D_Media_AlertOption.Callback() {
                @Override
                public void callbackMethod(String value) {
                    switch (value) {
                        case "positive":
                            Util.goToStore(cordova.getActivity());
                            break;
                        case "negative":
                            cordova.getActivity().finish();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
