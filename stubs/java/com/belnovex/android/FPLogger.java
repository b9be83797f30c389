package com.belnovex.android;

import android.util.Log;

/** Stand-in for the push vendor's client library (no registry serves it): its debug log. */
public class FPLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
