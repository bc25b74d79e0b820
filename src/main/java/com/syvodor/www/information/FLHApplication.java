package com.syvodor.www.information;

import android.app.Application;

/**
 * The application: one instance, reached from every screen through getInstance(), holding the
 * shared clients.
 */
public class FLHApplication extends Application {

    private static FLHApplication instance;

    public static FLHApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
