// Stand-in for the ycbjie notification helper: builds and posts a real Android notification
// (with a channel on Android 8 and later).
package com.ycbjie.notificationlib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * Posts one auto-cancelling notification per sendNotification call, through a high-importance
 * channel on Android 8 and later.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "default";
    private static final String CHANNEL_NAME = "消息通知";

    private final Context context;
    private PendingIntent contentIntent;
    private Uri sound;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    public NotificationUtils setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationUtils setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void sendNotification(int notifyId, String title, String content, int icon) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android fixes a channel's sound when the channel is first created, so on Android 8+
            // a sound set after that first call goes unused.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            if (sound != null) {
                // On Android 8+ the channel, not the builder, decides the sound.
                channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(icon)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (sound != null) {
            builder.setSound(sound);
        }
        manager.notify(notifyId, builder.build());
    }
}
