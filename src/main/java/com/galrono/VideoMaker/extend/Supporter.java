/*
 * Holds app-wide constants and static screen and path values, which initial fills in from a
 * Context, plus the dp-to-pixel conversion the adapters use. Until initial runs, the display
 * metrics are null and the size fields are 0. Any convertDpToPixels call, including those in field
 * initializers elsewhere, therefore depends on initial having run first.
 */
package com.galrono.VideoMaker.extend;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.util.ArrayList;

public class Supporter {
    public static final String LABEL_GRID_PATH = "path";
    public static final String LABEL_IS_COMPLEX_GRID = "isComplexGrid";

    public static final String VALUE_APPLICATION_NAME   = "Grid_Photo";
    /**
     * Request codes; each value differs from the others, so a result handler can tell the requests
     * apart by code.
     */
    public static final int REQUEST_GALLERY            = 0;
    public static final int REQUEST_CAMERA             = 1;
    public static final int REQUEST_FRAME             = 6;
    public static final int REQUEST_STICKER             = 5;
    public static final int REQUEST_WELCOME = 7;
    public static final int VALUE_API_VERSION           = Build.VERSION.SDK_INT;
    public static DisplayMetrics VALUE_DISPLAY_METRIC         = null;

    public static       String VALUE_PACKAGE_NAME      = "";
    public static final Boolean IS_DEBUG_MODE           = false;
    public static       String PATH_DIR_ROOT            = "";
    public static       String PATH_DIR_SAVES           = "";
    public static       String PATH_TEMPORARY_PICTURE   = "";
    public static int SIZE_SCREEN_WIDTH                 = 0;
    public static int SIZE_SCREEN_HEIGHT                = 0;
    /**
     * These start at 0, and initial fills none of the frame, pattern or scaled-ratio fields.
     */
    public static int SIZE_FRAME_WIDTH                  = 0;
    public static int SIZE_FRAME_HEIGHT                 = 0;
    public static int SIZE_MAXIMUM_WIDTH                = 0;
    public static int SIZE_MAXIMUM_HEIGHT               = 0;
    public static int SIZE_PATTERN_WIDTH                = 0;
    public static int SIZE_PATTERN_HEIGHT               = 0;

    public static float RATIO_SCALED_WIDTH              = 0.0f;
    public static float RATIO_SCALED_HEIGHT             = 0.0f;

    /**
     * Starts null; initial does not create it.
     */
    public static ArrayList<String> ARR_STICKER_COLLECTION = null;

    /**
     * Must run before convertDpToPixels or any field derived from the screen is used, since the
     * metrics start null.
     */
    public static void initial(Context context){
        VALUE_PACKAGE_NAME = context.getPackageName();
        VALUE_DISPLAY_METRIC = context.getResources().getDisplayMetrics();
        // The maximum size starts equal to the screen size in pixels.
        SIZE_SCREEN_WIDTH = SIZE_MAXIMUM_WIDTH = VALUE_DISPLAY_METRIC.widthPixels;
        SIZE_SCREEN_HEIGHT = SIZE_MAXIMUM_HEIGHT = VALUE_DISPLAY_METRIC.heightPixels;
        // Files go under external storage in a folder named after the package: the root is
        // "<storage>/<package>/", saves go in its "saves/" subfolder and the temporary picture is
        // "ap_temp.png" in the root.
        PATH_DIR_ROOT = Environment.getExternalStorageDirectory() + "/" + VALUE_PACKAGE_NAME +"/";
        PATH_DIR_SAVES = PATH_DIR_ROOT + "saves/";
        PATH_TEMPORARY_PICTURE = PATH_DIR_ROOT + "ap_temp.png";
    }

    // scales a density-independent value to pixels, rounded to the nearest pixel
    public static int convertDpToPixels(float dp){
        // Adding 0.5 before the int cast rounds halves up for positive values, so 3 dp at density
        // 1.5 is 4.5 + 0.5 = 5. The cast truncates toward zero, so -3 dp gives -4.5 + 0.5 = -4.
        int pixels = (int) (dp * VALUE_DISPLAY_METRIC.density + 0.5f);
        return pixels;
    }
}
