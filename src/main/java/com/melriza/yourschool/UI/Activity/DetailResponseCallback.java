/*
 * One callback class serves two screens. The constructor used decides which field is set, and
 * onSuccess branches on that.
 */
package com.melriza.yourschool.UI.Activity;

import android.content.pm.PackageManager;

import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.JsonCallback;
import com.melriza.yourschool.Utils.QuickaskDetail;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * For MainActivity the version reply (68 with the download address when the server's version is
 * newer); for QuickaskReplyDetailActivity the comments of its reply (48, else 49).
 */
public class DetailResponseCallback extends JsonCallback {

    /**
     * Only one of these is non-null, set by whichever constructor built the callback; the other
     * stays null.
     */
    private MainActivity mainActivity;
    private QuickaskReplyDetailActivity replyActivity;

    public DetailResponseCallback(MainActivity activity) {
        mainActivity = activity;
    }

    public DetailResponseCallback(QuickaskReplyDetailActivity activity) {
        replyActivity = activity;
    }

    @Override
    protected void onSuccess(JSONObject reply) throws JSONException {
        if (mainActivity != null) {
            JSONObject data = reply.getJSONObject("data");
            try {
                // The installed versionCode is read here. If the package is not found, a trace is
                // logged and no event is posted.
                int versionCode = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode;
                // If the server sends version 12 and 11 is installed, event 68 carries the url; an
                // equal or lower version posts nothing.
                if (data.getInt("version") > versionCode) {
                    BusEvent.post(68, data.getString("url"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        // Replies are parsed into a separate list first. On the UI thread the shared list is then
        // cleared and refilled in one step before 48 is posted.
        List<QuickaskDetail> comments = new ArrayList<>();
        QuickaskDetailCallback.fillReplies(reply.getJSONArray("data"), comments);
        replyActivity.runOnUiThread(() -> {
            replyActivity.replies.clear();
            replyActivity.replies.addAll(comments);
            BusEvent.post(48, null);
        });
    }

    @Override
    protected void onError(String message) {
        // Errors of the version check are dropped; only the reply screen hears of an error, as
        // event 49.
        if (replyActivity != null) {
            BusEvent.post(49, message);
        }
    }
}
