package com.edu.k12.view.activitymanager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own stack of open activities (not android.app.ActivityManager). popActivity puts an
 * activity on the stack; finishAllActivity finishes every activity on it, e.g. on logout.
 */
public class ActivityManager {

    private static ActivityManager instance;
    private List<Activity> mActivityList = new ArrayList<Activity>();

    /**
     * Each new manager becomes the shared instance, so getInstance() right after the constructor
     * returns it.
     */
    public ActivityManager() {
        // The constructor is public, so every new ActivityManager replaces the shared one, and the
        // earlier list is no longer reachable through getInstance.
        instance = this;
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            new ActivityManager();
        }
        return instance;
    }

    /**
     * Registers the activity on the stack; it does not finish it.
     */
    public void popActivity(Activity activity) {
        // An activity already in the list is not added a second time.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void finishAllActivity() {
        // Activities leave the list only through the clear below, so finished ones stay in it
        // until then.
        for (Activity activity : mActivityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityList.clear();
    }
}
