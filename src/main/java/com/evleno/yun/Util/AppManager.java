package com.evleno.yun.Util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 只管理加入进来的页面，一起关闭。
 */
public class AppManager {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public static void finishAllActivity() {
        for (Activity activity : activities) activity.finish();
        activities.clear();
    }
}
