package com.galrono.VideoMaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small helpers shared by the screens and the encoder.
 */
public class utl {

    /**
     * Opens the share chooser for the video at path, with text beside it when there is one.
     */
    public static void share(Activity activity, String path, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        // A file Uri built straight from the path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // With null text, no EXTRA_TEXT is added.
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        activity.startActivity(Intent.createChooser(intent, "Share video"));
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void diag(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * A new bitmap of back's size with top drawn over it, scaled to that size; back itself when top
     * is null.
     */
    public static Bitmap overlay(Bitmap back, Bitmap top) {
        // Returns the same object, not a copy.
        if (top == null) {
            return back;
        }
        Bitmap result = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(back, 0, 0, null);
        // A null source rect stretches all of top over back; its aspect ratio is not kept.
        canvas.drawBitmap(top, null, new Rect(0, 0, back.getWidth(), back.getHeight()), null);
        return result;
    }

    public static Bitmap convertBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A copy of the same size drawn at alpha (0 to 255), so 0 gives a fully transparent image.
     */
    public static Bitmap transaBitmap(Bitmap bitmap, int alpha) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The paint alpha multiplies each pixel's own alpha: 128 over a pixel of 200 gives about
        // 100.
        paint.setAlpha(alpha);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value has no effect. Failures are printed, not
            // passed on.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(File from, File to) {
        try {
            // If from cannot be opened, to is never created.
            copy(new FileInputStream(from), to);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes everything in to the file, then closes both.
     */
    static void copy(InputStream in, File to) throws IOException {
        // Both streams sit in the try header, so in is closed even when to cannot be opened.
        try (InputStream source = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = source.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void log(String message) {
        // One tag for all of the app's debug lines.
        Log.d("VideoMaker", message);
    }
}
