/*
 * Maps a service code to a label: setServiceCode stores the code and picks the decoded string that
 * belongs to it, and the getters return both. It also has an XOR decoder that alternates two key
 * characters from the end of the input.
 */
package com.pririra.launcher;

import app.launch.RequestBuilder;

public class CallQuestServiceInfo
{
	/** CallQuest 서비스 타입별 예약 코드 */
	public static final int CQSERVICE_CODE_VDL_AP 		= 1000;
	/**
	 * The reserved codes are multiples of 1000, from 1000 to 5000.
	 */
	public static final int CQSERVICE_CODE_IPP 			= 2000;
	public static final int CQSERVICE_CODE_IPE 			= 3000;
	public static final int CQSERVICE_CODE_VV	 		= 4000;
	public static final int CQSERVICE_CODE_WV	 		= 5000;

	private int serviceCode;
	private String serviceString;

	public void setServiceCode(int code)
	{
		// The code is stored even if it is unknown; the default branch leaves serviceString as set
		// by an earlier call, or null.
		this.serviceCode = code;
		
		switch (code)
		{
		case CQSERVICE_CODE_IPP:	this.serviceString = RequestBuilder.decodeText("");
			break;
			
		case CQSERVICE_CODE_VDL_AP:	this.serviceString = LauncherLinker.decodeText("");
			break;
			
		case CQSERVICE_CODE_IPE:	this.serviceString = LauncherLinker.decodeText("");
			break;
			
		case CQSERVICE_CODE_VV:		this.serviceString = RequestBuilder.decodeText("");
			break;
			
		case CQSERVICE_CODE_WV:		this.serviceString = LauncherLinker.decodeText("");
			break;
			
		default:					
			break;
		}
	}

	public int getServiceCode()
	{
		return serviceCode;
	}

	public String getServiceString()
	{
		return serviceString;
	}

	/**
	 난독화된 문자열을 XOR로 복호화하는 매소드.

	 @param input - 인코딩된 문자열.
	 */
	public static String decodeText(String input)
	{
		// A null input throws NullPointerException. The last character is XORed with 'b' and the
		// one before it with '|', alternating: for length 2, index 1 uses 'b' and index 0 uses
		// '|'.
		int _len = input.length();
		char[] tmp = new char[_len];
		int _lp = _len - 1;
		while(_lp >= 0)
		{
			char ch = input.charAt(_lp);
			tmp[_lp--] = (char)(ch ^ 'b');
			if(_lp < 0) break;
			ch = input.charAt(_lp);
			tmp[_lp--] = (char)(ch ^ '|');
		}

		return new String(tmp);
	}// End of method decodeText
}
