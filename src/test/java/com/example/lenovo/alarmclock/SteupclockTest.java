/*
 * Drives the alarm editing screens end to end under Robolectric. Each test starts MainActivity and
 * opens Steupclock or ModifyActivity from the intent that main fired. It then sets the time picker
 * and day toggles and saves. Finally it checks the "info" rows, the main list adapter, and the
 * scheduled AlarmManager alarm with its pending intent. TestData supplies the fake media provider,
 * the seeded database rows and the alarm shadow, so both tests share its static media list and the
 * app database.
 */
package com.example.lenovo.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.example.lenovo.alarmclock.Bean.DateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SteupclockTest {
    /**
     * The fake media provider serves this as the _data column, and the picture check compares the
     * bitmap's source path with it. The same string must therefore reach the image view, the saved
     * row and the ring intent.
     */
    private static final String PICTURE = "src/main/res/drawable/sun_light.png";

    /**
     * Every stored value is read back as a string, so flags are compared as "true" or "false" and
     * dateId as text such as "5".
     */
    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    /**
     * Both editor layouts share steup_timePicker, and the values are 24-hour: hour 7 and minute 5
     * are later saved as "07:05".
     */
    private static void setTime(Activity editor, int hour, int minute) {
        TimePicker timePicker = (TimePicker) editor.findViewById(R.id.steup_timePicker);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Test
    public void roundButtonAddsAnAlarm() throws InterruptedException {
        Robolectric.setupContentProvider(TestData.class, "media");
        TestData.mediaRows.clear();
        TestData.mediaRows.add(new String[]{PICTURE, "sun_light.png"});
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.fab).performClick();
        // The FAB starts Steupclock through an intent, and building the activity from that
        // captured intent gives the editor exactly what main sent.
        Steupclock steupclock = Robolectric.buildActivity(Steupclock.class, shadowOf(main).getNextStartedActivity()).setup().get();

        setTime(steupclock, 7, 5);
        // Turns on date1 and date5 only; the saved row later shows date2 as "false", so days that
        // are not clicked stay off.
        steupclock.findViewById(R.id.steup_date1).performClick();
        steupclock.findViewById(R.id.steup_date5).performClick();
        steupclock.findViewById(R.id.steup_choosePicture).performClick();
        Intent pick = shadowOf(steupclock).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Fakes the gallery returning item 1. TestData ignores the URI and answers with the single
        // PICTURE row.
        shadowOf(steupclock).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ImageView picture = (ImageView) steupclock.findViewById(R.id.steup_picture);
        // The picture is not in place right after the result, so pictureShown keeps idling the
        // main looper until the ImageView has a drawable.
        assertEquals(PICTURE, TestData.pictureShown(picture));
        steupclock.findViewById(R.id.steup_chooseMusic).performClick();
        Intent chooseMusic = shadowOf(steupclock).getNextStartedActivity();
        assertEquals(Music.class.getName(), chooseMusic.getComponent().getClassName());
        // The music screen's result uses code 1, not RESULT_OK. Later assertions show musicName
        // goes into the row and musicPath into the ring intent.
        shadowOf(steupclock).receiveResult(chooseMusic, 1, new Intent().putExtra("musicPath", "/sdcard/Music/bells.mp3").putExtra("musicName", "bells"));
        steupclock.findViewById(R.id.steup_save).performClick();

        // Saving finishes the editor, and from here the test checks the stored row, the list and
        // the alarm.
        assertTrue(steupclock.isFinishing());
        Cursor cursor = TestData.info();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("07:05", column(cursor, "time"));
        assertEquals("true", column(cursor, "date1"));
        assertEquals("false", column(cursor, "date2"));
        assertEquals("true", column(cursor, "date5"));
        assertEquals("true", column(cursor, "isChecked"));
        assertEquals(PICTURE, column(cursor, "picturePath"));
        assertEquals("bells", column(cursor, "musicName"));
        // The main list already counts the new row without MainActivity being recreated.
        assertEquals(1, ((ListView) main.findViewById(R.id.main_listview)).getAdapter().getCount());

        ShadowAlarmManager.ScheduledAlarm alarm = TestData.alarms().peekNextScheduledAlarm();
        DateBean mondayFriday = new DateBean();
        mondayFriday.setDate1(true);
        mondayFriday.setDate5(true);
        // The expected trigger comes from AlarmAlgorithm with only date1 and date5 set, so the
        // test pins agreement between saving and the algorithm rather than a fixed clock time.
        assertEquals(AlarmAlgorithm.getNextAlarmTime(mondayFriday, "07:05"), alarm.triggerAtTime);
        // The PendingIntent request code equals the row's dateId, which ties each scheduled alarm
        // to its row.
        assertEquals(Integer.parseInt(column(cursor, "dateId")), shadowOf(alarm.operation).getRequestCode());
        Intent ring = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmClockActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("/sdcard/Music/bells.mp3", ring.getStringExtra("musicPath"));
        assertEquals(PICTURE, ring.getStringExtra("picturePath"));
        assertEquals("07:05", ring.getStringExtra("time"));
        // Only the start of the toast text is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("闹钟将在"));
    }

    @Test
    public void tappingARowEditsItsAlarm() {
        // Seeds rows straight into the database, so no alarm is scheduled before the edit. Row 1
        // is off with no days; row 5 is on with date1 set.
        TestData.insert(1, "08:00", false, "/music/1.mp3");
        TestData.insert(5, "07:05", true, "/music/5.mp3", true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs queued main-thread work so the list is filled from the database before an item is
        // clicked.
        shadowOf(getMainLooper()).idle();
        ListView listView = (ListView) main.findViewById(R.id.main_listview);
        // Position 1 is the second seeded row, dateId 5, as the 7:05 picker values below confirm.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TimePicker timePicker = (TimePicker) modify.findViewById(R.id.steup_timePicker);
        assertEquals(7, (int) timePicker.getCurrentHour());
        assertEquals(5, (int) timePicker.getCurrentMinute());

        // Sets 21:30 and clicks date1 again, which turns that day off and leaves no days set.
        setTime(modify, 21, 30);
        modify.findViewById(R.id.steup_date1).performClick();
        modify.findViewById(R.id.steup_save).performClick();

        assertTrue(modify.isFinishing());
        Cursor cursor = TestData.info();
        // There are still two rows, so the edit updated dateId 5 in place, keeping its musicPath,
        // rather than adding a row.
        assertEquals(2, cursor.getCount());
        cursor.moveToLast();
        assertEquals("5", column(cursor, "dateId"));
        assertEquals("21:30", column(cursor, "time"));
        assertEquals("false", column(cursor, "date1"));
        assertEquals("true", column(cursor, "isChecked"));
        assertEquals("/music/5.mp3", column(cursor, "musicPath"));
        MainListViewAdapter adapter = (MainListViewAdapter) listView.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("21:30", adapter.getTime(1));

        ShadowAlarmManager.ScheduledAlarm alarm = TestData.alarms().peekNextScheduledAlarm();
        assertEquals(1, TestData.alarms().getScheduledAlarms().size());
        // With no days left, the expected time is computed from an empty DateBean. Only one alarm
        // exists because the untouched, switched-off row 1 was never scheduled.
        assertEquals(AlarmAlgorithm.getNextAlarmTime(new DateBean(), "21:30"), alarm.triggerAtTime);
        assertEquals("21:30", shadowOf(alarm.operation).getSavedIntent().getStringExtra("time"));
    }
}
