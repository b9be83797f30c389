/*
 * A started-only service that makes itself a foreground service and then passes each start intent
 * on. onStartCommand builds a notification whose title and description come from the intent
 * through CallIntent, else from ConfigStore, else from resource strings. It calls startForeground
 * with id 2000, then gives the intent and the shared stopper helper to a new SecurityGate. The API
 * 26+ branch adds a channel, and below API 24 the title goes into the content title.
 */
package com.pririra.launcher.visualars;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.pririra.util.PririraLog;
import com.pririra.util.ResourceUtil;

import app.launch.CallIntent;
import app.launch.CallbackHolder;
import app.launch.ConfigStore;
import app.launch.NotificationChannels;
import app.launch.PrefsStore;
import app.launch.SecurityGate;
import app.launch.StringUtils;
import app.launch.Stoppable;
import app.launch.VarsServiceStopper;

public class VARSService extends Service {
    /**
     * One instance per service, built with the service and handed to every SecurityGate made in
     * onStartCommand.
     */
    private Stoppable helper = new VarsServiceStopper(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service only runs through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PririraLog.d(PrefsStore.decodeXor(""), CallbackHolder.unscramble(""));
        // From Android 8 a notification needs a channel, so the group and channel are created
        // before the builder that takes a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.createChannelGroup(this);
            NotificationChannels.ensureChannel(this, PrefsStore.decodeXor(""));
            Notification.Builder builder = new Notification.Builder(this, CallbackHolder.unscramble(""));
            // VISIBILITY_SECRET keeps the notification off a secure lock screen.
            builder.setVisibility(Notification.VISIBILITY_SECRET);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android 12 this shows the foreground notification at once instead of after
                // the system's short deferral.
                builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
            }
            // Under START_STICKY the system can restart the service with a null intent, which is
            // passed to CallIntent as is.
            CallIntent callIntent = new CallIntent(intent);
            callIntent.parseIntent();
            String callTitle = callIntent.getTitle();
            String callDesc = callIntent.getDescription();
            // Fall back to stored values, then to default resource strings
            if (StringUtils.isBlank(callTitle) || StringUtils.isBlank(callDesc)) {
                ConfigStore configStore = new ConfigStore(this);
                String title = configStore.getTitle();
                String desc = configStore.getDescription();
                if (StringUtils.isBlank(title) || StringUtils.isBlank(desc)) {
                    builder.setSubText(getResources().getString(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble(""))));
                    builder.setContentText(getResources().getString(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble(""))));
                    builder.setStyle(new Notification.BigTextStyle().bigText(getResources().getString(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble("")))));
                } else {
                    builder.setSubText(title);
                    // Built as resource text, separator, stored description, resource text;
                    // insert(0, ...) on an empty builder acts like append.
                    builder.setContentText(new StringBuilder().insert(0, getResources().getString(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble("")))).append(PrefsStore.decodeXor("")).append(desc).append(getResources().getString(ResourceUtil.getIdentifier(this, CallbackHolder.unscramble(""), PrefsStore.decodeXor("")))).toString());
                    // The expanded text has the same four-part shape, built from its own lookups.
                    builder.setStyle(new Notification.BigTextStyle().bigText(new StringBuilder().insert(0, getResources().getString(ResourceUtil.getIdentifier(this, CallbackHolder.unscramble(""), PrefsStore.decodeXor("")))).append(CallbackHolder.unscramble("")).append(desc).append(getResources().getString(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble("")))).toString()));
                }
            } else {
                builder.setSubText(callTitle);
                builder.setContentText(callDesc);
                builder.setStyle(new Notification.BigTextStyle().bigText(callDesc));
            }
            // Android rejects a foreground notification without a valid small icon.
            builder.setSmallIcon(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble("")));
            builder.setAutoCancel(true);
            // Both branches use id 2000, so a repeated start replaces the one notification instead
            // of adding another.
            startForeground(2000, builder.build());
        } else {
            // Below Android 8 the builder takes no channel.
            Notification.Builder builder = new Notification.Builder(this);
            builder.setVisibility(Notification.VISIBILITY_SECRET);
            CallIntent callIntent = new CallIntent(intent);
            callIntent.parseIntent();
            String callTitle = callIntent.getTitle();
            String callDesc = callIntent.getDescription();
            if (StringUtils.isBlank(callTitle) || StringUtils.isBlank(callDesc)) {
                ConfigStore configStore = new ConfigStore(this);
                String title = configStore.getTitle();
                String desc = configStore.getDescription();
                if (StringUtils.isBlank(title) || StringUtils.isBlank(desc)) {
                    // From Android 7 the sub text is shown in the notification header; below it
                    // the title goes into the content title instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setSubText(getResources().getString(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble(""))));
                    } else {
                        builder.setContentTitle(getResources().getString(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble(""))));
                    }
                    builder.setContentText(getResources().getString(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble(""))));
                    builder.setStyle(new Notification.BigTextStyle().bigText(getResources().getString(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble("")))));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setSubText(title);
                    } else {
                        builder.setContentTitle(title);
                    }
                    builder.setContentText(new StringBuilder().insert(0, getResources().getString(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble("")))).append(PrefsStore.decodeXor("")).append(desc).append(getResources().getString(ResourceUtil.getIdentifier(this, CallbackHolder.unscramble(""), PrefsStore.decodeXor("")))).toString());
                    builder.setStyle(new Notification.BigTextStyle().bigText(new StringBuilder().insert(0, getResources().getString(ResourceUtil.getIdentifier(this, CallbackHolder.unscramble(""), PrefsStore.decodeXor("")))).append(CallbackHolder.unscramble("")).append(desc).append(getResources().getString(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble("")))).toString()));
                }
            } else {
                // The same version split applies to a title taken from the intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setSubText(callTitle);
                } else {
                    builder.setContentTitle(callTitle);
                }
                builder.setContentText(callDesc);
                builder.setStyle(new Notification.BigTextStyle().bigText(callDesc));
            }
            builder.setSmallIcon(ResourceUtil.getIdentifier(this, PrefsStore.decodeXor(""), CallbackHolder.unscramble("")));
            builder.setAutoCancel(true);
            startForeground(2000, builder.build());
        }
        // Runs only after the service is in the foreground; a new SecurityGate is created on each
        // start command and gets the raw, possibly null, intent.
        SecurityGate securityGate = new SecurityGate(this);
        securityGate.setSession(this.helper);
        securityGate.handleIntent(intent);
        // Asks the system to recreate the service after it is killed, which calls onStartCommand
        // again.
        return START_STICKY;
    }
}
