/*
 * Update posts 69, closes the popup and fetches url with one GET. The whole body is held in
 * memory, then written to APK_NAME before 70 is posted. Ignore stores "false" under the doupdate
 * preference through TimeFormatter and closes the popup.
 */
package com.melriza.yourschool.UI.Popupwindow;

import android.content.Context;

import com.melriza.yourschool.R;
import com.melriza.yourschool.Utils.BitmapCache;
import com.melriza.yourschool.Utils.BusEvent;
import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.TimeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import razerdp.basepopup.BasePopupWindow;

/**
 * Offers the new version: "update" downloads the APK into BitmapCache's folder (69, then 70, or
 * 71 on failure); "ignore" remembers not to ask.
 */
public class UpdateApkPopup extends BasePopupWindow {

    /** The downloaded APK's name in BitmapCache.getCacheDir(). */
    public static final String APK_NAME = "yourschool.apk";

    public UpdateApkPopup(Context context, String url) {
        super(context);
        setContentView(R.layout.popup_update);
        findViewById(R.id.btn_ignore).setOnClickListener(v -> {
            TimeFormatter.writePref(getContext(), "doupdate", "false");
            dismiss();
        });
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            // 69 goes out before the request starts, so listeners learn that a download is under
            // way.
            BusEvent.post(69, null);
            dismiss();
            // HttpClient.get puts HttpClient.server in front of url, so url must be a path
            // relative to the server.
            HttpClient.get(url, null, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    BusEvent.post(71, null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A status outside 2xx becomes an IOException, so it takes the same route
                        // as a write failure and posts 71.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // BitmapCache.setCacheDir must have run first; FileOutputStream replaces
                        // any earlier download of the same name.
                        try (OutputStream out = new FileOutputStream(new File(BitmapCache.getCacheDir(), APK_NAME))) {
                            out.write(response.body().bytes());
                        }
                        BusEvent.post(70, null);
                    } catch (IOException e) {
                        // Reusing onFailure keeps event 71 posted from a single place.
                        onFailure(call, e);
                    } finally {
                        // The response is closed whether the download succeeded or failed.
                        response.close();
                    }
                }
            });
        });
    }
}
