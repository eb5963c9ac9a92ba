/*
 * Builds the full image URL for a server path, percent-encoding the path as a query value.
 */
package com.melriza.yourschool.Utils;

import android.net.Uri;

//图片地址
public class ImageUrlBuilder {

    public static String build(String path) {
        return HttpClient.server + "cip/atad/?path=" + Uri.encode(path);
    }
}
