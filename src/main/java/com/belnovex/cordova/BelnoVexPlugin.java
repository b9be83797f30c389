package com.belnovex.cordova;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.NetworkUtility;

import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that forwards JavaScript actions to BelnoVexManager and posts push data back
 * into the web view. It keeps a static instance and context so that native code can reach it
 * through getInstance.
 */
public class BelnoVexPlugin extends CordovaPlugin {
    public static final String TAG = "BelnoVexPlugin";

    public static final String REMOVETAG = "removeTag";                     // 디바이스의 태그 삭제
    public static final String REMOVEALLTAG = "removeAllTag";               // 디바이스의 모든 태그 삭제
    public static final String SETADVERTISEPUSHENABLE = "setAdvertisePushEnable";           // 광고 수신 동의/철회 설정
    public static final String SETDEVICE = "setDevice";                     // 디바이스 등록
    public static final String GETIMAGEURL = "getImageUrl";                 // 이미지 URL 불러오기
    public static final String CHECKPUSH = "checkPush";                     // 푸시 메세지 확인
    public static final String GETALLTAG = "getAllTag";                     // 디바이스의 모든 태그 가져오기
    public static final String GETAPPREPORT = "getAppReport";               // 앱보고서 가져오기
    public static final String GETPUSHCONTENT = "getPushContent";           // 푸시 메세지 내용 가져오기
    public static final String GETTAG = "getTag";                           // 디바이스의 태그 가져오기
    public static final String GETDEVICEINFO = "getDeviceInfo";             // 디바이스 설치정보 가져오기
    public static final String SETPUSHALIVE = "setPushAlive";               // 푸시 수신 동의/철회 설정
    public static final String SETTAG = "setTag";                           // 디바이스의 태그 설정
    public static final String SETUNIQUEIDENTITY = "setUniqueIdentity";     // 디바이스 고유번호 등록
    public static final String SETIDENTITY = "setIdentity";                 // 디바이스 Identity 등록
    public static final String REMOVEIDENTITY = "removeIdentity";           // 디바이스 Identity 삭제
    public static final String EXIT = "exit";
    public static final String GETLATESTPUSHCONTENT = "getPushContentLatest";   // 최근에 온 푸시 메세지 내용을 가져오는 메서드
    public static final String SETISMESSAGESHOW = "setIsMessageShow";           // 푸시 메세지 활성화/비활성화
    public static final String GETISMESSAGESHOW = "getIsMessageShow";           // 푸시 메세지 활성화/비활성화 여부 리턴
    public static final String SETISMESSAGEAUTOREADCHECK = "setIsMessageAutoReadCheck";     // 푸시 메세지 재확인 허용/비허용
    public static final String GETISMESSAGEAUTOREADCHECK = "getIsMessageAutoReadCheck";     // 푸시 메세지 재확인 허용/비허용 여부 리턴

    /**
     * Static and shared by every instance. The preference helpers need it set by getInstance or
     * initialize before they run.
     */
    private static Context context;
    private static BelnoVexPlugin singleton;

    public String sMessage = "";
    public String sImageUrl = "";

    private static Bundle gCachedExtras = null;
    private  boolean gForeground = false;
    private static String LOG_TAG = BelnoVexPlugin.TAG;

    /**
     * Stores the given context and returns the shared plugin instance,
     * creating one if none exists yet.
     */
    public static BelnoVexPlugin getInstance(Context context) {
        // Every call replaces the static context used by the preference helpers and by the native
        // alert, even when an existing instance is returned. An instance created here has no
        // cordova or webView, so its sendJavascript calls return without effect.
        BelnoVexPlugin.context = context;
        LOG_TAG = context.getPackageName();
        if(singleton == null) singleton = new BelnoVexPlugin();
        return singleton;
    }
    
    private Context getApplicationContext() {
        return this.cordova.getActivity().getApplicationContext();
    }

    /*
     * 플러그인 Action 처리
     */
    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // Unknown actions are answered through the error callback yet still return true. Returning
        // false from execute would make Cordova send its own invalid-action result as well.
        boolean ret = true;

        if (gCachedExtras != null) {
            sendExtras(gCachedExtras);
            gCachedExtras = null;
        }

        Log.e(TAG, "execute: action=" + action);
        Log.e(TAG, "execute: data=" + data.toString());

        if (SETDEVICE.equals(action)) {
            ret = setDevice(action, data, callbackContext);
        } else if (SETUNIQUEIDENTITY.equals(action)) {
            ret = setUniqueIdentity(action, data, callbackContext);
        } else if (SETADVERTISEPUSHENABLE.equals(action)) {
            ret = setAdvertisePushEnable(action, data, callbackContext);
        } else if (GETALLTAG.equals(action)) {
            ret = getAllTag(action, data, callbackContext);
        } else if (REMOVEALLTAG.equals(action)) {
            ret = removeAllTag(action, data, callbackContext);
        } else if (SETISMESSAGESHOW.equals(action)) {
            ret = setIsMessageShow(action, data, callbackContext);
        } else if (GETISMESSAGESHOW.equals(action)) {
            ret = getIsMessageShow(action, data, callbackContext);
        } else if (SETISMESSAGEAUTOREADCHECK.equals(action)) {
            ret = setIsMessageAutoReadCheck(action, data, callbackContext);
        } else if (GETISMESSAGEAUTOREADCHECK.equals(action)) {
            ret = getIsMessageAutoReadCheck(action, data, callbackContext);
        } else if (CHECKPUSH.equals(action)) {
            ret = checkPush(action, data, callbackContext);
        } else if (GETIMAGEURL.equals(action)) {
            callbackContext.success(this.sImageUrl);
        } else if (GETAPPREPORT.equals(action)) {
            ret = getAppReport(action, data, callbackContext);
        } else if (GETPUSHCONTENT.equals(action)) {
            ret = getPushContent(action, data, callbackContext);
        } else if (GETTAG.equals(action)) {
            ret = getTag(action, data, callbackContext);
        } else if (GETDEVICEINFO.equals(action)) {
            ret = getDeviceInfo(action, data, callbackContext);
        } else if (SETPUSHALIVE.equals(action)) {
            ret = setPushAlive(action, data, callbackContext);
        } else if (SETTAG.equals(action)) {
            ret = setTag(action, data, callbackContext);
        } else if (SETIDENTITY.equals(action)) {
            ret = setIdentity(action, data, callbackContext);
        } else if (REMOVETAG.equals(action)) {
            ret = removeTag(action, data, callbackContext);
        } else if (REMOVEIDENTITY.equals(action)) {
            ret = removeIdentity(action, data, callbackContext);
        } else if (GETLATESTPUSHCONTENT.equals(action)) {
            ret = getPushContentLatest(action, data, callbackContext);

        } else {
            callbackContext.error("[error]" + action + ":" + data.toString());
        }

        return ret;
    }
    /**
     * 디바이스 고유번호 등록
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return false if the arguments could not be read, true otherwise.
     */
    private boolean setUniqueIdentity(String action, JSONArray data, final CallbackContext callbackContext) {
        boolean ret = false;

        try {
            // Every parameter must be sent as a JSON string inside the first argument object. get
            // throws JSONException for a missing key, and the cast accepts only String.
            JSONObject parmsJsonObj = data.getJSONObject(0);
            String uniqueIdentity = (String) parmsJsonObj.get("uniqueIdentity");
            String isReceiveMessage = (String) parmsJsonObj.get("isReceiveMessage");
            String greetingMessage = (String) parmsJsonObj.get("message");

            // Only the exact text "true" turns message reception on; "TRUE" or "1" count as false.
            // The callback is answered later from the listener, while this method returns at once.
            BelnoVexManager.getInstance(getApplicationContext()).setUniqueIdentity(uniqueIdentity, (isReceiveMessage.equals("true")), greetingMessage,  new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String code, String message, JSONObject obj) {
                    // Results reach JavaScript as one string: code C and message M give "code =
                    // C\nmessage = M".
                    callbackContext.success("code = "+ code +"\nmessage = "+ message);
                }

                @Override
                public void onError(String code, String message) {
                    callbackContext.error("code = "+ code +"\nmessage = "+ message);
                }
            });
            // Reached only after the request was issued, so a parameter error leaves ret false.
            ret = true;

        } catch (JSONException e) {
            Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }
        return ret;
    }

    /**
     * 디바이스 태그 가져오기
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean getAllTag(String action, JSONArray data, final CallbackContext callbackContext) {
        BelnoVexManager.getInstance(getApplicationContext()).getAllTag(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                callbackContext.success("code = "+ code +"\nmessage = "+ message);
            }

            @Override
            public void onError(String code, String message) {
                callbackContext.error("code = "+ code +"\nmessage = "+ message);
            }
        });

        return true;
    }

    /**
     * 디바이스 태그 모두 삭제
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean removeAllTag(String action, JSONArray data, final CallbackContext callbackContext) {
        BelnoVexManager.getInstance(getApplicationContext()).removeAllTag(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                callbackContext.success("code = "+ code +"\nmessage = "+ message);
            }

            @Override
            public void onError(String code, String message) {
                callbackContext.error("code = "+ code +"\nmessage = "+ message);
            }
        });

        return true;
    }

    /**
     * 디바이스 동의여부 변경
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean setAdvertisePushEnable(String action, JSONArray data, final CallbackContext callbackContext) {
        boolean isPushAlive = false;

        try {
            JSONObject parmsJsonObj = data.getJSONObject(0);
            String isAlive = (String) parmsJsonObj.get("isAlive");

            // Only the exact strings "true" and "false" are recognised. Any other value, including
            // "TRUE", leaves isPushAlive false and still sends the request.
            if (isAlive.equals("true"))         isPushAlive = true;
            else if (isAlive.equals("false"))   isPushAlive = false;

            BelnoVexManager.getInstance(getApplicationContext()).setAdvertisePushEnable(isPushAlive, new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String code, String message, JSONObject obj) {
                    callbackContext.success("code = " + code + "\nmessage = " + message);
                }

                @Override
                public void onError(String code, String message) {
                    callbackContext.error("code = " + code + "\nmessage = " + message);
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }
        return true;
    }

    /**
     * 디바이스 등록
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean setDevice(String action, JSONArray data, final CallbackContext callbackContext) {

        BelnoVexManager.getInstance(getApplicationContext()).setDevice(new NetworkUtility.ObjectListener(){
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                Log.d(TAG, " >>onComplete Message " + message + "/ code = " + code);
                callbackContext.success("code = "+ code +"\nmessage = "+ message);

            }

            @Override
            public void onError(String code, String message) {
                Log.d(TAG, " >>onError Message " + message + "/ code = " + code);
                callbackContext.error("code = "+ code +"\nmessage = "+ message);
            }
        });

        return true;
    }


    /**
     * 푸시 메세지 확인
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return false if the arguments could not be read, true otherwise.
     */
    private boolean checkPush(String action, JSONArray data, final CallbackContext callbackContext) {
        boolean ret = false;

        try {
            JSONObject parmsJsonObj = data.getJSONObject(0);
            String messageIdx = (String) parmsJsonObj.get("messageIdx");
            String pushType = (String) parmsJsonObj.get("pushType");
            String labelCode = (String) parmsJsonObj.get("labelCode");

            BelnoVexManager.getInstance(getApplicationContext()).checkPush(messageIdx, pushType, labelCode, new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String code, String message, JSONObject obj) {
                    callbackContext.success("code = "+ code +"\nmessage = "+ message);
                }

                @Override
                public void onError(String code, String message) {
                    callbackContext.error("code = "+ code +"\nmessage = "+ message);
                }
            });
            ret = true;

        } catch (JSONException e) {
            Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }

        return ret;
    }

    /**
     * 앱보고서 가져오기
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean getAppReport(String action, JSONArray data, final CallbackContext callbackContext) {
        BelnoVexManager.getInstance(getApplicationContext()).getAppReport(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                // This action hands back the listener's JSON object as text instead of the
                // code/message string.
                callbackContext.success(obj.toString());
            }

            @Override
            public void onError(String code, String message) {
                callbackContext.error("code = "+ code +"\nmessage = "+ message);
            }
        });

        return true;
    }

    /**
     * 푸시 메세지 내용 가져오기
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean getPushContent(String action, JSONArray data, final CallbackContext callbackContext) {
        try {
            JSONObject parmsJsonObj = data.getJSONObject(0);
            String messageIdx = (String) parmsJsonObj.get("messageIdx");
            String pushType = (String) parmsJsonObj.get("pushType");

            // An empty message number or push type is rejected here without contacting the server.
            if (messageIdx == null || messageIdx.equals("")) {
                callbackContext.error("푸시 메세지 번호가 없습니다. ");
            } else if (pushType == null || pushType.equals("")) {
                callbackContext.error("푸시 메세지 모드가 없습니다. ");
            } else {
                BelnoVexManager.getInstance(getApplicationContext()).getPushContent(messageIdx, pushType, new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String code, String message, JSONObject obj) {
                        callbackContext.success(obj.toString());
                    }

                    @Override
                    public void onError(String code, String message) {
                        callbackContext.error("code = "+ code +"\nmessage = "+ message);
                    }
                });
            }

        } catch (JSONException e) {
            Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }

        return true;
    }

    /*
     * 최근 푸시 메세지 내용 가져오기
     *
     */
    private boolean getPushContentLatest(String action, JSONArray data, final CallbackContext callbackContext) {
        try {
            // The most recent message number and push type come from the plugin's preferences file
            // under str_messageIdx and str_pushType. An absent key gives "" and ends in an error
            // callback.
            String messageIdx = getAppPreferences("str_messageIdx", "");
            String pushType = getAppPreferences("str_pushType", "");

            if (messageIdx == null || messageIdx.equals("")) {
                callbackContext.error("최근에 수신한 푸시 메세지 번호가 없습니다. ");
            } else if (pushType == null || pushType.equals("")) {
                callbackContext.error("최근에 수신한 푸시 메세지 모드가 없습니다. ");
            } else {
                Log.v("BelnoVexPlugin", "messageIdx : " + messageIdx + ", pushType : " + pushType);
                BelnoVexManager.getInstance(getApplicationContext()).getPushContent(messageIdx, pushType, new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String code, String message, JSONObject obj) {
                        callbackContext.success(obj.toString());
                    }

                    @Override
                    public void onError(String code, String message) {
                        callbackContext.error("code = "+ code +"\nmessage = "+ message);
                    }
                });
            }
        } catch (Exception e) {
            // The broad catch also covers a ClassCastException from getString if either key holds
            // a non-string value.
            Log.e(TAG, "execute: Got Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }

        return true;
    }

    /**
     * 등록한 디버이스의 태그를 리턴
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean getTag(String action, JSONArray data, final CallbackContext callbackContext) {

        BelnoVexManager.getInstance(this.cordova.getActivity()).getDeviceTag(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                callbackContext.success(obj.toString());
            }

            @Override
            public void onError(String code, String message) {
                callbackContext.error("code = "+ code +"\nmessage = "+ message);
            }
        });

        return true;
    }

    /**
     * 디버이스 설치정보 가져오기
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean getDeviceInfo(String action, JSONArray data, final CallbackContext callbackContext) {
        BelnoVexManager.getInstance(getApplicationContext()).getDeviceInfo( new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                callbackContext.success(obj.toString());
            }

            @Override
            public void onError(String code, String message) {
                callbackContext.error("code = "+ code +"\nmessage = "+ message);
            }
        });

        return true;
    }

    /**
     * 푸시 수신 동의설정
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean setPushAlive(String action, JSONArray data, final CallbackContext callbackContext) {
        boolean isPushAlive = false;

        try {
            JSONObject parmsJsonObj = data.getJSONObject(0);
            String isAlive = (String) parmsJsonObj.get("isAlive");

            // Same rule as the advertising setting: only the exact "true" enables reception, and
            // every other value sends false.
            if (isAlive.equals("true"))         isPushAlive = true;
            else if (isAlive.equals("false"))   isPushAlive = false;

            BelnoVexManager.getInstance(getApplicationContext()).setPushAlive(isPushAlive, new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String code, String message, JSONObject obj) {
                    callbackContext.success("code = " + code + "\nmessage = " + message);
                }
                @Override
                public void onError(String code, String message) {
                    callbackContext.error("code = "+ code +"\nmessage = "+ message);
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }

        return true;
    }

    /**
     * 디버이스 태그 등록
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean setTag(String action, JSONArray data, final CallbackContext callbackContext) {
        try {
            JSONObject parmsJsonObj = data.getJSONObject(0);
            String tag = (String) parmsJsonObj.get("tag");

            // An empty tag is reported as an error without contacting the server. The same check
            // guards setIdentity and removeTag.
            if (tag==null || tag.equals("")) {
                callbackContext.error("태그 값이 없습니다. ");
            } else {
                BelnoVexManager.getInstance(getApplicationContext()).setTag(tag, new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String code, String message, JSONObject obj) {
                        callbackContext.success("code = "+ code +"\nmessage = "+ message);
                    }
                    @Override
                    public void onError(String code, String message) {
                        callbackContext.error("code = "+ code +"\nmessage = "+ message);
                    }
                });
            }
        } catch (JSONException e) {
            Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }

        return true;
    }

    /**
     * Identity 등록
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean setIdentity(String action, JSONArray data, final CallbackContext callbackContext) {
        try {
            JSONObject parmsJsonObj = data.getJSONObject(0);
            String identity = (String) parmsJsonObj.get("identity");

            if (identity==null || identity.equals("")) {
                callbackContext.error("identity 값이 없습니다. ");
            } else {
                BelnoVexManager.getInstance(getApplicationContext()).setIdentity(identity, new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String code, String message, JSONObject obj) {
                        callbackContext.success("code = "+ code +"\nmessage = "+ message);
                    }
                    @Override
                    public void onError(String code, String message) {
                        callbackContext.error("code = "+ code +"\nmessage = "+ message);
                    }
                });
            }
        } catch (JSONException e) {
            Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }

        return true;
    }

    /**
     * 디버이스 태그 삭제
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean removeTag(String action, JSONArray data, final CallbackContext callbackContext) {
        try {
            JSONObject parmsJsonObj = data.getJSONObject(0);
            String tag = (String) parmsJsonObj.get("tag");

            if (tag==null || tag.equals("")) {
                callbackContext.error("태그 값이 없습니다. ");
            } else {
                BelnoVexManager.getInstance(this.cordova.getActivity()).removeTag(tag, new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String code, String message, JSONObject obj) {
                        callbackContext.success("code = "+ code +"\nmessage = "+ message);
                    }
                    @Override
                    public void onError(String code, String message) {
                        callbackContext.error("code = "+ code +"\nmessage = "+ message);
                    }
                });
            }
        } catch (JSONException e) {
            Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }

        return true;
    }

    /**
     * 디버이스 Identity 삭제
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean removeIdentity(String action, JSONArray data, final CallbackContext callbackContext) {
        BelnoVexManager.getInstance(getApplicationContext()).removeIdentity(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                callbackContext.success("code = "+ code +"\nmessage = "+ message);
            }
            @Override
            public void onError(String code, String message) {
                callbackContext.error("code = "+ code +"\nmessage = "+ message);
            }
        });

        return true;
    }


    /**
     * 푸시 메세지 보기 여부 설정
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean setIsMessageShow(String action, JSONArray data, final CallbackContext callbackContext) {
        try {
            JSONObject parmsJsonObj = data.getJSONObject(0);
            String isMsgShowStr = (String) parmsJsonObj.get("isMsgShow");

            if (isMsgShowStr==null || isMsgShowStr.equals("")) {
                callbackContext.error("Message 보기 설정 값이 없습니다. ");
            } else {
                // The comparison is case-insensitive, so "true", "TRUE" and "True" store true. Any
                // other non-empty text stores false.
                if (isMsgShowStr.toLowerCase(Locale.getDefault()).equals("true")) {
                    setAppPreferences("isMessageShow", true);
                } else {
                    setAppPreferences("isMessageShow", false);
                }
                // setAppPreferences has already written the value when success is reported.
                callbackContext.success("정상 처리되었습니다.");
            }
        } catch (JSONException e) {
            Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }
        return true;
    }

    /**
     * 푸시 메세지 보기 여부 확인
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean getIsMessageShow(String action, JSONArray data, final CallbackContext callbackContext) {
        try {
            // An unset preference reads as false. The result is sent as the string "true" or
            // "false".
            boolean resultBln = getAppPreferences("isMessageShow", false);
            Log.e(TAG, "execute: getIsMessageShow result is " + Boolean.toString(resultBln));

            callbackContext.success( Boolean.toString(resultBln));
        } catch (Exception e) {
            Log.e(TAG, "execute: Got Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }

        return true;
    }

    /**
     * 푸시 메세지 확인 허용/비허용 설정
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean setIsMessageAutoReadCheck(String action, JSONArray data, final CallbackContext callbackContext) {
        try {
            JSONObject parmsJsonObj = data.getJSONObject(0);
            String isMsgAutoReadCheckStr = (String) parmsJsonObj.get("isMsgAutoReadCheck");

            if (isMsgAutoReadCheckStr==null || isMsgAutoReadCheckStr.equals("")) {
                callbackContext.error("Message 보기 설정 값이 없습니다. ");
            } else {
                // Same parsing as isMsgShow: any casing of "true" stores true, and every other
                // non-empty value stores false.
                if (isMsgAutoReadCheckStr.toLowerCase(Locale.getDefault()).equals("true")) {
                    setAppPreferences("isMessageAutoReadCheck", true);
                } else {
                    setAppPreferences("isMessageAutoReadCheck", false);
                }
                callbackContext.success("정상 처리되었습니다.");
            }
        } catch (JSONException e) {
            Log.e(TAG, "execute: Got JSON Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }

        return true;
    }

    /**
     * 푸시 메세지 확인 허용/비허용 여부 확인
     *
     * @param action          the string representation of the action being executed
     * @param data            the JSONArry of arguments for the plugin.
     * @param callbackContext the callback context from which we were invoked.
     * @return always true.
     */
    private boolean getIsMessageAutoReadCheck(String action, JSONArray data, final CallbackContext callbackContext) {
        try {
            boolean resultBln = getAppPreferences("isMessageAutoReadCheck", false);
            Log.e(TAG, "execute: getIsMessageAutoReadCheck result is " + Boolean.toString(resultBln));

            callbackContext.success( Boolean.toString(resultBln));
        } catch (Exception e) {
            Log.e(TAG, "execute: Got Exception " + e.getMessage());
            callbackContext.error(e.getMessage());
        }

        return true;
    }

    /*
     * Escapes a value so it can be placed inside a single-quoted JavaScript string
     * that is loaded through a javascript: URL.
     */
    private static String escapeForScript(String value) {
        // The quote and backslash escapes keep the value inside the surrounding '...' literal, so
        // it's becomes it\'s. A null value stays null, and string concatenation in the callers
        // turns it into the text null.
        if (value == null) return null;
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c == '%' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                        // Locale.ROOT keeps the hex digits ASCII whatever the device locale is.
                        sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /*
     * Shows the message natively when message display is enabled,
     * otherwise passes it to a JavaScript alert in the web view.
     */
    public void sendJavascriptAlert(String message) {
        final String script = "javascript:alert('" + escapeForScript(message) + "');";

        // When the isMessageShow preference is true, the message is shown natively through a Toast
        // and an AlertDialog built on the Cordova activity (the static context when there is no
        // Cordova host). Otherwise it goes to the page's alert.
        // An absent preference counts as false.
        boolean isMsgShow = getAppPreferences("isMessageShow", false);
        Log.v(TAG, "sendJavascriptAlert isMsgShow: " + isMsgShow);

        if(isMsgShow) {
            Log.v(TAG, "sendJavascriptAlert: " + message);
            Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();

            AlertDialog.Builder builder = new AlertDialog.Builder(cordova != null ? cordova.getActivity() : context);
            builder.setTitle("알림");

            builder.setMessage(message);

            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            // Without a Cordova host or activity, as with an instance made only through
            // getInstance, the message is dropped without any notice.
            if(cordova==null || cordova.getActivity() == null) {
                return;
            }
            // WebView.loadUrl must run on the UI thread, so the script is posted there from
            // whatever thread delivered the message.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "sendJavascript: " + script);
                    if(webView == null) {
                        Toast.makeText(context, "개체를 찾을 수 없습니다.-cordova webview is null", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    webView.loadUrl(script);
                }
            });
        }

    }

    /**
     * Calls the page's global onNotification function with the message as one single-quoted string
     * argument. Nothing happens if the plugin has no Cordova host or activity yet.
     */
    public void sendJavascript(String message) {
        final String script = "javascript:onNotification('" + escapeForScript(message) + "');";

        if(cordova==null || cordova.getActivity() == null) {
            return;
        }
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "sendJavascript: " + script);
                if(webView == null) {
                    Toast.makeText(context, "개체를 찾을 수 없습니다.-cordova webview is null", Toast.LENGTH_SHORT).show();
                    return;
                }
                webView.loadUrl(script);
            }
        });
    }

    /**
     * The object is serialized first and passed as a string, so onNotification receives JSON text
     * rather than an object.
     */
    public void sendJavascript(JSONObject message) {
        final String script = "javascript:onNotification('" + escapeForScript(message.toString()) + "');";

        if(cordova==null || cordova.getActivity() == null) {
            return;
        }
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "sendJavascript: " + script);
                if(webView == null) {
                    Toast.makeText(context, "개체를 찾을 수 없습니다.-cordova webview is null", Toast.LENGTH_SHORT).show();
                    return;
                }
                webView.loadUrl(script);
            }
        });
    }

    /*
     * Sends the push bundle extras to the client application.
     * If the plugin isn't active, they are cached for later processing.
     */
    public void sendExtras(Bundle extras) {
        // A null bundle is ignored. Extras go straight to the page when Cordova has initialized
        // this instance. Otherwise they are kept in gCachedExtras, which holds only the most recent
        // bundle, until the page next calls the plugin.
        if (extras != null) {
            if (webView != null) {
                sendJavascript(convertBundleToJson(extras));
            } else {
                Log.v(TAG, "sendExtras: caching extras to send at a later time.");
                gCachedExtras = extras;
            }
        }
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // super.initialize must run first, because getApplicationContext reads this.cordova, which
        // it sets.
        super.initialize(cordova, webView);
        gForeground = true;
        // Registering this Cordova-managed instance replaces any one created by getInstance. After
        // this, getInstance hands out a plugin that has a web view.
        singleton = this;
        // Switches the static context to the application context. Whichever of getInstance or
        // initialize ran last decides which context is in use.
        context =  getApplicationContext();
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        gForeground = false;
        // Every notification this app has posted is cancelled on pause and on resume alike.
        final NotificationManager notificationManager = (NotificationManager) cordova.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        gForeground = true;
        final NotificationManager notificationManager = (NotificationManager) cordova.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gForeground = false;
    }

    /*
     * serializes a bundle to JSON.
     */
    private JSONObject convertBundleToJson(Bundle extras) {
        // Builds {"event":"message", ...} with routing keys at the top level and the payload under
        // "data". Example: extras message="hi", payload="{\"a\":1}" and an int badge=3 give
        // {"event":"message","message":"hi","data":{"message":"hi","payload":{"a":1}}}. The int
        // badge is left out because only String values enter data. Returns null if a JSONException
        // occurs.
        try {
            JSONObject json;
            json = new JSONObject().put("event", "message");

            JSONObject jsondata = new JSONObject();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);

                // from and collapse_key go to the top level only and are kept out of data.
                if (key.equals("from") || key.equals("collapse_key")) {
                    json.put(key, value);
                    continue;
                }
                // Bundle.getBoolean yields false when the value is missing or not a boolean, so a
                // string "true" stored here becomes false.
                if (key.equals("foreground")) {
                    json.put(key, extras.getBoolean("foreground"));
                    continue;
                }
                if (key.equals("coldstart")) {
                    json.put(key, extras.getBoolean("coldstart"));
                    continue;
                }
                // These three keys have no continue. They are copied to the top level and, when
                // they are strings, also into data.
                if (key.equals("message") ||
                        key.equals("msgcnt") ||
                        key.equals("soundname")) {
                    json.put(key, value);
                }

                if (value instanceof String) {
                    String strValue = (String) value;
                    // Strings that start like a JSON object or array are parsed so the page gets
                    // structured data. Text that fails to parse, such as "{oops", is kept as the
                    // plain string.
                    if (strValue.startsWith("{")) {
                        try {
                            jsondata.put(key, new JSONObject(strValue));
                        } catch (Exception e) {
                            jsondata.put(key, value);
                        }
                    } else if (strValue.startsWith("[")) {
                        try {
                            jsondata.put(key, new JSONArray(strValue));
                        } catch (Exception e) {
                            jsondata.put(key, value);
                        }
                    } else {
                        jsondata.put(key, value);
                    }
                }
            }
            json.put("data", jsondata);
            Log.v(TAG, "extrasToJSON: " + json.toString());

            return json;

        } catch (JSONException e) {
            Log.e(TAG, "extrasToJSON: JSON exception");
        }
        return null;
    }

    public boolean isInForeground() {
        // True from initialize or onResume until onPause or onDestroy.
        return gForeground;
    }

    public boolean isActive() {
        // True once any instance exists, whether created by getInstance or registered by
        // initialize. Once set, singleton is never cleared.
        return null != singleton;
    }

    private void setAppPreferences(String key, boolean value) {
        Log.e("sharedPreference", context.getPackageName() + "_shared");
        // The file name is the package name plus "_shared", for example com.example.app_shared.
        // Both getters read the same file, so keys written here are visible to them.
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName() + "_shared", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        // commit writes synchronously, so the value is stored before the caller reports success.
        edit.commit();
    }

    private Boolean getAppPreferences(String key, Boolean defaultVal) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName() + "_shared", context.MODE_PRIVATE);

        // An absent key yields defaultVal.
        if (pref != null && pref.contains(key))
            return pref.getBoolean(key, defaultVal);

        return defaultVal;
    }

    private String getAppPreferences(String key, String defaultVal) {
        Log.e("sharedPreference", context.getPackageName() + "_shared");
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName() + "_shared", context.MODE_PRIVATE);

        if (pref != null && pref.contains(key))
            return pref.getString(key, defaultVal);

        return defaultVal;
    }


}
