/*
 * Posts a notification for an incoming one-to-one video call invite; tapping it opens
 * TRTCVideoCallActivity. The intent carries both parties as JSON: the signed-in user read from
 * ProfileManager and the inviting user from the given UserModel.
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
import com.belnelix.benben.call.ui.videocall.TRTCVideoCallActivity;
import com.google.gson.Gson;
import com.ycbjie.notificationlib.NotificationUtils;

public class MessageNotificationUtils2 {
    private static MessageNotificationUtils2 instance;
    private String chatUserId;//当前与那个人聊天
    public boolean notifySelf = false;//为true时当前聊天对象的消息也会通知，false不通知

    public static synchronized MessageNotificationUtils2 getInstance() {
        if (instance == null) {
            instance = new MessageNotificationUtils2();
        }
        return instance;
    }

    public void createNotification(Context context, UserModel userModel) {
        // Both parties are copied field by field into the activity's UserInfo type so Gson can
        // serialize each to a plain string extra.
        BaseCallActivity.UserInfo selfInfo = new BaseCallActivity.UserInfo();
        selfInfo.userId = ProfileManager.getInstance().getUserModel().userId;
        selfInfo.userAvatar = ProfileManager.getInstance().getUserModel().userAvatar;
        selfInfo.userName = ProfileManager.getInstance().getUserModel().userName;

        BaseCallActivity.UserInfo userInfo = new BaseCallActivity.UserInfo();
        userInfo.userId = userModel.userId;
        userInfo.userAvatar = userModel.userAvatar;
        userInfo.userName = userModel.userName;
        Gson gson = new Gson();

        Intent intent = new Intent(context, TRTCVideoCallActivity.class);
        intent.putExtra("type", 1);

        // "self_info2" holds the local user and "self_info3" the inviter; the voice-call notifier
        // uses the same keys with the same meaning.
        intent.putExtra("self_info2", gson.toJson(selfInfo)).putExtra("self_info3", gson.toJson(userInfo));
        intent.putExtra("other_inviting_user_model", new TRTCVideoCallActivity.IntentParams(null));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A fixed request code with the same target activity means every video invite shares one
        // PendingIntent. FLAG_UPDATE_CURRENT overwrites its extras with the newest invite's users.
        int requestCode = 1;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Derived like the chat notifier's ID: the first two characters are dropped and the rest
        // is parsed. A non-numeric remainder throws NumberFormatException before any notification
        // is sent.
        int notificationId = Integer.parseInt(userModel.userId.substring(2, userModel.userId.length()));
        new NotificationUtils(context)
                .setContentIntent(pendingIntent)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .sendNotification(notificationId, userModel.userName, "[1V1 视频邀请]", R.drawable.icon);

    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }
}
