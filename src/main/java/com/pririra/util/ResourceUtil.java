/*
 * Looks up a resource id by name and type in the context's own package, and reverses a
 * character-wise XOR mask on a string.
 */
package com.pririra.util;

import android.content.Context;

public class ResourceUtil {
	public static int getIdentifier(Context context, String name, String defType){
		int ret = 0;
		try {
			// Returns 0 when the resource is not found or the lookup throws. The exception is
			// printed only when PririraLog is enabled.
			ret = context.getResources().getIdentifier(name, defType, context.getPackageName());
		}catch(Exception e){
			PririraLog.printStackTrace(e);
		}
		return ret;
	}

	public static String decodeString(String str) {
		char [] cstr = new char[str.length()];
		// Walks backward from the last character in pairs, XOR-ing that character with 68 and the
		// one before it with 1. For length 3, index 2 uses 68, index 1 uses 1 and index 0 uses 68.
		for(int iLoop = cstr.length - 1;0<=iLoop;iLoop--) {
			cstr[iLoop] = (char) (str.charAt(iLoop) ^ 68);
			iLoop--;
			if(iLoop<0){
				break;
			}
			cstr[iLoop] = (char) (str.charAt(iLoop) ^ 1);
		}
		return new String(cstr);
	}
}
