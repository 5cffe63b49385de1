/*
 * Times named tasks in wall-clock milliseconds: start records a time under a name, and end records
 * a second time and logs the difference under the tag "MyMonitor". Calling start again with the
 * same name replaces the earlier entry.
 */
package io.bridarel.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MyMonitor {

    private static MyMonitor instance = null;

    Map<String, MyMonitorPair> tasks = new HashMap<String, MyMonitorPair>();

    public static void start(String taskName){
        if(instance == null)
            instance = new MyMonitor();

        MyMonitorPair mmp = new MyMonitorPair();
        mmp.setStartTime(System.currentTimeMillis());

        instance.tasks.put(taskName, mmp);
    }

    /**
     * Needs an earlier start with the same name; otherwise the instance or the map entry is null
     * and the call throws NullPointerException.
     */
    public static void end(String taskName){
        long endTime = System.currentTimeMillis();
        instance.tasks.get(taskName).setEndTime(endTime);
        instance.logResult(taskName);
    }

    public void logResult(String taskName){
        long timeElapsed = instance.tasks.get(taskName).getEndTime() - instance.tasks.get(taskName).getStartTime();
        Log.i("MyMonitor", taskName + ": " + timeElapsed + " ms");
    }

}
