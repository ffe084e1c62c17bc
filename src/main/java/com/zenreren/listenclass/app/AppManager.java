/*
 * Process-wide singleton that tracks open activities in a stack. BaseActivity adds each one on
 * create and removes it on destroy. The finish methods loop over a copy of the stack, so removing
 * entries mid-loop does not throw a ConcurrentModificationException.
 */
package com.zenreren.listenclass.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈管理：记录打开的界面，按类或全部关闭
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Skips an activity that is already present, so repeated adds leave a single entry.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Exact class match, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public boolean isActivityExist(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭课堂中打开的各个界面（v3 课堂）
     */
    public void finishClassStudyActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Matches by package prefix, so activities in subpackages of that package are closed
            // as well.
            if (activity.getClass().getName().startsWith("com.zenreren.listenclass.v3.ui.")) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // Cleared here because finish only schedules destruction; the later removeActivity calls
        // then find nothing to remove.
        activityStack.clear();
    }
}
