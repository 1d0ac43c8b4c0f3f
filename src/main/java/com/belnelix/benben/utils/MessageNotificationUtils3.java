/*
 * Posts a notification for an incoming one-to-one voice call invite; tapping it opens
 * TRTCAudioCallActivity with the signed-in user and the inviter serialized as JSON extras. It
 * mirrors the video-call notifier except for the target activity, the request code, the body text
 * and the absence of the IntentParams extra.
 */
package com.belnelix.benben.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.belnelix.benben.R;
import com.belnelix.benben.bean.ProfileManager;
import com.belnelix.benben.bean.UserModel;
import com.belnelix.benben.call.ui.BaseCallActivity;
import com.belnelix.benben.call.ui.audiocall.TRTCAudioCallActivity;
import com.google.gson.Gson;
import com.ycbjie.notificationlib.NotificationUtils;

public class MessageNotificationUtils3 {
    private static MessageNotificationUtils3 instance;
    private String chatUserId;//当前与那个人聊天
    public boolean notifySelf = false;//为true时当前聊天对象的消息也会通知，false不通知

    public static synchronized MessageNotificationUtils3 getInstance() {
        if (instance == null) {
            instance = new MessageNotificationUtils3();
        }
        return instance;
    }

    public void createNotification(Context context, UserModel userModel) {
        // The local user's ID, avatar and name are read from ProfileManager's current UserModel at
        // call time, so a profile must already be loaded when an invite arrives.
        BaseCallActivity.UserInfo selfInfo = new BaseCallActivity.UserInfo();
        selfInfo.userId = ProfileManager.getInstance().getUserModel().userId;
        selfInfo.userAvatar = ProfileManager.getInstance().getUserModel().userAvatar;
        selfInfo.userName = ProfileManager.getInstance().getUserModel().userName;

        BaseCallActivity.UserInfo userInfo = new BaseCallActivity.UserInfo();
        userInfo.userId =userModel.userId;
        userInfo.userAvatar =userModel.userAvatar;
        userInfo.userName =userModel.userName;
        Gson gson = new Gson();

        Intent intent = new Intent(context, TRTCAudioCallActivity.class);
        intent.putExtra("type",1);


        // Keys match the video notifier: "self_info3" is the inviter and "self_info2" the local
        // user. The order of the two puts has no effect.
        intent.putExtra("self_info3", gson.toJson( userInfo)).putExtra("self_info2", gson.toJson(selfInfo));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 3 and the audio activity keep this PendingIntent apart from the chat and
        // video ones. FLAG_UPDATE_CURRENT gives it the latest invite's extras.
        int requestCode = 3;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Uses the same ID derivation as the other notifiers, so a voice invite gets the same
        // notification ID as that user's chat or video notification. If the part after the first
        // two characters is not an int, NumberFormatException is thrown.
        int notificationId = Integer.parseInt(userModel.userId.substring(2, userModel.userId.length()));
        new NotificationUtils(context)
                .setContentIntent(pendingIntent)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .sendNotification(notificationId, userModel.userName, "[1V1 语音邀请]", R.drawable.icon);

    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }
}
