package io.bridarel.util;

import io.bridarel.base.BaseApplication;

/**
 * Reads the app's configuration, kept as string resources (res/values/config.xml).
 */
public class MyConfig {

    public String get(int resId){
        return BaseApplication.getAppContext().getString(resId);
    }

    public int getInt(int resId){
        return Integer.parseInt(get(resId));
    }
}
