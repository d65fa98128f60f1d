/*
 * Lazily created singleton that starts, stops and queries LockscreenService through a stored
 * Context. init must be called first: until appContext is set, active and deactivate do nothing
 * and isActive returns false. The two init overloads differ only in whether they also set
 * lockEnabled.
 */
package com.galnorex.bts_korean.lockscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class LockScreen {

    private static LockScreen singleton;
    Context appContext;

    boolean    lockEnabled = false;

    /** can i promise that prefs are same in all application lifecycle?? */
    SharedPreferences prefs = null;

    public static LockScreen getInstance() {
        // The first call creates the instance; every later call returns that same object.
        if (singleton == null)
            singleton = new LockScreen();
        return singleton;
    }


    private boolean isMyServiceRunning( Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. A match is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public void active() {

        if( lockEnabled) {
        }
        if( appContext != null) {
            Intent service = new Intent(appContext, LockscreenService.class);
            appContext.startService(service);
        }
    }

    public void deactivate() {
        if( appContext != null) {
            Intent service = new Intent(appContext, LockscreenService.class);
            appContext.stopService( service);
        }
    }

    public void init(Context context) {
        appContext = context;
    }

    public void init(Context context, boolean enable) {
        appContext = context;
        lockEnabled = enable;
    }

    public boolean isActive() {
        if( appContext != null) {
            return isMyServiceRunning(LockscreenService.class);
        }
        else
            return false;
    }

}
