package com.belnelix.benben;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

/**
 * The manifest's application. Hawk is ready before the host calls login, which keeps the user in
 * it.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
    }
}
