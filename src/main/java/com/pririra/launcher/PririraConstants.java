/*
 * Holds the result codes exchanged between the launcher and the app, plus server, sender and
 * action strings. The strings are decoded by two helper classes when the class initialises. Code 0
 * means no result and 1 means another payload. The negative codes are failures: -1xx for service
 * and registration, -2xx for network, parameter, payload and device checks, and -300 for a denied
 * phone-state permission.
 */
package com.pririra.launcher;

import com.pririra.launcher.jsg.JSCallFun;

import app.launch.OverlayWindow;

/**
* Pririra Launcher와 App간 상수값을 관리하는 클래스.
*/

public final class PririraConstants
{
	/**
	 * The int fields are compile-time constants that callers inline, so reading them does not
	 * initialise the class or run the decoders below.
	 */
	public static final int PRIRIRA_RESULT_CODE_NONE = 0;
	public static final int PRIRIRA_RESULT_CODE_OTHER_PAYLOAD = 1;
	/**
	 * The -1xx group covers service and registration state.
	 */
	public static final int PRIRIRA_RESULT_CODE_SERVICE_FAIL = -101;
	public static final int PRIRIRA_RESULT_CODE_REGISTRATION_FAIL = -102;
	public static final int PRIRIRA_RESULT_CODE_NOT_FOUND_USER = -104;
	public static final int PRIRIRA_RESULT_CODE_STOP_SERVICE = -105;
	public static final int PRIRIRA_RESULT_CODE_RESET_LAUNCHER_DATA = -106;
	public static final int PRIRIRA_RESULT_CODE_CANNOT_REGISTRATION = -107;
	/**
	 * The -2xx group covers network, identifier, payload and push-registration failures.
	 */
	public static final int PRIRIRA_RESULT_CODE_NETWORK = -201;
	public static final int PRIRIRA_RESULT_CODE_INVALID_LAUNCHERID = -206;
	public static final int PRIRIRA_RESULT_CODE_NO_MDN = -207;
	public static final int PRIRIRA_RESULT_CODE_INVALID_MDN = -208;
	public static final int PRIRIRA_RESULT_CODE_INVALID_OS = -209;
	public static final int PRIRIRA_RESULT_CODE_CANNOT_FILE_INIT = -211;
	public static final int PRIRIRA_RESULT_CODE_INVALID_PAYLOAD_DEST = -212;
	public static final int PRIRIRA_RESULT_CODE_ACK_FAIL= -213;
	public static final int PRIRIRA_RESULT_CODE_BAD_PARAM = -214;
	public static final int PRIRIRA_RESULT_CODE_VALID_CHECK_FAIL = -215;
	public static final int PRIRIRA_RESULT_CODE_INVALID_PAYLOAD_VERSION = -216;
	public static final int PRIRIRA_RESULT_CODE_INVALID_PAYLOAD_DATA = -217;
	public static final int PRIRIRA_RESULT_CODE_GOOGLE_UNREGISTERED = -218;
	public static final int PRIRIRA_RESULT_CODE_GOOGLE_REGISTRATION_ERROR = -219;
	public static final int PRIRIRA_RESULT_CODE_UNKNOWN = -220;
	
	/**
	 * From -230 on, the codes report device and environment checks.
	 */
	public static final int PRIRIRA_RESULT_CODE_ROOTING_DEVICE = -230;		// rooting 판단
	public static final int PRIRIRA_RESULT_CODE_BAD_PARAM_LAUNCHER_ID = -231;	// bad String Launcher ID
	public static final int PRIRIRA_RESULT_CODE_BAD_PARAM_SENDER_ID = -232;	// bad Google Sender ID
	public static final int PRIRIRA_RESULT_CODE_PUSH_UPDATE = -240;		// push 구조 변경
	public static final int PRIRIRA_RESULT_CODE_INVALID_DEVICE_INFO = -241;	// 디바이스 정보 얻을수 없음
	public static final int PRIRIRA_RESULT_CODE_DEVICE_HAS_HARDWARE_KEYBOARD = -242;   // H/W 키보드를 보유한 단말
	public static final int PRIRIRA_RESULT_CODE_NO_SUPPORT_OS_VERSION = -243;   // 런쳐의 OS 버전을 지원하지 않음
	public static final int PRIRIRA_RESULT_CODE_SERVICE_AGREEMENT_DENIED = -244;		// 서비스 약관 거부
	public static final int PRIRIRA_RESULT_CODE_IGNORE_CONNECTION_BECAUSE_OF_DELAY = -245;
	/**
	 * The only code in the -300 range.
	 */
	public static final int PRIRIRA_RESULT_CODE_DENIED_READ_PHONE_STATE = -300;

	/**
	 * These are method results, not compile-time constants, so the first read of any of them
	 * initialises the class and decodes every string field.
	 */
	public static final String PRIRIRA_PRODUCTION_SERVER = JSCallFun.decodeXor("");
	public static final String PRIRIRA_DEVELOPMENT_SERVER = OverlayWindow.unmaskString("");
	public static final String PRIRIRA_SENDER_ID = JSCallFun.decodeXor("");
	public static final String PRIRIRA_ACTION_BROADCAST_TOKEN = OverlayWindow.unmaskString("");
	public static final String PRIRIRA_ACTION_PUSH_REGISTRATION = JSCallFun.decodeXor("");
	public static final String PRIRIRA_ACTION_PUSH_UPDATE = OverlayWindow.unmaskString("");
	/*** Draw System Overlay Permission를 요청하기 위해 사용하는 요청코드  ***/	
	public static final int PRIRIRA_SYSTEM_OVERLAY_REQUEST_CODE = 5292170;
}
