package io.bridarel.base;

import android.app.Application;
import android.content.Context;

import io.bridarel.util.MyMemory;

/**
 * Keeps the application context for the static helpers and readies MyMemory before the first
 * activity starts.
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        MyMemory.init();
    }

    public static Context getAppContext() {
        return context;
    }
}
