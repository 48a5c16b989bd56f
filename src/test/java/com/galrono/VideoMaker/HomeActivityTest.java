/*
 * Checks HomeActivity's start: the bundled frames, stickers and each effect's clip and icon show
 * up in the app folder, both buttons start their screens, and a file already in place keeps its
 * contents.
 */
package com.galrono.VideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class HomeActivityTest extends AppHost {

    @Test
    public void startPlacesTheBundledFilesAndOpensBothScreens() {
        HomeActivity home = home();

        assertTrue(new File(folder, "frames/frames1.png").exists());
        assertEquals(9, new File(folder, "frames").list().length);
        assertEquals(3, new File(folder, "stickers").list().length);
        for (String effect : new String[]{"firework", "heart", "heart_love", "snow", "bongbong", "bongbong2", "cirle",
                "huyenao", "laplanh", "heart2", "mauxanh", "ovar", "star"}) {
            assertTrue(effect, new File(folder, "animation/icon_animation_" + effect + ".png").exists());
            assertTrue(effect, new File(folder, "animation/animation_" + effect + ".mp4").exists());
        }

        // Each click is checked right after it, because started consumes the next started intent
        // in order.
        home.findViewById(R.id.home_btnMakeVideo).performClick();
        started(home, PhotoSelectorActivity.class);
        home.findViewById(R.id.home_btnMyVideos).performClick();
        started(home, MyappActivity.class);
    }

    @Test
    public void startLeavesFilesThatAreAlreadyThere() throws Exception {
        File frame = new File(folder, "frames/frames1.png");
        frame.getParentFile().mkdirs();
        // Three bytes cannot be a real frame, so if the length stays unchanged, the copy skipped
        // this file.
        Files.write(frame.toPath(), new byte[]{1, 2, 3});

        home();

        assertEquals(3, frame.length());
        // The other frames in the same folder are still copied next to the kept one.
        assertTrue(new File(folder, "frames/frames2.png").exists());
    }
}
