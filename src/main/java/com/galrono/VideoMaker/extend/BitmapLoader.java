package com.galrono.VideoMaker.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from files, resources and assets, sampled down towards a wanted size so that large
 * photos do not fill the memory; initial must run before resources or assets are read.
 */
public class BitmapLoader {

    /**
     * The application context, so this static field holds no activity.
     */
    private static Context context;

    private interface Decoder {
        Bitmap decode(BitmapFactory.Options options) throws IOException;
    }

    public static void initial(Context c) {
        context = c.getApplicationContext();
    }

    public static Bitmap loadBitmapFromFile(final String path, int width, int height) {
        return load(new Decoder() {
            @Override
            public Bitmap decode(BitmapFactory.Options options) {
                return BitmapFactory.decodeFile(path, options);
            }
        }, width, height);
    }

    public static Bitmap loadBitmapFromResource(final int id, int width, int height) {
        return load(new Decoder() {
            @Override
            public Bitmap decode(BitmapFactory.Options options) {
                return BitmapFactory.decodeResource(context.getResources(), id, options);
            }
        }, width, height);
    }

    public static Bitmap LoadBitmapFromAsset(final String assetPath, int size) {
        return load(new Decoder() {
            @Override
            public Bitmap decode(BitmapFactory.Options options) throws IOException {
                // Each decode pass opens the asset again and closes it afterwards.
                try (InputStream in = context.getAssets().open(assetPath)) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            }
        }, size, size);
    }

    /**
     * Full size for 0, 0; otherwise the largest power-of-two reduction that stays at least
     * width x height. Null when the source cannot be read.
     */
    private static Bitmap load(Decoder decoder, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // A zero or negative size skips sampling and decodes at full size.
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                // This pass only fills outWidth and outHeight and returns no bitmap.
                decoder.decode(options);
                options.inSampleSize = 1;
                // 4000 x 3000 towards 480 x 480: 2 gives 2000 x 1500, 4 gives 1000 x 750, and 8
                // would make 375 < 480, so it stays 4. Unreadable sources end at 1.
                while (options.outWidth / (options.inSampleSize * 2) >= width
                        && options.outHeight / (options.inSampleSize * 2) >= height) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
            }
            return decoder.decode(options);
        } catch (IOException e) {
            // Only the asset open throws here; decodeFile and decodeResource return null instead.
            e.printStackTrace();
            return null;
        }
    }
}
