/*
 * Posts a system notification for an incoming one-to-one chat message; tapping it opens
 * StartC2CChatActivity for that sender. A single shared instance remembers which user is open in
 * chat, so that user's messages are skipped unless notifySelf is set.
 */
package com.belnelix.benben.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.belnelix.benben.R;
import com.belnelix.benben.ui.StartC2CChatActivity;
import com.ycbjie.notificationlib.NotificationUtils;

public class MessageNotificationUtils {
    private static MessageNotificationUtils instance;
    private String chatUserId;//当前与那个人聊天
    public boolean notifySelf = false;//为true时当前聊天对象的消息也会通知，false不通知

    /**
     * Created lazily; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized MessageNotificationUtils getInstance() {
        if (instance == null) {
            instance = new MessageNotificationUtils();
        }
        return instance;
    }

    public void createNotification(Context context, String chatUserID, String title, String body) {
        /**
         * 来自当前聊天对象的消息不通知，除非notifySelf为true
         */
        if (chatUserID.equals(chatUserId) && !notifySelf) {
            return;
        }
        // Drops the first two characters and parses the rest as the notification ID, so "ab42"
        // gives 42 and the same sender always gets the same ID. A remainder that isn't an int
        // throws NumberFormatException, and an ID shorter than two characters throws from
        // substring.
        String id = chatUserID.substring(2, chatUserID.length());
        int notificationId = Integer.parseInt(id);
        Intent intent = new Intent(context, StartC2CChatActivity.class);//点击通知栏需启动的页面
        intent.putExtra("userId", chatUserID);
        intent.putExtra("userName", title);
        // SINGLE_TOP reuses the chat screen if it is already on top instead of stacking another
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // One PendingIntent per sender, so FLAG_UPDATE_CURRENT only refreshes that sender's extras.
        int requestCode = notificationId;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        new NotificationUtils(context)
                .setContentIntent(pendingIntent)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .sendNotification(notificationId, title, body, R.drawable.icon);
    }

    /**
     * createNotification compares each sender against this value; while it is null, no sender is
     * skipped.
     */
    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }
}
