package com.dorravik.libs.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the activities that MyBaseActivity has created and not yet destroyed, oldest first.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        // From onDestroy (isDestroyed is already true) it only forgets the activity.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }
}
