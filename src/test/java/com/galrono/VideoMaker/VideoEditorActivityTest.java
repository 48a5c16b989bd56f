/*
 * Tests the editor's preview and its options. editor(n) opens the editor on n photos with a
 * prepared preview at tmpSavedPath. The tests check playing, pausing and seeking; the
 * seconds-per-frame dialog, whose change re-encodes the preview unless the choice is the same; a
 * picked frame burned into both the strip images and the next preview; and the back dialog
 * returning to the photo screen. FRAME2 and secondsPerFrame are also used by SaveTest.
 */
package com.galrono.VideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VideoEditorActivityTest extends AppHost {

    /**
     * The border colour of frames2.png, expected at pixel 5,5 of the strip images and the encoded
     * video.
     */
    static final int FRAME2 = Color.rgb(0x43, 0xA0, 0x47);

    /** Opens the duration dialog, picks the choice at index and presses OK. */
    static void secondsPerFrame(VideoEditorActivity editor, int index) {
        editor.btnDuration.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static int icon(ImageView view) {
        // Compares icons by the drawable resource they were created from, through Robolectric's
        // shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void previewPlaysPausesSeeksAndFollowsTheSecondsPerFrame() {
        VideoEditorActivity editor = editor(3);

        // Three photos give a 9-second preview, which is 3 seconds per photo before any choice is
        // made.
        assertEquals(9.0, duration(editor.tmpSavedPath), 0.06);
        assertEquals(editor.prev.getDuration(), editor.seek.getMax());
        assertEquals("0:08", editor.tvVideoLength.getText().toString());
        assertTrue(editor.prev.isPlaying());

        editor.btnPlay.performClick();
        assertFalse(editor.prev.isPlaying());
        assertEquals(R.drawable.icon_play, icon(editor.btnPlay));
        editor.btnPlay.performClick();
        assertTrue(editor.prev.isPlaying());
        assertEquals(R.drawable.icon_pause, icon(editor.btnPlay));

        // The seek bar works in player milliseconds, so 4000 asks for 4 s. The seek happens on
        // stop tracking, and the player must land between 4000 and 5000.
        editor.seek.setProgress(4000);
        shadowOf(editor.seek).getOnSeekBarChangeListener().onStartTrackingTouch(editor.seek);
        shadowOf(editor.seek).getOnSeekBarChangeListener().onStopTrackingTouch(editor.seek);
        waitUntil(() -> editor.prev.getCurrentPosition() >= 4000);
        assertTrue(editor.prev.getCurrentPosition() < 5000);

        String preview = encode(editor, () -> secondsPerFrame(editor, 0));
        assertEquals(3.0, duration(preview), 0.06);

        // Picking the same choice again must not start a new encode, so the task object stays the
        // same.
        AIO encode = editor.encodeTask;
        secondsPerFrame(editor, 0);
        waitUntil(() -> true);
        assertSame(encode, editor.encodeTask);
    }

    @Test
    public void playAndSeekWaitWhileNoPreviewIsPrepared() {
        VideoEditorActivity editor = openEditor(1);
        // Before the preview exists, play and seek are only remembered: the icon turns to pause
        // and playback starts once the preview is ready.
        editor.btnPlay.performClick();
        shadowOf(editor.seek).getOnSeekBarChangeListener().onStopTrackingTouch(editor.seek);
        assertEquals(R.drawable.icon_pause, icon(editor.btnPlay));
        waitUntil(() -> editor.tmpSavedPath != null);
        play(editor);

        // a changed option stops the preview, whose player the phone then releases
        editor.tmpSavedPath = null;
        secondsPerFrame(editor, 0);
        waitUntil(() -> true);
        // After the option change, the player is released and play and seek have to wait again.
        assertNull(editor.prev);
        editor.btnPlay.performClick();
        shadowOf(editor.seek).getOnSeekBarChangeListener().onStopTrackingTouch(editor.seek);
        waitUntil(() -> editor.tmpSavedPath != null);
        play(editor);
        assertTrue(editor.prev.isPlaying());
    }

    @Test
    public void aPickedFrameShowsAndTheNextEncodeBurnsItIn() {
        VideoEditorActivity editor = editor(1);
        editor.btnTheme.performClick();
        // The theme list holds 10 frames; row 2 picks frames2.png.
        assertEquals(10, editor.list.getChildCount());
        editor.list.getChildAt(2).performClick();
        assertEquals(folder + "/frames/frames2.png", editor.selectedFrame);
        waitUntil(() -> editor.frameView.getDrawable() != null);

        String preview = encode(editor, () -> secondsPerFrame(editor, 0));

        Bitmap strip = BitmapFactory.decodeFile(folder + "/strip/tm0.png");
        // The frame is burned into the strip image: the edge takes FRAME2 while the centre keeps
        // the photo's GREY.
        assertEquals(FRAME2, strip.getPixel(5, 5));
        assertEquals(GREY, strip.getPixel(240, 240));
        assertTrue(near(FRAME2, pixel(preview, 0, 5, 5), 24));
        assertTrue(near(GREY, pixel(preview, 0, 240, 240), 24));
    }

    @Test
    public void backAsksAndYesReturnsToThePhotos() {
        VideoEditorActivity editor = editor(1);
        editor.onBackPressed();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        // Yes goes back to the photo screen and also finishes the editor.
        started(editor, PhotoSelectorActivity.class);
        assertTrue(editor.isFinishing());
    }
}
