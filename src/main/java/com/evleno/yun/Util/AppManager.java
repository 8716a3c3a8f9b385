/*
 * Static registry of activities so they can all be finished at once.
 */
package com.evleno.yun.Util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 只管理加入进来的页面，一起关闭。
 */
public class AppManager {
    /**
     * Holds references until finishAllActivity clears the list or addActivity prunes finishing
     * entries.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Drops activities that are already finishing before adding, and adds each instance only
        // once.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) it.remove();
        }
        if (!activities.contains(activity)) activities.add(activity);
    }

    public static void finishAllActivity() {
        for (Activity activity : activities) activity.finish();
        activities.clear();
    }
}
