/*
 * Handles the compression result for one picture of a QuickAskMakeActivity post: it stores the
 * compressed path in slot index of uploadedPaths and asks the activity to submit, or it posts
 * event 52 with the error text.
 */
package com.melriza.yourschool.UI.Activity;

import com.melriza.yourschool.Utils.CompressListener;
import com.melriza.yourschool.Utils.BusEvent;

//第i张图片压缩完成
public class UploadCallback implements CompressListener {

    private final QuickAskMakeActivity activity;
    private final int index;

    public UploadCallback(QuickAskMakeActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onCompressed(String path) {
        // Compression results arrive from a worker thread, so locking on the activity makes the
        // slot update and trySubmit run one callback at a time.
        synchronized (activity) {
            activity.uploadedPaths.set(index, path);
            activity.trySubmit();
        }
    }

    @Override
    public void onCompressError(String message) {
        BusEvent.post(52, message);
    }
}
