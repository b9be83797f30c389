/*
 * Creates one group named after the app and a low-importance channel inside it. The group id is
 * the package name, which ensureChannel reuses for setGroup.
 */
package app.launch;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;

/** Android 8+ notification channels for the SDK's foreground service; its caller runs them on 8+ only. */
public final class NotificationChannels {

    public static void createChannelGroup(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a group again under the same id only renames it, so repeated calls still leave
        // one group.
        manager.createNotificationChannelGroup(new NotificationChannelGroup(context.getPackageName(), context.getApplicationInfo().loadLabel(context.getPackageManager())));
    }

    public static void ensureChannel(Context context, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is only created when absent. For an id that already exists, Android keeps
        // most of the stored channel settings anyway.
        if (manager.getNotificationChannel(channelId) == null) {
            // IMPORTANCE_LOW shows the notification without sound.
            NotificationChannel channel = new NotificationChannel(channelId, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_LOW);
            channel.setGroup(context.getPackageName());
            manager.createNotificationChannel(channel);
        }
    }
}
