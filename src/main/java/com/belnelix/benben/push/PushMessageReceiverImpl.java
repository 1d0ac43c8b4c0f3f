/*
 * Receives callbacks from the vivo push client when a notification is tapped and when a
 * registration id is assigned. Both only write an info log line; the context, the message and the
 * id go unused.
 */
package com.belnelix.benben.push;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        Log.i("wangwu", "onNotificationMessageClicked");
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        Log.i("wangwu", "onReceiveRegId");
    }

}
