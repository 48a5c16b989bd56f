/*
 * Checks music choice from both ends: the picker lists only the Music folder's .mp3 files and
 * returns the tapped path, and the editor makes a returned song the preview's audio, ignores a
 * cancelled pick and drops the audio on a long press.
 */
package com.galrono.VideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

public class MusicTest extends AppHost {

    @Test
    public void theListShowsTheMp3FilesOfTheMusicFolderAndReturnsTheTappedOne() throws Exception {
        // Built before any tone is written, so the list must have no rows.
        SelectMusicSdCardActivity empty = Robolectric.buildActivity(SelectMusicSdCardActivity.class).setup().get();
        assertEquals(0, ((ListView) empty.findViewById(R.id.music_list)).getCount());

        tone("a.mp3", 5);
        String second = tone("b.mp3", 5);
        // A file that is not an mp3 sits in the same folder and must be left out of the count of
        // 2.
        new File(storage, "Music/notes.txt").createNewFile();
        SelectMusicSdCardActivity select = Robolectric.buildActivity(SelectMusicSdCardActivity.class).setup().get();
        ListView list = select.findViewById(R.id.music_list);
        assertEquals(2, list.getCount());
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));

        // Position 1 is b.mp3 after sorting, so b.mp3's path is the one expected back.
        list.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(second, shadowOf(select).getResultIntent().getStringExtra("music"));
    }

    @Test
    public void aPickedSongBecomesThePreviewsAudioUntilALongPressClearsIt() {
        String song = tone("a.mp3", 5);
        VideoEditorActivity editor = editor(3);
        editor.btnMusic.performClick();
        editor.musa.performClick();
        Intent pick = started(editor, SelectMusicSdCardActivity.class);

        String withMusic = encode(editor, () -> shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("music", song)));
        assertEquals(Arrays.asList("video", "audio"), streams(withMusic));
        // The length is 5 seconds, matching the song, not the 9 seconds that three 3-second photos
        // give.
        assertEquals(5.0, duration(withMusic), 0.1);

        // The current song and encode task are kept so the test can show that a cancelled pick
        // changes neither and starts no new encode.
        String music = editor.music;
        AIO encode = editor.encodeTask;
        editor.musa.performClick();
        shadowOf(editor).receiveResult(started(editor, SelectMusicSdCardActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(music, editor.music);
        assertSame(encode, editor.encodeTask);

        // After the long press clears the song, the new preview carries only a video stream.
        String without = encode(editor, () -> editor.musa.performLongClick());
        assertEquals(Arrays.asList("video"), streams(without));
    }
}
