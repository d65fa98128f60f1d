package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the FancyToast library, which no registry here serves: a plain Toast with the
 * given text and duration. The type and the icon flag are accepted and not drawn.
 */
public class FancyToast {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int WARNING = 2;

    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        return Toast.makeText(context, message, duration);
    }
}
