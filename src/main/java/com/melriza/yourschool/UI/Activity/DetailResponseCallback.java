package com.melriza.yourschool.UI.Activity;

import com.melriza.yourschool.Utils.EventBusHelper;
import com.melriza.yourschool.Utils.JsonCallback;
import com.melriza.yourschool.Utils.QuickaskDetail;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of QuickaskReplyDetailActivity's reply (48, else 49).
 */
public class DetailResponseCallback extends JsonCallback {

    private final QuickaskReplyDetailActivity replyActivity;

    public DetailResponseCallback(QuickaskReplyDetailActivity activity) {
        replyActivity = activity;
    }

    @Override
    protected void onSuccess(JSONObject reply) throws JSONException {
        List<QuickaskDetail> comments = new ArrayList<>();
        QuickaskDetailCallback.fillReplies(reply.getJSONArray("data"), comments);
        replyActivity.runOnUiThread(() -> {
            replyActivity.replies.clear();
            replyActivity.replies.addAll(comments);
            EventBusHelper.post(48, null);
        });
    }

    @Override
    protected void onError(String message) {
        EventBusHelper.post(49, message);
    }
}
