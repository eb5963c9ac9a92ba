package com.melriza.yourschool.UI.Activity;

import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The publish and upload replies of QuickAskMakeActivity: 52 "发布成功", or "上传文件" when
 * pictures are to follow, else the error.
 */
public class FileSubmitCallback extends JsonCallback {

    private final QuickAskMakeActivity activity;

    public FileSubmitCallback(QuickAskMakeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(JSONObject reply) throws JSONException {
        JSONObject upload = reply.optJSONObject("data");
        if (upload != null) {
            activity.uploadUrl = upload.getString("url");
            BusEvent.post(52, "上传文件");
        } else {
            BusEvent.post(52, "发布成功");
        }
    }

    @Override
    protected void onError(String message) {
        BusEvent.post(52, message);
    }
}
