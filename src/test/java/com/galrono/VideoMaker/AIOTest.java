/*
 * Drives the encoder AIO directly from the home screen to check how it finishes on its own: the
 * dialog that names the written file, and conc joining copies of a clip.
 */
package com.galrono.VideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The encoder's own endings, which the editor's screens replace. */
public class AIOTest extends AppHost {

    @Test
    public void theSavedMessageNamesTheFileThatWasWritten() {
        HomeActivity home = home();
        // Two grey photos in the strip give the encoder frames to work on.
        strip(2);
        AIO encoder = new AIO(home, folder + "/plain.mp4", null, 1, null, null);
        encoder.initialVideo();
        // The wait ends once the newest dialog is no longer the encoder's progress dialog, meaning
        // the next dialog has appeared.
        waitUntil(() -> ShadowDialog.getLatestDialog() != encoder.progressDialog);

        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Video saved to " + folder + "/plain.mp4", shadowOf(saved).getMessage().toString());
        assertTrue(new File(folder + "/plain.mp4").exists());
    }

    @Test
    public void concJoinsThreeCopiesOfTheClip() throws Exception {
        HomeActivity home = home();
        // The 4-second firework clip that HomeActivity placed is copied to e.mp4, the clip this
        // conc call is checked against.
        utl.copyFile(new File(folder + "/animation/animation_firework.mp4"), new File(folder + "/e.mp4"));
        AIO encoder = new AIO(home, folder + "/plain.mp4", null, 1, null, null);
        encoder.conc(1);
        // Any toast also ends the wait, so a failure shows up at the assertion below instead of as
        // a one-minute timeout; 12 seconds is three plays of 4 seconds.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || duration(folder + "/o.mp4") > 11.9);

        assertEquals(12.0, duration(folder + "/o.mp4"), 0.1);
    }
}
