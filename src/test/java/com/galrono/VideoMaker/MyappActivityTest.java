/*
 * Checks the saved-videos screen: it fills a grid from the .mp4 files in DCIM/<package>, shares
 * the tapped video through the system chooser, closes on back, and shows an empty grid when that
 * folder is missing.
 */
package com.galrono.VideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class MyappActivityTest extends AppHost {

    /**
     * The grid's adapter is set only after a wait, so the grid is read only once an adapter is
     * present.
     */
    private static GridView grid(MyappActivity myVideos) {
        GridView grid = myVideos.findViewById(R.id.gridView);
        waitUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void theSavedVideosAreListedAndATapSharesTheTappedOne() throws Exception {
        // home() places the effect clips; the star clip is then copied in twice to serve as two
        // saved videos.
        home();
        File saved = new File(storage, "DCIM/com.galrono.VideoMaker");
        saved.mkdirs();
        File clip = new File(folder, "animation/animation_star.mp4");
        Files.copy(clip.toPath(), new File(saved, "1.mp4").toPath());
        Files.copy(clip.toPath(), new File(saved, "2.mp4").toPath());
        // notes.txt must not be listed, which keeps the count at 2.
        new File(saved, "notes.txt").createNewFile();

        MyappActivity myVideos = Robolectric.buildActivity(MyappActivity.class).setup().get();
        GridView grid = grid(myVideos);
        assertEquals(2, grid.getCount());
        // Building the cell for position 1 checks that a view can be made from a real video file.
        assertNotNull(grid.getAdapter().getView(1, null, grid));

        grid.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(myVideos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("video/"));
        // The shared stream must be the file URI of the exact file at the tapped position.
        assertEquals(Uri.fromFile((File) grid.getItemAtPosition(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        myVideos.findViewById(R.id.imageback).performClick();
        assertTrue(myVideos.isFinishing());
    }

    @Test
    public void withoutTheFolderTheGridIsEmpty() {
        // No home() call here, so DCIM/<package> is never created and the grid must stay empty.
        MyappActivity myVideos = Robolectric.buildActivity(MyappActivity.class).setup().get();
        assertEquals(0, grid(myVideos).getCount());
    }
}
