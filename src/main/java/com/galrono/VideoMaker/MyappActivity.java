/*
 * Shows the .mp4 files found in the DCIM subfolder named after the app's package as a thumbnail
 * grid, and shares a video when its cell is tapped. LoadFile scans the folder on a background
 * thread and fills listDirectionCurrent. Its onPostExecute then binds a MediaRVAdapter over that
 * same list on the UI thread, so the grid stays empty until the scan ends. A banner ad is loaded
 * in onCreate and destroyed in onDestroy, and the back image closes the screen.
 */
package com.galrono.VideoMaker;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class MyappActivity extends Activity {
    /**
     * Filled by LoadFile and then shared with the adapter, so grid positions and indexes into this
     * list name the same file.
     */
    ArrayList<File> listDirectionCurrent = new ArrayList();
    File[] fileBuffer = new File[101];
    GridView gridView;
    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideo);
        gridView = (GridView) findViewById(R.id.gridView);

        LoadFile loadFile = new LoadFile(new File(Environment.getExternalStorageDirectory().getPath().toString() +
                "/DCIM/" + getPackageName()));
        // The array argument is ignored by doInBackground; the folder to scan comes from the
        // constructor.
        loadFile.execute(new File[100]);
        // GET List videos from folder DCIM


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the list directly, which is valid because the adapter was built over
                // this same list.
                utl.share(MyappActivity.this, listDirectionCurrent.get(position).getPath(), null);

            }
        });
        //Facebook - Banner

        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adView);
        adContainer.addView(adView);
        adView.loadAd();


        ImageView mImageView = (ImageView) findViewById(R.id.imageback);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the banner ad before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    public class LoadFile extends AsyncTask<File, File, Void> {
        File root;

        public LoadFile(File root) {
            this.root = root;
        }

        @Override
        protected Void doInBackground(File... arrFile) {
            // listFiles returns null when the folder is missing or unreadable; the check below
            // then leaves the list empty and the grid shows nothing.
            File[] listFileCurrent = this.root.listFiles();
            int stt = 0;
            if (listFileCurrent != null && listFileCurrent.length > 0) {
                for (int i = 0; i < listFileCurrent.length; i++) {
                    String name = listFileCurrent[i].getName();
                    // Uses a substring match, not a suffix test, so a name such as "clip.mp4.tmp"
                    // is also listed.
                    if (name.contains(".mp4")) {
                        // The list starts empty, so stt always equals its current size and each
                        // match is appended in listFiles order.
                        listDirectionCurrent.add(stt, listFileCurrent[i]);
                        stt++;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Bind to adapter
            MediaRVAdapter mediaRVAdapter = new MediaRVAdapter(MyappActivity.this, R.layout.itemvideo, listDirectionCurrent);
            // Runs on the UI thread after doInBackground returns, so the adapter only ever sees
            // the fully built list.
            gridView.setAdapter(mediaRVAdapter);


        }
    }

}
