package com.galrono.VideoMaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;

import com.galrono.VideoMaker.extend.BitmapLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Turns the chosen photos into the strip the editor encodes: tm0.png, tm1.png, ... in the chosen
 * order, each one SIZE x SIZE, then opens the editor.
 */
public class EditImageActivity extends Activity {

    /**
     * The encoder's frame size.
     */
    static final int SIZE = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        // BitmapLoader keeps the application context from here; it needs it only for resources and
        // assets, not for the file loads below.
        BitmapLoader.initial(this);

        final ArrayList<String> photos = getIntent().getStringArrayListExtra("data");
        final File strip = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName() + "/strip");

        new ExecuterU(this, "Preparing your photos") {
            @Override
            public void doIt() {
                // The folder must exist before listFiles, which gives null for a missing
                // directory.
                strip.mkdirs();
                // Clearing first keeps stale frames out: after 5 photos and then 3, tm3 and tm4
                // would otherwise remain.
                for (File old : strip.listFiles()) {
                    old.delete();
                }
                // a photo that cannot be decoded is left out, so the numbering has no gap
                int index = 0;
                for (String photo : photos) {
                    // Sampled down in powers of two but never below SIZE on either side; square()
                    // does the exact fit.
                    Bitmap bitmap = BitmapLoader.loadBitmapFromFile(photo, SIZE, SIZE);
                    if (bitmap != null) {
                        utl.saveBitmap(square(bitmap), strip + "/tm" + index++ + ".png");
                    }
                }
            }

            @Override
            public void doNe() {
                // Runs only after every frame is written; finish() keeps this screen off the back
                // stack.
                startActivity(new Intent(EditImageActivity.this, VideoEditorActivity.class));
                finish();
            }
        }.execute();
    }

    /**
     * The photo fitted whole into a black square.
     */
    private static Bitmap square(Bitmap photo) {
        Bitmap square = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawColor(Color.BLACK);
        // The smaller ratio fits the whole photo: 960 x 640 gives min(0.5, 0.75) = 0.5, so 480 x
        // 320 with 80 black pixels above and below.
        float scale = Math.min((float) SIZE / photo.getWidth(), (float) SIZE / photo.getHeight());
        float width = photo.getWidth() * scale;
        float height = photo.getHeight() * scale;
        // A null source rect draws the entire photo into the centred rect.
        canvas.drawBitmap(photo, null, new RectF((SIZE - width) / 2, (SIZE - height) / 2, (SIZE + width) / 2, (SIZE + height) / 2), null);
        return square;
    }
}
