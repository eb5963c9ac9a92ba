/*
 * Paths are collected first; launch then compresses them one by one on a single new thread and
 * reports each result to the listener from that thread, so listener code must tolerate being off
 * the main thread. loadPath(s), ignoreBy and setListener must all run before launch, and a
 * listener is required. Each path gets exactly one callback, in path order.
 */
package com.melriza.yourschool.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Scales pictures down to at most 1280 pixels a side and saves them as JPEG in the cache folder,
 * off the main thread. Files of at most ignoreBy kilobytes pass unchanged.
 */
public class CompressTask {

    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    /**
     * The default is 0, so unless ignoreBy is called only zero-length files pass unchanged.
     */
    private int ignoreKb;
    private CompressListener listener;

    CompressTask(Context context) {
        this.context = context;
    }

    public void loadPaths(List list) {
        for (Object path : list) {
            // Elements must be Strings; anything else throws ClassCastException here.
            paths.add((String) path);
        }
    }

    public void loadPath(String path) {
        paths.add(path);
    }

    public void ignoreBy(int kb) {
        ignoreKb = kb;
    }

    public void setListener(CompressListener listener) {
        this.listener = listener;
    }

    public void launch() {
        // An IOException on one path reports an error and moves on to the next path.
        new Thread(() -> {
            for (String path : paths) {
                try {
                    listener.onCompressed(compress(path));
                } catch (IOException e) {
                    listener.onCompressError("图片压缩失败");
                }
            }
        }).start();
    }

    private String compress(String path) throws IOException {
        File source = new File(path);
        // For example, with ignoreBy(100) a 90 KB file (92,160 <= 102,400 bytes) is returned as it
        // is.
        if (source.length() <= ignoreKb * 1024L) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. For a 4000 px side: 4000, 2000,
        // then 1000, so inSampleSize becomes 4 and the decoded side is about 1000.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that does not decode to an image yields null, which becomes an IOException and
        // reaches onCompressError.
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        // Output gets a unique name in the context's cache dir, and the source file is left
        // untouched.
        File target = File.createTempFile("compress_", ".jpg", context.getCacheDir());
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return target.getAbsolutePath();
    }
}
