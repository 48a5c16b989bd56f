/*
 * Tests the photo picking screen by driving it the way a user would. Each test first writes
 * solid-colour PNG photos into album folders under storage. It then opens the selector, either
 * from the home screen's Make a video button or directly through open(), and checks what follows:
 * the album list, the thumbnail grid, the selection strip, Next with and without a calling
 * activity, the camera hand-off and the back dialog. The album and thumbnail adapters are polled
 * with waitUntil until their counts match, rather than read at once.
 */
package com.galrono.VideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrono.VideoMaker.extend.Supporter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoSelectorActivityTest extends AppHost {

    /** The photo screen after the start, once it has loaded the albums. */
    private PhotoSelectorActivity open() {
        // The home screen is set up before the selector is built, and the returned activity is not
        // used here.
        home();
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        // Callers must write at least one photo before calling this, because it waits for at least
        // one album row.
        waitUntil(() -> selector.adapter_category.getCount() > 0);
        return selector;
    }

    /**
     * Writes one 300x200 PNG per colour into storage/album, named by position: ("DCIM/Alpha",
     * WHITE, BLACK) gives p0.png white and p1.png black. mkdirs also creates the DCIM or Pictures
     * parent if it is absent.
     */
    private void photos(String album, int... colours) {
        new File(storage, album).mkdirs();
        for (int i = 0; i < colours.length; i++) {
            Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            utl.saveBitmap(photo, storage + "/" + album + "/p" + i + ".png");
        }
    }

    /**
     * Reads the text of the TextView with the given id inside an adapter row; the cast fails if
     * that id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void albumsSelectionAndNextMakeTheStripInTheChosenOrder() {
        photos("DCIM/Alpha", Color.WHITE, Color.BLACK);
        photos("Pictures/Beta", Color.RED, Color.GREEN, Color.BLUE);
        HomeActivity home = home();
        home.findViewById(R.id.home_btnMakeVideo).performClick();
        PhotoSelectorActivity selector = next(home, PhotoSelectorActivity.class);
        // Two albums are expected, Alpha first and Beta second; the grid starts out showing the
        // first album's 2 photos.
        waitUntil(() -> selector.adapter_category.getCount() == 2);

        View alpha = selector.adapter_category.getView(0, null, selector.lvCategory);
        View beta = selector.adapter_category.getView(1, null, selector.lvCategory);
        assertEquals("Alpha", text(alpha, R.id.item_category_txtCategoryName));
        assertEquals("2 photos", text(alpha, R.id.item_category_txtNumberOfPhotos));
        assertEquals("Beta", text(beta, R.id.item_category_txtCategoryName));
        assertEquals("3 photos", text(beta, R.id.item_category_txtNumberOfPhotos));
        assertEquals(2, selector.gridThumnails.getCount());

        // Choosing the Beta row swaps the grid to its 3 photos, p0 red, p1 green and p2 blue.
        selector.lvCategory.performItemClick(beta, 1, 1);
        waitUntil(() -> selector.gridThumnails.getCount() == 3);
        View cell = selector.adapter_thumbnails.getView(0, null, selector.gridThumnails);
        assertNotNull(((ImageView) cell.findViewById(R.id.item_photo_imgview)).getDrawable());

        // Picks in the order blue, green, red, so the strip holds them in that order. Removing the
        // middle cell then drops green and leaves blue, red.
        selector.gridThumnails.performItemClick(null, 2, 2);
        selector.gridThumnails.performItemClick(null, 1, 1);
        selector.gridThumnails.performItemClick(null, 0, 0);
        ViewGroup strip = (ViewGroup) selector.lvSelected.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(1).findViewById(R.id.item_photo_selected_btnRemove).performClick();
        assertEquals(2, strip.getChildCount());

        selector.btnNext.performClick();
        EditImageActivity edit = next(selector, EditImageActivity.class);
        // Either outcome of the edit screen counts, so the check does not depend on where it goes
        // next.
        waitUntil(() -> shadowOf(edit).getNextStartedActivity() != null || edit.isFinishing());

        // The strip gets one file per picked photo, numbered in selection order: tm0 is blue and
        // tm1 is red.
        assertEquals(Arrays.asList("tm0.png", "tm1.png"), Arrays.asList(new File(folder, "strip").list()).stream().sorted().toList());
        Bitmap first = BitmapFactory.decodeFile(folder + "/strip/tm0.png");
        Bitmap second = BitmapFactory.decodeFile(folder + "/strip/tm1.png");
        assertEquals(480, first.getWidth());
        assertEquals(480, first.getHeight());
        assertEquals(Color.BLUE, first.getPixel(240, 240));
        assertEquals(Color.RED, second.getPixel(240, 240));
        // A 300x200 photo does not fill a 480 square, so y 10 is expected to be black padding
        // rather than the red photo.
        assertEquals(Color.BLACK, second.getPixel(240, 10));
    }

    @Test
    public void nextWithoutPhotosStartsNothingAndACallerGetsThePaths() {
        photos("DCIM/Alpha", Color.WHITE);
        // With nothing selected, Next must start no activity.
        PhotoSelectorActivity selector = open();
        selector.btnNext.performClick();
        assertNull(shadowOf(selector).getNextStartedActivity());

        PhotoSelectorActivity forResult = open();
        // A calling activity makes the selector act as if it was started for a result. Next then
        // returns the chosen paths under "data" instead of starting the editor.
        shadowOf(forResult).setCallingActivity(new ComponentName("caller", "Caller"));
        forResult.gridThumnails.performItemClick(null, 0, 0);
        forResult.btnNext.performClick();

        assertNull(shadowOf(forResult).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());
        assertEquals(new ArrayList<>(Arrays.asList(storage + "/DCIM/Alpha/p0.png")),
                shadowOf(forResult).getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void theCameraWritesToTheTemporaryPictureThatIsThenSelected() {
        photos("DCIM/Alpha", Color.WHITE);
        PhotoSelectorActivity selector = open();
        selector.btnCamera.performClick();

        // The camera is started for a result and must write to the file Uri of the temporary
        // picture path.
        Intent camera = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(Uri.fromFile(new File(Supporter.PATH_TEMPORARY_PICTURE)), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        // The test writes a red picture where the camera would. It then delivers RESULT_OK with no
        // data, which adds the picture to the selection.
        utl.saveBitmap(shot, Supporter.PATH_TEMPORARY_PICTURE);
        shadowOf(selector).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, selector.arr_selected_photos.size());
        assertEquals(Color.RED, BitmapFactory.decodeFile(selector.arr_selected_photos.get(0)).getPixel(0, 0));
    }

    @Test
    public void backAsksAndYesGoesHome() {
        photos("DCIM/Alpha", Color.WHITE);
        PhotoSelectorActivity selector = open();
        selector.onBackPressed();

        // Back does not leave at once: it shows a confirmation, and only its positive button
        // starts the home screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to cancel ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        started(selector, HomeActivity.class);
    }
}
