/*
 * Static registry of live activities in insertion order; callers add and remove activities around
 * their lifecycle, and the last one added is treated as the top.
 */
package com.bradavan.wifilight.utils;

import android.app.Activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记录未销毁的 Activity，最后加入的是栈顶
 */
public class Activitystack {
    /**
     * Copy-on-write iteration works on a snapshot, so removals during finishAll do not disturb the
     * loop.
     */
    private static final CopyOnWriteArrayList<Activity> activityList = new CopyOnWriteArrayList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public static CopyOnWriteArrayList<Activity> getActivityList() {
        return activityList;
    }

    /**
     * 栈顶的 Activity，没有时为 null
     */
    public static Activity getFirstActivity() {
        int size = activityList.size();
        return size == 0 ? null : activityList.get(size - 1);
    }

    public static void finishAll() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }
}
