/*
 * Applies the server's new up-vote count to one reply of the open question and redraws the list;
 * errors are posted as 35.
 */
package com.melriza.yourschool.UI.Activity;

import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.JsonCallback;
import com.melriza.yourschool.Utils.QuickaskDetail;
import com.melriza.yourschool.Utils.ReplyFinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The up-vote of reply info[0] with op info[1] ("1" up, "0" take back).
 */
public class ReplyModerateCallback extends JsonCallback {

    private final QuickaskDetailActivity activity;
    /**
     * info[0] must parse as an int reply id, and info[1] is compared with "1".
     */
    private final String[] info;

    public ReplyModerateCallback(QuickaskDetailActivity activity, String[] info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    protected void onSuccess(JSONObject reply) throws JSONException {
        // The count is read before switching threads, so a bad reply fails in the JSON path and
        // not on the UI thread.
        int count = reply.getInt("data");
        activity.runOnUiThread(() -> {
            // The reply is looked up when the UI task runs, by question id and reply id.
            QuickaskDetail detail = ReplyFinder.findReply(activity.quickaskData.getQuickask().getId(), Integer.parseInt(info[0]));
            // setUpvote gets the server's count and whether the op was an up-vote.
            detail.setUpvote(count, info[1].equals("1"));
            activity.replyList.getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    protected void onError(String message) {
        BusEvent.post(35, message);
    }
}
