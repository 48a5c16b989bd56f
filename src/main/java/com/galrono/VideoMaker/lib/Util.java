package com.galrono.VideoMaker.lib;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * A file-name stem from the current time, down to the millisecond.
     */
    public static String createNameTime() {
        // Locale.US keeps the digits ASCII on every device. Two calls in the same millisecond give
        // the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * An ImageView of the given size, placed by its left and top margins.
     */
    public static ImageView createImageView(Context context, int left, int top, int width, int height) {
        ImageView imageView = new ImageView(context);
        // Sizes are in pixels or the ViewGroup constants. The margins take effect only in a parent
        // that honours MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        imageView.setLayoutParams(params);
        return imageView;
    }
}
