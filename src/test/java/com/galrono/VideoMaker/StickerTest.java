/*
 * Tests the sticker layer of the video editor. Tapping a sticker row adds a
 * View_Sticker_With_Transform to layout_sticker and makes it editor.selectedSticker. Touches are
 * dispatched straight to a sticker in its own coordinates, so the geometry in the class comment
 * decides where each touch lands. Selection is read from a private field, and rotation from
 * another.
 */
package com.galrono.VideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galrono.VideoMaker.extend.View_Sticker_With_Transform;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The placeholder stickers are 120 pixels square, so each sticker view is 258 pixels square with its
 * centre at 129 and its border from 64 to 194; the screen is 320 pixels wide.
 */
public class StickerTest extends AppHost {

    /**
     * Waits for a size and a finished layout, because touches before that would miss the sticker's
     * geometry.
     */
    private static View_Sticker_With_Transform add(VideoEditorActivity editor, int index) {
        editor.list.getChildAt(index).performClick();
        View_Sticker_With_Transform sticker = editor.selectedSticker;
        waitUntil(() -> sticker.getWidth() > 0 && !sticker.isLayoutRequested());
        return sticker;
    }

    private static boolean selected(View_Sticker_With_Transform sticker) {
        // Selection is shown by the border, so this reads the private isBorderVisible flag by
        // reflection.
        return ReflectionHelpers.getField(sticker, "isBorderVisible");
    }

    /**
     * Coordinates are in the sticker's own frame, not the screen's, because the event goes to the
     * sticker view itself.
     */
    private static void touch(View_Sticker_With_Transform sticker, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A drag is a single move between down and up; the final wait lets the new margins or size
     * take effect before they are read.
     */
    private static void drag(View_Sticker_With_Transform sticker, float fromX, float fromY, float toX, float toY) {
        touch(sticker, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(sticker, MotionEvent.ACTION_MOVE, toX, toY);
        touch(sticker, MotionEvent.ACTION_UP, toX, toY);
        waitUntil(() -> !sticker.isLayoutRequested());
    }

    @Test
    public void eachTappedStickerIsAddedSelectedAndATouchSelectsAnother() {
        VideoEditorActivity editor = editor(1);
        editor.btnSticker.performClick();
        assertEquals(3, editor.list.getChildCount());

        View_Sticker_With_Transform first = add(editor, 0);
        View_Sticker_With_Transform second = add(editor, 1);
        assertEquals(2, editor.layout_sticker.getChildCount());
        assertTrue(selected(second));
        assertFalse(selected(first));

        // A down at the centre, 129,129, is enough to move the selection from the second sticker
        // to the first.
        touch(first, MotionEvent.ACTION_DOWN, 129, 129);
        assertSame(first, editor.selectedSticker);
        assertTrue(selected(first));
        assertFalse(selected(second));
    }

    @Test
    public void handlesMoveZoomRotateAndDelete() {
        VideoEditorActivity editor = editor(1);
        editor.btnSticker.performClick();
        View_Sticker_With_Transform zoomed = add(editor, 0);

        // Dragging the body by 30,20 from its start moves the margins from 0 to 30 and 20.
        drag(zoomed, 129, 129, 159, 149);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomed.getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(20, params.topMargin);

        // 194,194 is the lower-right corner of the border. Dragging it out to 309,309 leaves the
        // width at 258, while the shorter drag to 239,239 widens it; the screen is only 320 wide.
        drag(zoomed, 194, 194, 309, 309);
        assertEquals(258, zoomed.getWidth());
        drag(zoomed, 194, 194, 239, 239);
        assertTrue(zoomed.getWidth() > 258);

        View_Sticker_With_Transform turned = add(editor, 1);
        // Seen from the centre 129,129, the top-right corner 194,64 lies at (65,-65), which is -45
        // degrees, and 221,129 lies at (92,0), which is 0 degrees, so the sticker turns by 45
        // degrees.
        drag(turned, 194, 64, 221, 129);
        assertEquals(45f, (float) ReflectionHelpers.getField(turned, "rotateDegree"), 0.01f);

        // 129,37 is centred above the top border at 64; a down there removes the sticker, leaving
        // one in the layer.
        touch(turned, MotionEvent.ACTION_DOWN, 129, 37);
        assertNull(turned.getParent());
        assertEquals(1, editor.layout_sticker.getChildCount());
    }
}
