package com.galnorex.bts_korean;

import android.app.Application;

/**
 * The application object. LockscreenService posts and cancels its notification under
 * notificationId, and LockScreenActivity marks in lockScreenShow whether it is in front.
 */
public class MyApplication extends Application {

    // startForeground refuses 0.
    public int notificationId = 1;
    public boolean lockScreenShow = false;
}
