/*
 * Starts an activity of the given class from any context, using an explicit intent with no extras.
 */
package com.garverel.util;

import android.content.Context;
import android.content.Intent;

/**
 * 界面跳转
 */
public class ActivityJump {
    public static void jumpActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
