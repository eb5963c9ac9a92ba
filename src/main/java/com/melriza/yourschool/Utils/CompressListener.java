package com.melriza.yourschool.Utils;

/**
 * Told by CompressTask of each compressed picture, or of the error.
 */
public interface CompressListener {

    void onCompressed(String path);

    void onCompressError(String message);
}
