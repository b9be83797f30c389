/*
 * Static logging that can be switched on and off, wrapping android.util.Log, plus a synchronized
 * in-memory debug text buffer. The enable flag gates the d, i and e overloads without a flag, as
 * well as k and printStackTrace. setForcedEnable pins enable to true, so later debugOn(false)
 * calls cannot turn logging off until forcing is cleared. The overloads that take a flag ignore
 * enable and log whenever their own flag is true.
 */
package com.pririra.util;

import android.util.Log;

import com.pririra.launcher.CallQuestServiceInfo;

import app.launch.RuntimeFlags;

public final class PririraLog {
	/**
	 * Created on first setDebuMessage and dropped by clearDebugMessage. getDebugMessage returns
	 * null while it is absent.
	 */
	private static StringBuffer debugBuffer = null;
	private static boolean enable = false;
	private static boolean forcedEnable = false;
	private static final String DEBUG_LAUNCHER_VERSION = RuntimeFlags.decodeText("");
	
	public static synchronized void setDebuMessage(String a_szMessage) {
		if (debugBuffer == null) {
			debugBuffer = new StringBuffer(RuntimeFlags.decodeText(""));
		}
		debugBuffer.append(a_szMessage);
	}
	
	public synchronized static void clearDebugMessage() {
		debugBuffer = null;
	}

	public synchronized static String getDebugMessage() {
		String ret = null;
		if(debugBuffer != null){
			ret = debugBuffer.toString();
		}
		return ret;
	}

	public synchronized static void debugOn(boolean on) {
		// Forcing wins over the argument: once forcedEnable is true, every call leaves logging on.
		if(forcedEnable == true){
			enable = true;
			return;
		}

		enable = on;
	}
	
	public synchronized static void setForcedEnable(boolean a_enable) {
		forcedEnable = a_enable;

		// Routing through debugOn keeps both flags consistent. Forcing on also enables logging,
		// while forcing off takes the on argument as false and disables it.
		debugOn(a_enable);
	}

	public static void d(String tag, String msg) {
		d(enable, tag, msg);
	}

	public static void d(boolean isCmdOn, String tag, String msg) {
		if (!isCmdOn)
			return;

		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		i(enable, tag, msg);
	}

	public static void i(boolean isCmdOn, String tag, String msg) {
		if (!isCmdOn)
			return;

		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		e(enable, tag, msg);
	}

	public static void e(boolean isCmdOn, String tag, String msg) {
		if (!isCmdOn)
			return;

		Log.e(tag, msg);
	}

	public static void k(String msg) {
		if (!enable)
			return;

		String tag = CallQuestServiceInfo.decodeText("");
		msg = RuntimeFlags.decodeText("") + getCallerInfo() + CallQuestServiceInfo.decodeText("") + msg;

		Log.v(tag, msg);
	}
	
	public static void printStackTrace(Exception a_err) {
		if (!enable)
			return;
		
		a_err.printStackTrace();
	}

	private static String getCallerInfo() {
		// Frame 0 is getCallerInfo and frame 1 is k, so index 2 is the method that called k. The
		// index is correct only when getCallerInfo is reached through k.
		StackTraceElement element = new Throwable().fillInStackTrace().getStackTrace()[2];
		String className = element.getClassName();
		// Keeps only the simple class name. With no dot, lastIndexOf gives -1, so the substring
		// starts at 0 and keeps the whole name.
		className = className.substring(className.lastIndexOf(".") + 1);

		return className + RuntimeFlags.decodeText("") + element.getMethodName() + CallQuestServiceInfo.decodeText("") + element.getLineNumber();
	}
}
