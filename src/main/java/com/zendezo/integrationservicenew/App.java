package com.zendezo.integrationservicenew;

import android.app.Application;

import f.o.b.e_2;

public final class App extends Application {

    /**
     * Assigned only in onCreate, so a getInstance call before Application.onCreate finds null
     * here.
     */
    public static App instance;

    public static final App getInstance() {
        App current = instance;
        if (current == null)
            e_2.b("instance");

        return current;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
