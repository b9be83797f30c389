package com.belnovex.android;

/**
 * Stand-in for the push vendor's client library (no registry serves it): the listener through
 * which BelnoVexManager answers.
 */
public class NetworkUtility {

    public interface ObjectListener {
        void onComplete(String code, String message, org.json.JSONObject obj);

        void onError(String code, String message);
    }
}
