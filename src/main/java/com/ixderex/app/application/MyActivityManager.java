package com.ixderex.app.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * TING APP
 * Activity管理栈
 * Screens push themselves in onCreate and pop themselves in onDestroy; the last pushed one is on
 * top.
 */
public class MyActivityManager {

    private static MyActivityManager instance;
    private List<Activity> activityStack = new ArrayList<Activity>();

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    // 入栈
    public void pushOneActivity(Activity activity) {
        activityStack.add(activity);
    }

    // 出栈(移除该实例)
    public void popOneActivity(Activity activity) {
        activityStack.remove(activity);
    }

    // 栈顶Activity, 栈空时返回null
    public Activity getLastActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    // 结束所有Activity
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}
