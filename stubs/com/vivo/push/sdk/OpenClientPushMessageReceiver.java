// Stand-in for the vivo push SDK receiver base: dispatches a broadcast to the app's handlers
// according to its "method" extra.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Dispatches each broadcast by its "method" extra to onReceiveRegId or
 * onNotificationMessageClicked; any other or missing value reaches no handler.
 */
public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_REG_ID = "regId";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra(EXTRA_METHOD);
        if ("onReceiveRegId".equals(method)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        } else if ("onNotificationMessageClicked".equals(method)) {
            onNotificationMessageClicked(context,
                    (UPSNotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
