/*
 * Lists the .mp3 files found directly in the external Music folder, shows their names sorted, and
 * on a tap returns RESULT_OK with that file's path under "music" and closes.
 */
package com.galrono.VideoMaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the .mp3 files of the Music folder; a tap returns the file's path under "music".
 */
public class SelectMusicSdCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);

        // songs and names are filled together, so one list position indexes both; the click
        // handler looks up the tapped row's file in songs by that position.
        final ArrayList<File> songs = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves both lists
        // empty and the list shows no rows.
        File[] files = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).listFiles();
        if (files != null) {
            // Files sort by path, so a.mp3 comes before b.mp3; subfolders are not searched.
            Arrays.sort(files);
            for (File file : files) {
                // Lowercasing the name first makes .MP3 match as well.
                if (file.getName().toLowerCase().endsWith(".mp3")) {
                    songs.add(file);
                    names.add(file.getName());
                }
            }
        }

        ListView list = (ListView) findViewById(R.id.music_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("music", songs.get(position).getPath()));
                finish();
            }
        });
    }
}
