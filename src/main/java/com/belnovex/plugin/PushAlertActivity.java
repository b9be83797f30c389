/*
 * Shows a push message as a dialog over the lock screen and, on confirmation, can report the
 * message as read and bring the app forward. onCreate sets up a transparent window and routes the
 * launching intent through onNewIntent. A first launch and later intents therefore share one path
 * that reads the "title" and "msg" extras into fields and builds the dialog. The read report uses
 * values from the package's "_shared" preferences file and goes through BelnoVexManager without
 * waiting for a result.
 */
package com.belnovex.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.NetworkUtility;

import org.json.JSONObject;

public class PushAlertActivity extends Activity {
    private String title = "";
    private String msg= "";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The flags are set before super.onCreate so they apply when the window is first shown;
        // FLAG_KEEP_SCREEN_ON keeps the display on while the dialog is up.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD 	//잠금화면을 지웁니다. 그러나 안전하지 않은잠금화면에만 유효합니다.
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 잠금화면 위에 표시합니다.
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 	//이 창이 표시 될 때 화면은 켜집니다.
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        super.onCreate(savedInstanceState);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(Color.TRANSPARENT); //전체 배경을 투명하게 변경
        setContentView(linearLayout); //레이아웃에 설정

        Log.e("PUSHALERTACTIVITY", "oncreate");

        onNewIntent(getIntent());


    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("PUSHALERTACTIVITY", "onnewintent");
        super.onNewIntent(intent);

        if (intent.getExtras() != null) {
            Log.e("PUSHALERTACTIVITY", "getExtra != null");
            Bundle b = intent.getExtras();
            if (b != null){
                Log.e("PUSHALERTACTIVITY", "b == null");
                // getString returns null for a missing key, so an intent without "msg" shows no
                // dialog; since title and msg are fields, each intent overwrites the previous
                // values.
                title = b.getString("title");
                msg = b.getString("msg");
            }
            else{
                Log.e("PUSHALERTACTIVITY", "b != null");
            }


            if(msg != null ){
                Log.e("PUSHALERTACTIVITY", "msg != null");
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

                // A null or empty title falls back to the fixed default, e.g. "" shows the default
                // title while "Sale" is shown as is.
                if (title != null && !title.equals("")) {
                    dialogBuilder.setTitle(title);
                } else {
                    dialogBuilder.setTitle("알림");
                }

                dialogBuilder.setMessage(msg);
                dialogBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Absent keys give false and empty strings, so with nothing stored the
                        // read report is skipped and only the app is opened.
                        Boolean isMessageAutoReadCheck = getAppPreferences("isMessageAutoReadCheck",false);
                        String messageIdx = getAppPreferences("str_messageIdx", "");
                        String pushType = getAppPreferences("str_pushType", "");
                        if (isMessageAutoReadCheck == true) {
                            checkpush( messageIdx, pushType );
                        }
                        openApp(getApplicationContext() ,getApplicationContext().getPackageName());
                        dialog.dismiss();
                        finish();
                    }
                });
                dialogBuilder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                // Fires after every dismissal, including the ones the buttons trigger, so the
                // activity is finished whichever way the dialog closes.
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                // Leaves the two buttons as the only way to close the dialog, since touches
                // outside it do not cancel it either.
                dialogBuilder.setCancelable(false);    //백버튼 클릭해도 다이얼로그 지워지지 않도록 설정
                dialogBuilder.show();
            }else{
                Log.e("PUSHALERTACTIVITY", "msg == null");
            }

        } else {
            Log.e("PUSHALERTACTIVITY", "extra = null");
        }
    }

    /**
     * Returns true once the launch intent has been started and false otherwise; a null launch
     * intent is turned into NameNotFoundException so it takes the same false path.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent i = packageManager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                throw new PackageManager.NameNotFoundException();
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // The launch intent already carries FLAG_ACTIVITY_NEW_TASK, which lets it start from
            // the application context; CLEAR_TOP with SINGLE_TOP clears activities above an
            // existing launcher activity in that task and reuses it instead of stacking a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(i);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A missing key returns defaultValue before the typed getter is called.
     */
    private Boolean getAppPreferences(String key, Boolean defaultValue){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName()+"_shared", Context.MODE_PRIVATE);

        if (prefs == null || prefs.contains(key) == false){
            return defaultValue;
        }

        return prefs.getBoolean(key, defaultValue);
    }

    private String getAppPreferences(String key, String defaultValue){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName()+"_shared", Context.MODE_PRIVATE);
        if (prefs == null || prefs.contains(key) == false){
            return defaultValue;
        }

        return prefs.getString(key, defaultValue);
    }

    private void checkpush(String idx, String type) {

        // Both values must be non-empty, so the empty defaults skip the request; the listener
        // ignores both outcomes, so nothing waits on the report.
        if (idx != null && !idx.equals("") && type != null && !type.equals("")) {
            Context appContext = getApplicationContext();
            BelnoVexManager mgr = BelnoVexManager.getInstance(appContext);
            mgr.checkPush(idx, type, "", new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String resultCode, String resultMessage, JSONObject resultObject) {
                }
                @Override
                public void onError(String errorCode, String errorMessage) {
                }
            });
        }
    }

}
