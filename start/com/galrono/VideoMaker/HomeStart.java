package com.galrono.VideoMaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The start as the app runs here, with Robolectric standing in for the phone: the host's media store
 * stand-in is registered, HomeActivity is built and its screen is written to target/home.png. With
 * -Dphotos=<folder>, that folder's images are first placed in DCIM/<folder name>; then "Make a video"
 * is tapped and the photo screen, its album drawer open, is written to target/albums.png.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStart {

    @Test
    public void start() throws Exception {
        // This is registered before any activity is built, since the albums are read from the
        // media store.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        String photos = System.getProperty("photos");
        if (photos != null) {
            // The photos go into DCIM/<folder name>, so they form one album named after the
            // folder.
            File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/" + new File(photos).getName());
            album.mkdirs();
            for (File photo : new File(photos).listFiles()) {
                Files.copy(photo.toPath(), new File(album, photo.getName()).toPath());
            }
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        screenshot(home, "target/home.png");
        if (photos == null) {
            return;
        }

        home.findViewById(R.id.home_btnMakeVideo).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, next).setup().get();
        // Albums load in the background: up to 100 tries 50 ms apart, about 5 seconds, with the
        // main looper idled between tries.
        for (int i = 0; i < 100 && selector.adapter_category.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        selector.layout_drawer.openDrawer(Gravity.LEFT);
        // The screen is written 20 times, 20 ms apart, so that the drawer's opening has time to
        // finish; the last file written wins.
        for (int i = 0; i < 20; i++) {
            screenshot(selector, "target/albums.png");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Wrote target/home.png and target/albums.png");
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The view is re-measured at its current size so that any pending layout request is
        // applied before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
