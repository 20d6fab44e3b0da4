/*
 * Drives an alarm from start to finish under Robolectric. Two stored alarms are switched on from
 * MainActivity's list, and their scheduled intents are taken and cancelled. Each intent then opens
 * AlarmClockActivity. The repeating alarm must show its time and picture, play its ringtone in a
 * loop, schedule itself again with the same request code and extras, and release the player on
 * close. The one-time alarm must schedule nothing.
 */
package com.example.lenovo.alarmclock;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lenovo.alarmclock.Bean.DateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockActivityTest {
    @Test
    public void ringsAndSetsARepeatingAlarmAgain() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        for (String musicPath : new String[]{"/music/1.mp3", "/music/2.mp3"}) {
            // ShadowMediaPlayer only prepares sources registered here; MediaInfo(1000, 0) gives a
            // one-second track with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(musicPath)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        TestData.insert(1, "07:05", false, "/music/1.mp3", true, false, false, false, true);
        TestData.insert(2, "09:00", false, "/music/2.mp3");
        ListView listView = (ListView) Robolectric.setupActivity(MainActivity.class).findViewById(R.id.main_listview);
        listView.getChildAt(0).findViewById(R.id.main_switch).performClick();
        listView.getChildAt(1).findViewById(R.id.main_switch).performClick();
        List<ShadowAlarmManager.ScheduledAlarm> set = TestData.alarms().getScheduledAlarms();
        assertEquals(2, set.size());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent repeating = null;
        Intent oneTime = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Request code 1 is the dateId of the first stored alarm, which the later assertion
            // expects to repeat on Monday and Friday.
            if (shadowOf(alarm.operation).getRequestCode() == 1) {
                repeating = intent;
            } else {
                oneTime = intent;
            }
            // Cancelling both empties the scheduler, so the only alarm found later is the one the
            // ringing screen sets.
            alarmManager.cancel(alarm.operation);
        }

        AlarmClockActivity ringing = Robolectric.buildActivity(AlarmClockActivity.class, repeating).setup().get();
        assertEquals("07:05", ((TextView) ringing.findViewById(R.id.alarm_time)).getText().toString());
        assertEquals("/pictures/1.png", TestData.pictureShown((ImageView) ringing.findViewById(R.id.alarm_picture)));
        MediaPlayer player = ReflectionHelpers.getField(ringing, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        ShadowAlarmManager.ScheduledAlarm next = TestData.alarms().peekNextScheduledAlarm();
        DateBean mondayFriday = new DateBean();
        mondayFriday.setDate1(true);
        mondayFriday.setDate5(true);
        // The activity and this call both use the current clock, so the expected trigger is the
        // next Monday or Friday at 07:05.
        assertEquals(AlarmAlgorithm.getNextAlarmTime(mondayFriday, "07:05"), next.triggerAtTime);
        assertEquals(1, shadowOf(next.operation).getRequestCode());
        assertEquals("/music/1.mp3", shadowOf(next.operation).getSavedIntent().getStringExtra("musicPath"));

        ringing.findViewById(R.id.alarm_close).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(ringing.isFinishing());

        // Removing it leaves the scheduler empty, so any alarm found afterwards could only come
        // from the one-time intent.
        alarmManager.cancel(next.operation);
        Robolectric.buildActivity(AlarmClockActivity.class, oneTime).setup();
        assertTrue(TestData.alarms().getScheduledAlarms().isEmpty());
    }
}
