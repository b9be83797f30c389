/*
 * Cordova's host activity: after the base setup it loads the page at Util.DOMAIN into the web
 * view.
 */
package com.mn.daemyungresort;

import android.os.Bundle;

import com.cylelio.Util;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(Util.DOMAIN);
    }
}
