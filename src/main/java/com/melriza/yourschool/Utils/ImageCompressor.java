/*
 * Returns a new CompressTask bound to the given context on each call.
 */
package com.melriza.yourschool.Utils;

import android.content.Context;

//图片压缩
public class ImageCompressor {

    public static CompressTask with(Context context) {
        return new CompressTask(context);
    }
}
