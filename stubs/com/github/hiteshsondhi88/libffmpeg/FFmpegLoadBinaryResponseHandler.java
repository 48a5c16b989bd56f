/*
 * Stand-in for the libffmpeg wrapper's handler of loading the binary (see FFmpeg).
 */
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {

    void onStart();

    void onSuccess();

    void onFailure();

    void onFinish();
}
