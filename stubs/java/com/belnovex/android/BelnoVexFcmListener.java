package com.belnovex.android;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Stand-in for the push vendor's client library (no registry serves it): its Firebase messaging
 * service. A delivered message is recorded with BelnoVexManager, then its data is handed to
 * onMessage.
 */
public abstract class BelnoVexFcmListener extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        BelnoVexManager.getInstance(this).deliver(data);
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        onMessage(this, extras);
    }

    public abstract void onMessage(Context context, Bundle extras);
}
