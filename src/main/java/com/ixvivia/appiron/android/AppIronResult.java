/*
 * Holds the session id and token that authenticateApp returns on success. It also provides the
 * decoder that AppIron uses for its strings, which alternates the XOR keys 0x16 and 0x2d from the
 * last character backwards.
 */
package com.ixvivia.appiron.android;

public class AppIronResult {
    private String sessionId;
    private String token;

    /**
     * Leaves both fields null.
     */
    public AppIronResult() {

    }


    public AppIronResult(String sessionId, String token) {
        this.sessionId = sessionId;
        this.token = token;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getToken() {
        return this.token;
    }

    /**
     난독화된 스트링을 XOR로 복호화하는 매소드.
     */
    public static String decodeText(Object input) {
        // The key pairing depends on length counted from the end: for length 3, index 2 uses 0x16,
        // index 1 uses 0x2d and index 0 uses 0x16 again.
        String x = (String) input;
        int _len = x.length();
        char[] tmp3 = new char[_len];
        int _lp = _len - 1;
        while (_lp >= 0) {
            char ch = x.charAt(_lp);
            tmp3[_lp--] = (char)(ch ^ 0x16);
            if (_lp < 0)
                break;
            ch = x.charAt(_lp);
            tmp3[_lp--] = (char)(ch ^ 0x2d);
        }

        return new String(tmp3);
    }// End of method decodeText
}
