package com.melriza.yourschool.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.Collections;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Pictures already loaded, by their server path, and the folder the app writes its files to.
 */
public class BitmapCache {

    /** True once the storage permission is granted. */
    public static boolean storageReady;

    private static String cacheDir;

    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static String getCacheDir() {
        return cacheDir;
    }

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public static synchronized Bitmap getBitmap(String path) {
        return bitmaps.get(path);
    }

    public static synchronized void put(String path, Bitmap bitmap) {
        bitmaps.put(path, bitmap);
    }

    /**
     * Fetches the picture from the server into the cache.
     */
    public static void load(String path) {
        HttpClient.get("cip/atad/", Collections.singletonMap("path", path), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                if (bitmap != null) {
                    put(path, bitmap);
                }
            }
        });
    }
}
