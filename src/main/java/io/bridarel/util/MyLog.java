/*
 * Shows a message as a long Toast and writes it to the Android log under the tag "MyLog"; quickLog
 * does both only when the environment type is development.
 */
package io.bridarel.util;

import android.util.Log;
import android.widget.Toast;

import io.bridarel.base.BaseApplication;

public class MyLog {

    /**
     * Calls toString, so o must be non-null, and the caller's thread must have a Looper for the
     * Toast.
     */
    public static void quickToast(Object o){
        String text = o.toString();
        Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void quickLog(Object obj){
       if(MySwitches.getEnvironmentType() == MySwitches.ENVIRONMENT_DEVELOPMENT){
            MyLog.quickToast(obj);
            Log.i("MyLog", obj.toString());
        }

    }

}
