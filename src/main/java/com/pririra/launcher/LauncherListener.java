/*
 * One callback that carries a result code and a message text.
 */
package com.pririra.launcher;

/** Receives the SDK's result codes (PririraConstants.PRIRIRA_RESULT_CODE_*). */
public interface LauncherListener {
	void recvLauncherResult(int code, String message);
}
