/*
 * Builds and shows a non-cancelable alert dialog from the title, message and three button labels
 * held in a D_Media_AlertOption, and passes each button press to that option's callback with a
 * type constant naming the pressed button. The dialog is kept in a field so that alertCancel can
 * close it later. alertCancel does nothing until alertDialog has run.
 */
package com.cylelio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 *
 * AlertMessage
 */
public class D_Media_Dialog {

    /**
     * Holds the dialog most recently built by alertDialog. It is null until then and is replaced
     * on every later call, so alertCancel reaches only the latest dialog.
     */
    AlertDialog thisAlert;

    public D_Media_Dialog() {

    }



    /**
     * Alert창을 띄우는 메소드
     * option 클래스 생성후 내용셋팅.
     * @param alertOption
     * @param context
     */
    public void alertDialog(final D_Media_AlertOption alertOption, Context context) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // only a button press or alertCancel ends it.
        thisAlert = builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(alertOption.getTitle())
                .setMessage(alertOption.getMessage())
                .setPositiveButton(alertOption.getPositive(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertOption.getCallback().callbackMethod(D_Media_AlertOption.CALL_BACK_TYPE_POSITIVE);
                    }
                }).setNegativeButton(alertOption.getNegative(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertOption.getCallback().callbackMethod(D_Media_AlertOption.CALL_BACK_TYPE_NEGATIVE);
                    }
                }).setNeutralButton(alertOption.getNeutral(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertOption.getCallback().callbackMethod(D_Media_AlertOption.CALL_BACK_TYPE_NETURAL);
                    }


                }).setCancelable(false).create();
        thisAlert.show();
    }



    /**
     * 설정한 Dialog 나가기
     */
    public void alertCancel() {
        // This null check avoids a crash when no dialog has been built yet. Cancelling through the
        // stored reference closes the dialog without a button press, as doAdbCheck does after
        // opening settings.
        if (thisAlert != null) {
            thisAlert.cancel();
        }
    }



}
