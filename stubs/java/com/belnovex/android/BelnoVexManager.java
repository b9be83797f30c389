package com.belnovex.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push vendor's client library and its push server (neither can be had here).
 * It keeps the push service's state for this device in the process: registration, identities,
 * tags, the two consent switches and the delivered messages with their read state; every call
 * answers through its listener from that state.
 */
public class BelnoVexManager {
    private static final String OK = "0000";
    private static final String NOT_FOUND = "4040";

    private static BelnoVexManager instance;

    private static boolean registered;
    private static String identity;
    private static String uniqueIdentity;
    private static boolean pushAlive = true;
    private static boolean advertisePushEnable;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static final Map<String, JSONObject> messages = new LinkedHashMap<>();

    public static synchronized BelnoVexManager getInstance(Context context) {
        if (instance == null) {
            instance = new BelnoVexManager();
        }
        return instance;
    }

    /** Records a message that the service delivered (its FCM data). */
    synchronized void deliver(Map<String, String> data) {
        String messageIdx = data.get("data.msgTag");
        if (messageIdx == null || messageIdx.isEmpty()) {
            return;
        }
        messages.put(messageIdx, json("messageIdx", messageIdx,
                "pushType", getReceiveCode(data.get("data.code")).optString("PT"),
                "labelCode", data.get("data.labelCode"),
                "title", data.get("data.title"),
                "message", data.get("data.message"),
                "read", false));
    }

    public synchronized void setDevice(NetworkUtility.ObjectListener listener) {
        registered = true;
        listener.onComplete(OK, "device registered", null);
    }

    public synchronized void setUniqueIdentity(String uniqueIdentity, boolean isReceiveMessage, String message, NetworkUtility.ObjectListener listener) {
        BelnoVexManager.uniqueIdentity = uniqueIdentity;
        pushAlive = isReceiveMessage;
        listener.onComplete(OK, message, null);
    }

    public synchronized void setIdentity(String identity, NetworkUtility.ObjectListener listener) {
        BelnoVexManager.identity = identity;
        listener.onComplete(OK, "identity set", null);
    }

    public synchronized void removeIdentity(NetworkUtility.ObjectListener listener) {
        if (identity == null) {
            listener.onError(NOT_FOUND, "no identity set");
            return;
        }
        identity = null;
        listener.onComplete(OK, "identity removed", null);
    }

    public synchronized void setTag(String tag, NetworkUtility.ObjectListener listener) {
        tags.add(tag);
        listener.onComplete(OK, "tag set", null);
    }

    public synchronized void getDeviceTag(NetworkUtility.ObjectListener listener) {
        listener.onComplete(OK, String.join(",", tags), json("tags", new JSONArray(tags)));
    }

    public synchronized void getAllTag(NetworkUtility.ObjectListener listener) {
        getDeviceTag(listener);
    }

    public synchronized void removeTag(String tag, NetworkUtility.ObjectListener listener) {
        if (!tags.remove(tag)) {
            listener.onError(NOT_FOUND, "tag not set: " + tag);
            return;
        }
        listener.onComplete(OK, "tag removed", null);
    }

    public synchronized void removeAllTag(NetworkUtility.ObjectListener listener) {
        tags.clear();
        listener.onComplete(OK, "tags removed", null);
    }

    public synchronized void setPushAlive(boolean alive, NetworkUtility.ObjectListener listener) {
        pushAlive = alive;
        listener.onComplete(OK, "push " + (alive ? "on" : "off"), null);
    }

    public synchronized void setAdvertisePushEnable(boolean enable, NetworkUtility.ObjectListener listener) {
        advertisePushEnable = enable;
        listener.onComplete(OK, "advertise push " + (enable ? "on" : "off"), null);
    }

    public synchronized void checkPush(String messageIdx, String pushType, String labelCode, NetworkUtility.ObjectListener listener) {
        JSONObject message = find(messageIdx, pushType, listener);
        if (message != null) {
            putAll(message, "read", true);
            listener.onComplete(OK, "read", null);
        }
    }

    public synchronized void getPushContent(String messageIdx, String pushType, NetworkUtility.ObjectListener listener) {
        JSONObject message = find(messageIdx, pushType, listener);
        if (message != null) {
            listener.onComplete(OK, "success", message);
        }
    }

    public synchronized void getAppReport(NetworkUtility.ObjectListener listener) {
        int read = 0;
        for (JSONObject message : messages.values()) {
            if (message.optBoolean("read")) {
                read++;
            }
        }
        listener.onComplete(OK, "success", json("received", messages.size(), "read", read));
    }

    public synchronized void getDeviceInfo(NetworkUtility.ObjectListener listener) {
        listener.onComplete(OK, "success", json("registered", registered, "identity", identity,
                "uniqueIdentity", uniqueIdentity, "pushAlive", pushAlive,
                "advertisePushEnable", advertisePushEnable, "tags", new JSONArray(tags)));
    }

    /** The push's code field is a JSON object; its "PT" is the push type. */
    public JSONObject getReceiveCode(String code) {
        try {
            return new JSONObject(code);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String getText(String text) {
        return text;
    }

    private JSONObject find(String messageIdx, String pushType, NetworkUtility.ObjectListener listener) {
        JSONObject message = messages.get(messageIdx);
        if (message == null || !message.optString("pushType").equals(pushType)) {
            listener.onError(NOT_FOUND, "no message " + messageIdx + " of type " + pushType);
            return null;
        }
        return message;
    }

    private static JSONObject json(Object... keysAndValues) {
        return putAll(new JSONObject(), keysAndValues);
    }

    private static JSONObject putAll(JSONObject target, Object... keysAndValues) {
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                target.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return target;
    }
}
