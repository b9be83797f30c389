/*
 * A mutable bag of alert texts and one callback: title, message and three button labels, plus a
 * Callback whose single method takes a String. The three CALL_BACK_TYPE constants are fixed
 * strings for the positive, negative and neutral cases.
 */
package com.cylelio;

/**
 * D_Media_Dialog 에 넘겨주는 Alert 옵션
 */
public class D_Media_AlertOption {

    public static final String CALL_BACK_TYPE_POSITIVE = "positive";
    public static final String CALL_BACK_TYPE_NEGATIVE = "negative";
    public static final String CALL_BACK_TYPE_NETURAL = "neutral";

    /**
     * A one-method interface, so a lambda can serve as the callback.
     */
    public interface Callback {
        void callbackMethod(String value);
    }

    private String title;
    private String message;
    private String positive;
    private String negative;
    private String neutral;
    /**
     * All fields start null, and nothing here checks that a label or the callback was set.
     */
    private Callback callback;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositive() {
        return positive;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public String getNegative() {
        return negative;
    }

    public void setNegative(String negative) {
        this.negative = negative;
    }

    public String getNeutral() {
        return neutral;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
