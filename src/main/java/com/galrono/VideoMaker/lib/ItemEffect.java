package com.galrono.VideoMaker.lib;

/**
 * An effect clip: its length in whole seconds and its path under the app's folder.
 */
public class ItemEffect {

    public int lenght;
    public String linkVideo;

    public ItemEffect(int lenght, int second, String linkVideo) {
        this.lenght = lenght;
        this.linkVideo = linkVideo;
    }
}
