/*
 * Carries the reply screen's picture flow through bus events. Compression stores the path, the
 * picture reply gives the upload address and field name, and the text and upload replies both end
 * with 81. Compression errors join the JSON error path.
 */
package com.melriza.yourschool.UI.Activity;

import com.melriza.yourschool.Utils.CompressListener;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QuickaskDoReplyActivity's steps: 0 text reply (81), 1 picture reply (80 with the upload
 * address), 2 upload (81), 3 the compressed picture (79). Errors post 82.
 */
public class ReplyPostCallback extends JsonCallback implements CompressListener {

    private final QuickaskDoReplyActivity activity;
    private final int id;

    public ReplyPostCallback(QuickaskDoReplyActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onCompressed(String path) {
        // The path is stored before 79 is posted, so the handler of 79 can read it from the
        // activity.
        activity.picPath = path;
        BusEvent.post(79, null);
    }

    @Override
    public void onCompressError(String message) {
        onError(message);
    }

    @Override
    protected void onSuccess(JSONObject reply) throws JSONException {
        if (id == 1) {
            JSONObject upload = reply.getJSONObject("data");
            activity.uploadUrl = upload.getString("url");
            // Both keys are required; if either is missing, getString throws JSONException.
            activity.picFieldName = upload.getString("name");
            BusEvent.post(80, null);
        } else {
            // Any id other than 1 posts 81.
            BusEvent.post(81, null);
        }
    }

    @Override
    protected void onError(String message) {
        BusEvent.post(82, message);
    }
}
