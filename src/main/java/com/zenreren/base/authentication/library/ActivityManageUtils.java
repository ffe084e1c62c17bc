/*
 * Process-wide stack of activities that are registered as they open, so all of them can be
 * finished together.
 */
package com.zenreren.base.authentication.library;

import android.app.Activity;

import java.util.Stack;

/**
 * 认证界面的Activity栈管理
 */
public class ActivityManageUtils {
    private static ActivityManageUtils instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityManageUtils getInstance() {
        if (instance == null) {
            instance = new ActivityManageUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除并结束该Activity
     */
    public void finishActivity(Activity activity) {
        // remove returns false for an activity that was never added, so it is not finished. An
        // activity already finishing is removed but not finished twice.
        if (activityStack.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            // Each call removes the top entry, so the loop ends once the stack is empty.
            finishActivity(activityStack.peek());
        }
    }
}
