package com.melriza.yourschool.Utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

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
}
