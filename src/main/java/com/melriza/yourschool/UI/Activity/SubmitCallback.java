/*
 * Serves the market posting flow as both compression listener and JSON callback. Each compressed
 * picture path goes out as 86. A submit reply with upload data stores the field names and address
 * and posts 88; every other successful reply posts 87. Compression and request errors share event
 * 85.
 */
package com.melriza.yourschool.UI.Activity;

import com.melriza.yourschool.Utils.CompressListener;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MarketMakeActivity's steps: 0 each compressed picture (86), 1 the upload reply (87), 2 the
 * submit reply (87, or 88 when pictures are to follow). Errors post 85.
 */
public class SubmitCallback extends JsonCallback implements CompressListener {

    private final MarketMakeActivity activity;
    private final int id;

    public SubmitCallback(MarketMakeActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onCompressed(String path) {
        BusEvent.post(86, path);
    }

    @Override
    public void onCompressError(String message) {
        onError(message);
    }

    @Override
    protected void onSuccess(JSONObject reply) throws JSONException {
        JSONObject upload = reply.optJSONObject("data");
        // Only id 2 looks at the upload data; with id 1 any data is ignored and 87 follows.
        if (id == 2 && upload != null) {
            JSONArray names = upload.getJSONArray("names");
            // A fresh array sized to the server's list replaces any earlier one.
            activity.fileFieldNames = new String[names.length()];
            for (int i = 0; i < names.length(); i++) {
                activity.fileFieldNames[i] = names.getString(i);
            }
            // url is read after names, so a missing url throws only after fileFieldNames has
            // already been replaced.
            activity.uploadUrl = upload.getString("url");
            BusEvent.post(88, null);
        } else {
            BusEvent.post(87, null);
        }
    }

    @Override
    protected void onError(String message) {
        BusEvent.post(85, message);
    }
}
