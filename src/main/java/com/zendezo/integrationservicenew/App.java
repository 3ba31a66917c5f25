/*
 * Holds a process-wide reference to the running Application, set in onCreate and read through
 * getInstance, which throws if read before that.
 */
package com.zendezo.integrationservicenew;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class App extends Application {

    public static App instance;

    public static final App getInstance() {
        App current = instance;
        if (current == null)
            Intrinsics.throwUninitializedPropertyAccessException("instance");

        return current;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
