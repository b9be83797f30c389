package com.belnovex.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.net.URLDecoder;

/**
 * Stand-in for the push vendor's client library (no registry serves it): posts a push as an
 * Android notification with the push's title and message.
 */
public class FingerNotification {
    private static final String DEFAULT_CHANNEL = "belnovex";

    private final Context context;
    private int identifier;
    private int icon;
    private Bitmap largeIcon;
    private int color;
    private String channelId = DEFAULT_CHANNEL;
    private long[] vibrate;
    private int lightColor;
    private int lightOnMs;
    private int lightOffMs;

    public FingerNotification(Context context) {
        this.context = context;
    }

    public void setNotificationIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
    }

    public void setLights(int color, int onMs, int offMs) {
        this.lightColor = color;
        this.lightOnMs = onMs;
        this.lightOffMs = offMs;
    }

    public void createChannel(String id, String name) {
        channelId = id;
        manager().createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH));
    }

    public void showNotification(Bundle extras, PendingIntent pendingIntent) {
        String title = extras.getString("data.title", "");
        String message = extras.getString("data.message", "");
        try {
            message = URLDecoder.decode(message, "UTF-8");
        } catch (Exception e) {
            // not URL-encoded: shown as it came
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setLargeIcon(largeIcon)
                .setColor(color)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (vibrate != null) {
            builder.setVibrate(vibrate);
        }
        if (lightOnMs > 0) {
            builder.setLights(lightColor, lightOnMs, lightOffMs);
        }
        manager().notify(identifier, builder.build());
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
