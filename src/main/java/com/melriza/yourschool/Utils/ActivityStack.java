package com.melriza.yourschool.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * Loads the question list: posts 13, then 1 once AppData's list is filled, or 15 with the
     * message.
     */
    public static void refresh() {
        EventBus.getDefault().post(new BusEvent(13));
        HttpClient.get("question/list", null, new JsonCallback() {
            @Override
            protected void onSuccess(JSONObject reply) throws JSONException {
                JSONArray list = reply.getJSONArray("data");
                List<Quickask> quickasks = AppData.getInstance().getQuickasks();
                quickasks.clear();
                for (int i = 0; i < list.length(); i++) {
                    quickasks.add(new Quickask(list.getJSONObject(i)));
                }
                BusEvent.post(1, null);
            }

            @Override
            protected void onError(String message) {
                BusEvent.post(15, message);
            }
        });
    }
}
