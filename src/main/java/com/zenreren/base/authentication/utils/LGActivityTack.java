/*
 * Keeps one shared, ordered list of live Activity objects so the app can find or close screens in
 * bulk. Screens are added with addActivity and taken off with removeActivity, and the last entry
 * counts as the current screen. popActivity takes an Activity off the list and finishes it. exit,
 * exitOnlyOne and popUntilActivity use it to pop from the end of the list toward the start.
 */
package com.zenreren.base.authentication.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 *Activity集合管理，方便批量关闭Activity
 */
public class LGActivityTack {
    //activity栈
    public List<Activity> activityList = new ArrayList<>();
    // 单例模式中唯一的lgActivityTack实例
    public static LGActivityTack tack=new LGActivityTack();
    // 单例模式，私有构造
    private LGActivityTack() {

    }

    /**
     * 获取实例
     * @return
     */
    public static LGActivityTack getInstanse(){
        return  tack;
    }

    /**
     * 添加Activity
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // There is no duplicate check: adding the same Activity twice lists it twice, and one
        // removeActivity call removes only the first occurrence.
        activityList.add(activity);
    }

    /**
     * 移除Activity
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityList.remove(activity);
        }
    }



    /**
     * 关闭所有未结束的Activity
     */
    public void removeAllActivity() {
        if (activityList != null && !activityList.isEmpty())
            for (Activity tempActivity : activityList) {
                // Activities already finishing are skipped. Every Activity stays in the list,
                // because nothing here removes them.
                if (tempActivity.isFinishing()) {
                    continue;
                }
                tempActivity.finish();
            }
    }

    /**
     * 退出程序
     */
    public void exit() {
        // Pops from the end, so the most recently added screen closes first. The loop ends because
        // each popActivity call shrinks the list.
        while (activityList.size() > 0)
            popActivity(activityList.get(activityList.size() - 1));
        System.exit(0);
    }

    /**
     * 仅保留一个Activity,其它的都弹出.
     */
    public void exitOnlyOne() {
        // Keeps only the first-added Activity. For example, [A, B, C] becomes [A], with C and then
        // B finished.
        while (activityList.size() > 1)
            popActivity(activityList.get(activityList.size() - 1));
    }

    /**
     * 通过类名获取Activity
     *
     * @param className 类名
     * @return Activity
     */
    public Activity getActivityByClassName(String className) {
        for (Activity activity : activityList) {
            // Matches a substring of the fully qualified name, so "Main" matches any class whose
            // name contains it. The first match in add order wins.
            if (activity.getClass().getName().indexOf(className) >= 0) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 通过Class获取Activity
     *
     * @param cls 类Class
     * @return Activity
     */
    public Activity getActivityByClass(Class<?> cls) {
        for (Activity activity : activityList) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 移除Activity
     * @param activity
     */
    public void popActivity(Activity activity) {
        // Takes the Activity off the list before finishing it. A null Activity is ignored by
        // removeActivity but then fails on finish.
        removeActivity(activity);
        activity.finish();
    }

    /**
     * 出栈直到指定activity
     */
    public void popUntilActivity(Class<?>... classes) {
        List<Activity> temp = new ArrayList<Activity>();
        // Collects first and pops afterwards, so the list is not shrunk while it is being indexed.
        // Example: [A, B, C, D] with classes {B} collects D, then C, and stops at B, leaving [A,
        // B]. If no class matches, every Activity is popped.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            boolean flag = false;
            for (int j = 0; j < classes.length; j++) {
                // Only an exact class match stops the walk; a subclass of a listed class does not.
                if (activity.getClass().equals(classes[j])) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                break;
            } else {
                temp.add(activity);
            }
        }
        for (Activity activity : temp) {
            popActivity(activity);
        }

    }
    /**
     * 获取Activity数量
     */
    public int getActivitySize() {
        int size = 0;

            size = activityList.size();

        return size;
    }
    /**
     * 获取当前Activity
     *
     * @return Activity
     */
    public Activity getCurrentActivity() {
        Activity activity = null;
        if (activityList != null && activityList.size() > 0) {
            // Returns null when the list is empty.
            activity = activityList.get(activityList.size() - 1);
        }
        return activity;
    }

}
