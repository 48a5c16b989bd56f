/*
 * Shows the path given under the "path" extra and plays that file in the VideoView as soon as the
 * screen is created.
 */
package com.galrono.VideoMaker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays the saved video given under "path" and shows where it is.
 */
public class SaveVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_video);

        String path = getIntent().getStringExtra("path");
        ((TextView) findViewById(R.id.save_path)).setText(path);
        VideoView video = (VideoView) findViewById(R.id.save_video);
        video.setVideoPath(path);
        // Calling start before the file is prepared is fine: VideoView begins playing once
        // preparation finishes.
        video.start();
    }
}
