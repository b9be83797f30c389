/*
 * The JavaScript bridge object keeps no state: its constructor ignores the context, and its one
 * static helper passes strings through unchanged.
 */
package com.pririra.launcher.jsg;

import android.content.Context;

/** The object that the web voice page reaches as its JavaScript interface. */
public class JSCallFun {
	public JSCallFun(Context context) {
	}

	/** Hidden text stays hidden: the argument is handed back unchanged. */
	public static String decodeXor(String text) {
		return text;
	}
}
