/*
 * Checks the editor's effect menu: picking an effect re-encodes the preview with the clip laid
 * over it to the last second, whether the video is shorter or longer than the clip, and item 0
 * removes the effect.
 */
package com.galrono.VideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;

public class EffectTest extends AppHost {

    /** The index of the firework effect, whose placeholder clip is orange and 4 seconds long. */
    static final int FIREWORK = 1;

    /**
     * Opens the effect list, taps the row at index, and returns the path of the preview that
     * encode waited for.
     */
    private static String effect(VideoEditorActivity editor, int index) {
        return encode(editor, () -> {
            editor.btnEffect.performClick();
            editor.list.getChildAt(index).performClick();
        });
    }

    /**
     * Grey has equal red and blue, so a red lead over 60 shows the orange clip is visible at that
     * point.
     */
    private static boolean orange(int colour) {
        return Color.red(colour) - Color.blue(colour) > 60;
    }

    @Test
    public void theClipIsBlendedOverTheWholeVideoShortOrLongAndNoneClearsIt() {
        VideoEditorActivity editor = editor(3);
        editor.btnEffect.performClick();
        assertEquals(14, editor.list.getChildCount());

        // Three photos at 3 seconds each give 9 seconds, longer than the 4-second clip.
        String longer = effect(editor, FIREWORK);
        assertEquals(9.0, duration(longer), 0.06);
        assertTrue(orange(pixel(longer, 0, 240, 240)));
        assertTrue(orange(pixel(longer, 8.5, 240, 240)));

        // Setting the per-photo time to 0 gives 3 seconds for three photos, 1 second each, which
        // is shorter than the clip.
        String shorter = encode(editor, () -> VideoEditorActivityTest.secondsPerFrame(editor, 0));
        assertEquals(3.0, duration(shorter), 0.06);
        assertTrue(orange(pixel(shorter, 2.5, 240, 240)));

        String none = effect(editor, 0);
        assertEquals(3.0, duration(none), 0.06);
        assertTrue(near(GREY, pixel(none, 2.5, 240, 240), 24));
    }

    @Test
    public void aVideoLongerThanNineteenPlaysOfTheClipIsCoveredToItsEnd() {
        // 26 photos of 3 seconds make 78 seconds, over 19 plays of the 4-second clip
        VideoEditorActivity editor = editor(26);
        // Nineteen plays cover 76 seconds, so a frame at 77.5 seconds checks that the clip still
        // covers the video past that point.
        String effect = effect(editor, FIREWORK);
        assertEquals(78.0, duration(effect), 0.06);
        assertTrue(orange(pixel(effect, 77.5, 240, 240)));
    }
}
