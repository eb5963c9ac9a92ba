package com.melriza.yourschool.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. BaseActivity adds and removes itself.
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    static void push(Activity activity) {
        activities.add(activity);
    }

    static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity above the main screen, the oldest one.
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities.subList(Math.min(1, activities.size()), activities.size()))) {
            activity.finish();
        }
    }

    /**
     * Finishes the top activity.
     */
    public static void popActivity() {
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).finish();
        }
    }

    /**
     * Forgets the activities that are already finishing; finishes nothing.
     */
    public static void clear() {
        activities.removeIf(Activity::isFinishing);
    }
}
