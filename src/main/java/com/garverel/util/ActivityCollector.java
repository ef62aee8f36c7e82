/*
 * Collects activities in one shared static list so that a flow can close them together with
 * finishAll, which also empties the list.
 */
package com.garverel.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下流程中的界面，流程结束时一起关闭
 */
public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
