/*
 * Tests that View_RoundedImageView shows a bitmap once it is first laid out, follows a later
 * bitmap, draws other drawables plainly, and draws nothing once the drawable is cleared.
 */
package com.galrono.VideoMaker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.galrono.VideoMaker.extend.View_RoundedImageView;

import org.junit.Test;

public class RoundedImageViewTest extends AppHost {

    private static Bitmap solid(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** The colour drawn at the view's centre. */
    private static int centre(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void theCircleShowsAtTheFirstLayoutFollowsANewImageAndOtherDrawablesDrawPlain() {
        View_RoundedImageView view = new View_RoundedImageView(home());
        view.setImageBitmap(solid(Color.RED));
        // EXACTLY 200 fixes the measured size whatever the 50x50 bitmap needs. The layout call is
        // what first gives the view its size.
        int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 200, 200);
        assertEquals(Color.RED, centre(view));

        view.setImageBitmap(solid(Color.BLUE));
        // A second bitmap must replace the first in what is drawn.
        assertEquals(Color.BLUE, centre(view));

        view.setImageDrawable(new ColorDrawable(Color.GREEN));
        assertEquals(Color.GREEN, centre(view));
        view.setImageDrawable(null);
        // With no drawable, the centre stays fully transparent.
        assertEquals(Color.TRANSPARENT, centre(view));
    }
}
