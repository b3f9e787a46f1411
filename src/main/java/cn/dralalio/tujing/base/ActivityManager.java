/*
 * A process-wide singleton stack whose methods are all synchronized. finishActivity removes an
 * activity from the stack before finishing it. The bulk methods iterate over a copy because
 * finishActivity removes entries during the loop.
 */
package cn.dralalio.tujing.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈：BaseActivity创建时入栈、销毁时出栈
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 结束指定的界面 */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) return;
        activityStack.remove(activity);
        // The isFinishing check avoids finishing an activity that is already closing.
        if (!activity.isFinishing()) activity.finish();
    }

    /** 结束栈中该类的所有界面 */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) finishActivity(activity);
        }
    }

    /** 结束所有界面并退出应用 */
    public synchronized void AppExit() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            finishActivity(activity);
        }
        // The process is killed right after the finish requests, so the activities' onDestroy
        // callbacks may not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
