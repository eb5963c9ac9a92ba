/*
 * One JSON callback covers several detail-screen requests, and the id decides how a reply is read.
 * Id 4 fetches raw avatar bytes, so it overrides onResponse and skips JSON parsing. The other ids
 * go through the base class to onSuccess or onError. The detail reply fills quickaskData, brings
 * the session's marked and up-fired lists in line with the server, and appends replies to the
 * shared AppData list.
 */
package com.melriza.yourschool.UI.Activity;

import com.melriza.yourschool.Utils.AppData;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.JsonCallback;
import com.melriza.yourschool.Utils.Quickask;
import com.melriza.yourschool.Utils.QuickaskDetail;
import com.melriza.yourschool.Utils.User;
import com.melriza.yourschool.Utils.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * QuickaskDetailActivity's requests: 0 mark (38), 1 up-fire (39), 2 the detail (44 with pictures,
 * else 25), 3 the replies (37), 4 the owner's avatar (46). Errors post 35, the detail's also 45.
 */
public class QuickaskDetailCallback extends JsonCallback {

    private final QuickaskDetailActivity activity;
    private final int id;

    public QuickaskDetailCallback(QuickaskDetailActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    /**
     * This only appends and never clears; callers wanting a fresh set must empty the list first. A
     * non-object entry gives null from optJSONObject, and that null is passed to QuickaskDetail as
     * is.
     */
    static void fillReplies(JSONArray array, List<QuickaskDetail> replies) {
        for (int i = 0; i < array.length(); i++) {
            replies.add(new QuickaskDetail(array.optJSONObject(i)));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (id != 4) {
            super.onResponse(call, response);
            return;
        }
        try {
            // A non-success avatar reply is dropped with no event.
            if (response.isSuccessful()) {
                // The whole body is read into memory; an IOException while reading becomes the
                // avatar error message.
                activity.avatarBytes = response.body().bytes();
                BusEvent.post(46, null);
            }
        } catch (IOException e) {
            onError("头像加载失败");
        } finally {
            // The response is closed in finally, so it is released on success, failure and error
            // alike.
            response.close();
        }
    }

    @Override
    protected void onSuccess(JSONObject reply) throws JSONException {
        switch (id) {
            case 0:
                BusEvent.post(38, null);
                break;
            case 1:
                BusEvent.post(39, null);
                break;
            case 2:
                JSONObject data = reply.getJSONObject("data");
                Quickask quickask = new Quickask(data);
                activity.quickaskData.setQuickask(quickask);
                activity.quickaskData.setDetail(quickask.getAuthor(), data.optString("content"));
                // The server knows what this user marked and up-fired before this login.
                if (UserSession.isMarked(quickask.getId())) {
                    // The entry is removed first and re-added only from the server's flag, so the
                    // list keeps at most one entry per question here and a flag that is now off is
                    // cleared.
                    UserSession.removeMarked(quickask);
                }
                if (data.optBoolean("marked")) {
                    UserSession.addMarked(quickask);
                }
                if (UserSession.isUpfired(quickask.getId())) {
                    UserSession.removeUpfired(quickask);
                }
                if (data.optBoolean("upfired")) {
                    UserSession.getUpfiredList().add(quickask);
                }
                // Replies join the shared AppData list that DetailScrollListener compares against.
                fillReplies(data.getJSONArray("replies"), AppData.getInstance().getReplies());
                // A question with no picture paths posts 25; one with two pictures posts 44.
                BusEvent.post(quickask.getPicPaths().isEmpty() ? 25 : 44, null);
                break;
            case 3:
                // These replies are appended after the ones already in the shared list.
                fillReplies(reply.getJSONArray("data"), AppData.getInstance().getReplies());
                BusEvent.post(37, null);
                break;
        }
    }

    @Override
    protected void onError(String message) {
        BusEvent.post(35, message);
        // The detail request posts 45 as well, after the general 35 message.
        if (id == 2) {
            BusEvent.post(45, null);
        }
    }
}
