/*
 * begin registers one broadcast receiver for screen on, screen off and user present, and forwards
 * each to the listener given there. unregisterListener removes that receiver.
 */
package com.belnelix.benben.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen turns on or off and when the user unlocks it.
 */
public class ScreenListener {
    private final Context context;
    private ScreenStateListener screenStateListener;
    /**
     * Held so unregisterListener can pass the same instance. It stays null until begin runs, so
     * begin must come first.
     */
    private BroadcastReceiver receiver;

    public ScreenListener(Context context) {
        this.context = context;
    }

    public void begin(ScreenStateListener listener) {
        screenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the constructor's context, so it has to be unregistered on that same
        // context before that context goes away.
        context.registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    screenStateListener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    screenStateListener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    screenStateListener.onUserPresent();
                }
            }
        }, filter);
    }

    public void unregisterListener() {
        context.unregisterReceiver(receiver);
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
