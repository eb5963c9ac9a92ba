package com.melriza.yourschool.Base.CustomView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows a local picture file and remembers its path.
 */
public class YSImageView extends AppCompatImageView {

    private String imagePath;

    public YSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagePath(String path) {
        imagePath = path;
        setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public String getImagePath() {
        return imagePath;
    }
}
