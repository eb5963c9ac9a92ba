package com.melriza.yourschool.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the server's reply {"code":0,"msg":"...","data":...}: code 0 goes to onSuccess, any other
 * code, a broken reply or no connection to onError with the message to show.
 */
public abstract class JsonCallback implements Callback {

    protected abstract void onSuccess(JSONObject reply) throws JSONException;

    protected abstract void onError(String message);

    @Override
    public void onFailure(Call call, IOException e) {
        onError("网络连接失败");
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            JSONObject reply = new JSONObject(response.body().string());
            if (reply.getInt("code") == 0) {
                onSuccess(reply);
            } else {
                onError(reply.optString("msg"));
            }
        } catch (IOException | JSONException e) {
            onError("服务器数据错误");
        } finally {
            response.close();
        }
    }
}
