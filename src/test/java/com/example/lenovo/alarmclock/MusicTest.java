/*
 * Tests the ringtone picker Music against a fake media provider. TestData is set up as the
 * provider for the "media" authority and holds the rows in mediaRows. Only two of the four paths
 * are registered with ShadowMediaPlayer, so only those can play. The first test lists, filters,
 * plays, stops and switches songs, then returns a choice; the second checks the notice shown when
 * storage is unavailable.
 */
package com.example.lenovo.alarmclock;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Test
    public void listsFiltersPreviewsAndReturnsTheChosenRingtone() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the provider under "media", Music's MediaStore query reaches TestData. mediaRows is
        // static, so it is cleared before it is filled.
        Robolectric.setupContentProvider(TestData.class, "media");
        TestData.mediaRows.clear();
        TestData.mediaRows.add(new String[]{"/sdcard/Music/bells.mp3", "bells.mp3"});
        TestData.mediaRows.add(new String[]{"/sdcard/Music/birds.mp3", "birds.mp3"});
        TestData.mediaRows.add(new String[]{"/sdcard/Music/rain.mp3", "rain.mp3"});
        // A file without the .mp3 ending is still expected to be listed, giving four rows.
        TestData.mediaRows.add(new String[]{"/sdcard/Music/tic", "tic"});
        for (String path : new String[]{"/sdcard/Music/bells.mp3", "/sdcard/Music/birds.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Music.class);
        ActivityController<Music> controller = Robolectric.buildActivity(Music.class, intent).setup();
        Music music = controller.get();
        ListView listView = (ListView) music.findViewById(R.id.music_listView);
        // The adapter is set only once loading finishes, so the test waits up to 500 rounds of 10
        // ms and drains the main looper each round.
        for (int i = 0; i < 500 && listView.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(4, listView.getAdapter().getCount());

        ((EditText) music.findViewById(R.id.music_editText)).setText("bi");
        // Filtering by "bi" keeps only birds, and the shown name drops the ".mp3" ending.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("birds", ((TextView) listView.getChildAt(0).findViewById(R.id.music_name)).getText().toString());

        listView.performItemClick(listView.getChildAt(0), 0, 0);
        MediaPlayer player = ReflectionHelpers.getField(music, "mediaPlayer");
        assertTrue(player.isPlaying());
        // Clicking the playing song again stops it playing on the same player.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        assertFalse(player.isPlaying());

        // Another song gets a new player and the old one is released.
        ((EditText) music.findViewById(R.id.music_editText)).setText("");
        shadowOf(getMainLooper()).idle();
        // With the filter cleared, row 0 is bells, a different song. Clicking it must release the
        // old player and store a new one in the field.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        player = ReflectionHelpers.getField(music, "mediaPlayer");
        assertTrue(player.isPlaying());

        // Row 1 is birds. Its choose button finishes Music with result code 1 and the path and
        // name extras that Steupclock reads.
        listView.getChildAt(1).findViewById(R.id.music_choose).performClick();
        assertTrue(music.isFinishing());
        assertEquals(1, shadowOf(music).getResultCode());
        assertEquals("/sdcard/Music/birds.mp3", shadowOf(music).getResultIntent().getStringExtra("musicPath"));
        assertEquals("birds", shadowOf(music).getResultIntent().getStringExtra("musicName"));
        // Tearing the activity down must release the last player as well.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void saysWhenStorageIsNotMounted() {
        Music music = Robolectric.setupActivity(Music.class);
        // Left at its default, the storage state is not mounted, so Music shows this notice and
        // loads no list.
        assertEquals("当前存储卡不可用!", ShadowToast.getTextOfLatestToast());
        ((EditText) music.findViewById(R.id.music_editText)).setText("bi");
        // Typing into the filter with no list loaded must not create an adapter.
        assertNull(((ListView) music.findViewById(R.id.music_listView)).getAdapter());
    }
}
