/*
 * Home screen: onCreate calls Supporter.initial, copies the bundled frames, stickers and effect
 * clips into the app's external folder, then wires one button to PhotoSelectorActivity and one to
 * MyappActivity.
 */
package com.galrono.VideoMaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galrono.VideoMaker.extend.Supporter;

import java.io.File;
import java.io.IOException;

/**
 * The start: prepares the app's folder and offers making a video and the saved videos.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Supporter.initial(this);
        placeAssets();

        findViewById(R.id.home_btnMakeVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, PhotoSelectorActivity.class));
            }
        });
        findViewById(R.id.home_btnMyVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MyappActivity.class));
            }
        });
    }

    /**
     * Copies the bundled frames, stickers and effects into <external storage>/<package>/, where the
     * editor reads them, leaving the files that are already there.
     */
    private void placeAssets() {
        String folder = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
        for (String dir : new String[]{"frames", "stickers", "animation"}) {
            try {
                // mkdirs also creates the package folder and does nothing if the folder already
                // exists; it has to come first because FileOutputStream cannot create missing
                // folders.
                new File(folder + "/" + dir).mkdirs();
                // An IOException while listing or copying ends the loop for this folder only; the
                // catch sits inside the outer loop, so the remaining folders are still tried.
                for (String name : getAssets().list(dir)) {
                    File target = new File(folder + "/" + dir + "/" + name);
                    // Existing files are kept even when their bytes differ from the asset, so a
                    // file that was placed earlier is never overwritten.
                    if (!target.exists()) {
                        // utl.copy closes the asset stream as well as the target file.
                        utl.copy(getAssets().open(dir + "/" + name), target);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
