/*
 * Base for screens: each one registers with ActivityStack in onCreate and leaves it in onDestroy.
 * pickPictures stores the limit and callback in fields; onActivityResult then gathers the returned
 * URIs, copies up to that limit into temp files in the activity's cache dir and hands their paths
 * to the callback. Only one pick can be pending per activity, because a second call replaces the
 * stored callback.
 */
package com.melriza.yourschool.Utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

//所有页面的基类
public class BaseActivity extends AppCompatActivity {

    /**
     * Request code that marks a result as coming from pickPictures.
     */
    private static final int PICK_PICTURES = 1000;

    private int pickMax;
    private Consumer<List<String>> pickCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    /**
     * Opens the system picker for images (several when max is above one); the chosen pictures are
     * copied into the cache folder and their paths, at most max, handed to the callback.
     */
    public void pickPictures(int max, Consumer<List<String>> callback) {
        pickMax = max;
        pickCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // With max 1 the picker returns a single URI in getData; with more it may return several
        // in getClipData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        startActivityForResult(intent, PICK_PICTURES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request returns here, so the callback is not called and the
        // caller is never told of a cancel.
        if (requestCode != PICK_PICTURES || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // ClipData is checked first because a multiple pick fills it, while a single pick may set
        // only getData.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        // Selections beyond pickMax are dropped; for example, 5 chosen with max 3 copies only the
        // first 3.
        for (Uri uri : uris.subList(0, Math.min(pickMax, uris.size()))) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // Each copy gets a unique name ending in .jpg, whatever the source format.
                File copy = File.createTempFile("pick_", ".jpg", getCacheDir());
                try (OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns no more bytes, writing exactly n
                    // bytes each pass.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                paths.add(copy.getAbsolutePath());
            } catch (IOException e) {
                // A URI that cannot be opened or copied is logged and skipped, so paths may be
                // shorter than the selection, or empty.
                e.printStackTrace();
            }
        }
        // The callback runs on the main thread, after every copy has finished.
        pickCallback.accept(paths);
    }
}
