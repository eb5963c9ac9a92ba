/*
 * Raw OkHttp callback for one question picture by index. It decodes the body, caches the bitmap
 * under its path, puts a drawable in the activity's slot and posts 24. Failures post 35.
 */
package com.melriza.yourschool.UI.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.melriza.yourschool.Utils.BitmapCache;
import com.melriza.yourschool.Utils.BusEvent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

//问题的第i张图片
public class PictureLoadCallback implements Callback {

    private final QuickaskDetailActivity activity;
    private final int index;

    public PictureLoadCallback(QuickaskDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        BusEvent.post(35, "图片加载失败");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The bitmap is decoded straight from the stream before the response is closed; a body
        // that isn't an image gives null.
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        response.close();
        if (bitmap == null) {
            // A null IOException is passed on, so onFailure must not rely on it.
            onFailure(call, null);
            return;
        }
        // The index must be valid for both the picture paths and picDrawables, since set() needs
        // the slot to exist already.
        BitmapCache.put(activity.quickaskData.getQuickask().getPicPaths().get(index), bitmap);
        activity.picDrawables.set(index, new BitmapDrawable(null, bitmap));
        BusEvent.post(24, null);
    }
}
