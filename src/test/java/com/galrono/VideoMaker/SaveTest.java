/*
 * Tests saving from the video editor. With three photos, the third frame, a picked music file and
 * the box sticker, Save writes exactly one mp4 under DCIM/com.galrono.VideoMaker. That file must
 * have video and audio streams, last about 9 seconds, and carry the frame and sticker colours;
 * SaveVideoActivity then shows it and the editor finishes. Pressing Save before the preview is
 * prepared writes and starts nothing.
 */
package com.galrono.VideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class SaveTest extends AppHost {

    /**
     * The colour expected at the centre of the video where the box sticker sits.
     */
    static final int BOX = Color.rgb(0x00, 0xE5, 0xFF);

    @Test
    public void saveEncodesFrameMusicAndStickersIntoDcimAndShowsTheVideo() {
        String song = tone("long.mp3", 12);
        VideoEditorActivity editor = editor(3);
        editor.btnTheme.performClick();
        editor.list.getChildAt(2).performClick();
        editor.btnMusic.performClick();
        editor.musa.performClick();
        Intent pick = started(editor, SelectMusicSdCardActivity.class);
        // The music result is delivered inside encode, because a new music choice leads to a new
        // encode.
        encode(editor, () -> shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("music", song)));
        editor.btnSticker.performClick();
        // The sticker row is found by its index in arr_stickers, so the rows follow that list's
        // order.
        editor.list.getChildAt(editor.arr_stickers.indexOf(folder + "/stickers/box.png")).performClick();
        // Waits until the sticker has a size, so the save sees it placed.
        waitUntil(() -> editor.selectedSticker.getWidth() > 0);

        editor.btnSave.performClick();
        waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);

        File[] saved = new File(storage, "DCIM/com.galrono.VideoMaker").listFiles();
        assertEquals(1, saved.length);
        String video = saved[0].getPath();
        assertTrue(video.endsWith(".mp4"));
        assertEquals(Arrays.asList("video", "audio"), streams(video));
        assertEquals(9.0, duration(video), 0.1);
        // Colours are compared with a tolerance of 24 because video encoding shifts them. Pixel
        // 5,5 lies in the frame's border and 240,240 lies under the sticker.
        assertTrue(near(VideoEditorActivityTest.FRAME2, pixel(video, 0, 5, 5), 24));
        assertTrue(near(BOX, pixel(video, 0, 240, 240), 24));

        SaveVideoActivity shown = next(editor, SaveVideoActivity.class);
        assertEquals(video, shadowOf((VideoView) shown.findViewById(R.id.save_video)).getVideoPath());
        assertEquals(video, ((TextView) shown.findViewById(R.id.save_path)).getText().toString());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveBeforeThePreviewIsPreparedDoesNothing() {
        VideoEditorActivity editor = openEditor(1);
        // Waiting for tmpSavedPath alone is not enough: a save at this point must still do
        // nothing.
        waitUntil(() -> editor.tmpSavedPath != null);

        editor.btnSave.performClick();
        waitUntil(() -> true);

        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(new File(storage, "DCIM/com.galrono.VideoMaker").exists());
    }
}
