/*
 * Finds a live activity whose class is exactly clazz, so subclasses don't match. It returns the
 * first one in ActivityUtils' list, or null if there is none.
 */
package com.dalvevan.ddz.utils;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

public class SimpleActivityUtil {


    public static Activity getActivity(Class<? extends Activity> clazz) {
        List<Activity> activityList = ActivityUtils.getActivityList();
        for (Activity activity : activityList) {
            if (activity.getClass().equals(clazz)) {
                return activity;
            }
        }
        return null;
    }
}
