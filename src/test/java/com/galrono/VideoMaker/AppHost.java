package com.galrono.VideoMaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the phone gives the app, for every test: the media store stand-in, players that know a file's
 * real length (read with ffprobe), and helpers that wait for the app and read its videos with ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    /**
     * The strip colour. Encoded frames drift from it, so compare with near().
     */
    static final int GREY = Color.rgb(128, 128, 128);

    File storage;
    String folder;

    @Before
    public void host() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The player's length in milliseconds comes from ffprobe on the data source, read by
        // reflection.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                (int) (duration(ReflectionHelpers.getField(source, "dataSource")) * 1000), 0));
        storage = Environment.getExternalStorageDirectory();
        folder = storage + "/com.galrono.VideoMaker";
    }

    /** Lets the main looper and the background tasks run until done, for at most a minute. */
    static void waitUntil(BooleanSupplier done) {
        // Idling the looper delivers posted results. The sleep lets background threads progress;
        // the limit is 60 seconds.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static byte[] run(String... command) {
        try {
            // Discarding stderr keeps that pipe from filling and blocking the tool. Closing stdin
            // gives it end of input at once.
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                // stdout is drained before waitFor, since a full pipe would block the process
                // while we wait.
                in.transferTo(out);
            }
            process.waitFor();
            return out.toByteArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Seconds, or 0 when the file has no length. */
    static double duration(String path) {
        String text = new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path)).trim();
        // ffprobe prints N/A when there is no duration and nothing for a missing or unreadable
        // file.
        return text.isEmpty() || text.equals("N/A") ? 0 : Double.parseDouble(text);
    }

    /** The kinds of the file's streams, such as [video, audio]. */
    static List<String> streams(String path) {
        String text = new String(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", path)).trim();
        // One codec_type per line, one line per stream.
        return text.isEmpty() ? new ArrayList<>() : Arrays.asList(text.split("\\s+"));
    }

    /** The colour at x, y of the video's frame at that second; the video is 480 pixels wide. */
    static int pixel(String path, double second, int x, int y) {
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", "" + second, "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // rgb24 is 3 bytes per pixel in rows of 480: (240, 240) starts at (240 * 480 + 240) * 3 =
        // 346320. The masks undo Java's signed bytes.
        int i = (y * 480 + x) * 3;
        return Color.rgb(rgb[i] & 0xff, rgb[i + 1] & 0xff, rgb[i + 2] & 0xff);
    }

    static boolean near(int expected, int actual, int tolerance) {
        // Each channel is checked on its own against the same tolerance.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }

    /** The intent of the activity that from started next, which must be of that type. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so successive calls check successive starts.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // setup runs create, start and resume.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** A sine tone of that many seconds in the Music folder; its path. */
    String tone(String name, int seconds) {
        File music = new File(storage, "Music");
        music.mkdirs();
        // The lavfi sine source lasts d seconds; the container follows the file's extension.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=" + seconds, music + "/" + name);
        return music + "/" + name;
    }

    HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** A strip of grey photos, as EditImageActivity leaves it. */
    void strip(int photos) {
        // Written directly, so tests skip photo picking; 480 matches EditImageActivity.SIZE.
        new File(folder + "/strip").mkdirs();
        Bitmap grey = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        grey.eraseColor(GREY);
        for (int i = 0; i < photos; i++) {
            utl.saveBitmap(grey, folder + "/strip/tm" + i + ".png");
        }
    }

    /** The editor opened on a strip of grey photos. */
    VideoEditorActivity openEditor(int photos) {
        // home() first, so the bundled frames, stickers and effects are in place before the editor
        // opens.
        home();
        strip(photos);
        return Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
    }

    /** The editor on a strip of grey photos, once its first preview is encoded and playing. */
    VideoEditorActivity editor(int photos) {
        VideoEditorActivity editor = openEditor(photos);
        waitUntil(() -> editor.tmpSavedPath != null);
        play(editor);
        return editor;
    }

    /** Runs action, then waits for the preview it encodes and plays it; the preview's path. */
    static String encode(VideoEditorActivity editor, Runnable action) {
        // Cleared first so the wait cannot pass on the previous preview's path.
        editor.tmpSavedPath = null;
        action.run();
        waitUntil(() -> editor.tmpSavedPath != null);
        play(editor);
        return editor.tmpSavedPath;
    }

    /** What the phone does once the preview file is ready: the player is prepared and handed to the app. */
    static void play(VideoEditorActivity editor) {
        // The VideoView never prepares itself here, so a MediaPlayer with the ffprobe length is
        // prepared and handed to the listener.
        VideoView video = editor.frontVideo;
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(shadowOf(video).getVideoPath());
            player.prepare();
            shadowOf(video).getOnPreparedListener().onPrepared(player);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
