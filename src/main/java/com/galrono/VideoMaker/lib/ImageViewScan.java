package com.galrono.VideoMaker.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the photo and video cells.
 */
public class ImageViewScan extends ImageView {

    /**
     * The constructor that layout inflation calls with the XML attributes.
     */
    public ImageViewScan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
