package com.velravan.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The open activities of the app, in start order, so they can be closed together.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> mActivities = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /** Forgets the activity and finishes it unless it is finishing or destroyed already. */
    public void finishActivity(Activity activity) {
        mActivities.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /** Finishes every activity, the newest first. */
    public void popAllBottomAty() {
        while (!mActivities.isEmpty()) {
            finishActivity(mActivities.peek());
        }
    }
}
