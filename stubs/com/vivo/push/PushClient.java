// Stand-in for the vivo push SDK client: one per process; turnOnPush issues a local
// registration id once and hands it to the app's receiver by broadcast.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;

    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public synchronized void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        String id;
        synchronized (this) {
            if (!initialized) {
                if (listener != null) {
                    listener.onStateChanged(101);
                }
                return;
            }
            if (regId == null) {
                // Makes the registration id locally from a random UUID with its dashes removed and
                // keeps it for the process, where the vivo SDK gets it from the push server.
                regId = UUID.randomUUID().toString().replace("-", "");
            }
            id = regId;
        }
        if (listener != null) {
            listener.onStateChanged(0);
        }
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION)
                .setPackage(context.getPackageName());
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_METHOD, "onReceiveRegId");
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, id);
        context.sendBroadcast(intent);
    }

    public synchronized String getRegId() {
        return regId;
    }
}
