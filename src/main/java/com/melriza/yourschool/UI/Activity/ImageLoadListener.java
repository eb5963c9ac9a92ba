/*
 * Glide request listener that copies a loaded bitmap into BitmapCache under the path it was built
 * with, without changing what Glide shows.
 */
package com.melriza.yourschool.UI.Activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melriza.yourschool.Utils.BitmapCache;

/**
 * Keeps each picture that Glide loads for MarketDetailActivity in BitmapCache under its path.
 */
public class ImageLoadListener implements RequestListener<Drawable> {

    private final String path;

    public ImageLoadListener(MarketDetailActivity activity, String path) {
        this.path = path;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide's usual error path.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        // Only bitmap-backed drawables are cached; any other drawable type passes through
        // uncached.
        if (resource instanceof BitmapDrawable) {
            BitmapCache.put(path, ((BitmapDrawable) resource).getBitmap());
        }
        // Returning false lets Glide still set the drawable on its target.
        return false;
    }
}
