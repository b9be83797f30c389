/*
 * A checked exception that carries a numeric error code and a message, and formats both in
 * getMessage. It also has its own string decoder, which XORs characters from the end of the string
 * with two alternating keys.
 */
package com.ixvivia.appiron.android;

public class AppIronException extends Exception {
    public AppIronException(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }


    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public String getMessage() {
        // Overridden because the constructor never passes a message to Exception, so the inherited
        // message would be null.
        return String.format(AppIronResult.decodeText(""), errorCode, errorMessage);
    }

    private int errorCode;
    private String errorMessage;

    /**
     * Decodes an XOR-obfuscated string.
     */
    public static String decodeText(Object input) {
        // A non-String input throws ClassCastException. Characters are XORed from the last one
        // backwards, alternating 'K' and 'E': for length 4, indexes 3 and 1 use 'K' and indexes 2
        // and 0 use 'E'. Applying the method twice returns the input.
        String x = (String) input;
        int _len = x.length();
        char[] tmp3 = new char[_len];
        int _lp = _len - 1;
        while (_lp >= 0) {
            char ch = x.charAt(_lp);
            tmp3[_lp--] = (char)(ch ^ 'K');
            if (_lp < 0)
                break;
            ch = x.charAt(_lp);
            tmp3[_lp--] = (char)(ch ^ 'E');
        }

        return new String(tmp3);
    }// End of method decodeText
}
