/*
 * Holds an image's file path, given at construction, and a Uri that stays null unless assigned.
 */
package com.galrono.VideoMaker;

import android.net.Uri;

public class Image {

    String path;

    Uri uri;

    public Image(String path) {
        this.path = path;
    }

    public void Image(String path, Uri uri) {

        this.path = path;
        this.uri = uri;
    }
}
