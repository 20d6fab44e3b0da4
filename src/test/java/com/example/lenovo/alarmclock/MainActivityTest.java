/*
 * Exercises MainActivity's list of alarms, with rows put into the database by TestData before the
 * activity starts. It checks the empty notice and how each row colours its time and weekdays. It
 * checks which day or night icon a row shows, and that switching a row on or off schedules or
 * cancels exactly that alarm and writes isChecked. It also checks that a long press can delete a
 * row together with its alarm, and that scrolling hides and shows the add button.
 */
package com.example.lenovo.alarmclock;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lenovo.alarmclock.Bean.DateBean;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Draining the main looper runs whatever was posted during start-up, so later reads see
        // the finished list.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static int iconOf(View row) {
        // Robolectric records which resource a drawable was made from, so the icon is compared by
        // resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.main_weather)).getDrawable()).getCreatedFromResId();
    }

    private static int colourOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void startsAndListsEveryAlarm() {
        MainActivity empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.main_textView).getVisibility());
        empty.finish();

        TestData.insert(1, "08:00", true, "/music/a.mp3", true, false, true);
        TestData.insert(2, "22:30", false, "/music/b.mp3", true);
        MainActivity activity = start();
        ListView listView = (ListView) activity.findViewById(R.id.main_listview);
        assertEquals(View.GONE, activity.findViewById(R.id.main_textView).getVisibility());
        assertEquals(2, listView.getChildCount());
        // colorpressed is the grey expected for unchosen weekdays and for every text of an alarm
        // that is off.
        int grey = activity.getResources().getColor(R.color.colorpressed);

        View on = listView.getChildAt(0);
        assertEquals("08:00", ((TextView) on.findViewById(R.id.main_time)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colordefault), colourOf(on, R.id.main_time));
        // On an alarm that is on, weekdays come out black or grey; the expected pattern here is
        // black, grey, black for date1 to date3.
        assertEquals(Color.BLACK, colourOf(on, R.id.main_date1));
        assertEquals(grey, colourOf(on, R.id.main_date2));
        assertEquals(Color.BLACK, colourOf(on, R.id.main_date3));
        // 08:00 gets a sun icon, and the later and earlier times in these tests get a moon. The
        // light variant marks an alarm that is on and the dark one an alarm that is off.
        assertEquals(R.drawable.sun_light, iconOf(on));
        assertTrue(((SwitchButton) on.findViewById(R.id.main_switch)).isChecked());

        View off = listView.getChildAt(1);
        assertEquals(grey, colourOf(off, R.id.main_time));
        assertEquals(grey, colourOf(off, R.id.main_date1));
        assertEquals(R.drawable.moon_dark, iconOf(off));
        assertFalse(((SwitchButton) off.findViewById(R.id.main_switch)).isChecked());
        // Showing a row does not switch its alarm.
        assertTrue(TestData.alarms().getScheduledAlarms().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void longPressOffersDeleteAndCancel() {
        TestData.insert(1, "08:00", false, "/music/a.mp3", true);
        MainActivity activity = start();
        ListView listView = (ListView) activity.findViewById(R.id.main_listview);
        listView.getChildAt(0).findViewById(R.id.main_switch).performClick();
        assertEquals(1, TestData.alarms().getScheduledAlarms().size());

        // The listener is called directly with position 0, as a long press on the first row would
        // call it.
        listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.alertDialogTitle)).getText().toString());
        // Cancel must close the dialog without deleting the row.
        dialog.findViewById(R.id.alertCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, TestData.info().getCount());

        listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alertDelete).performClick();
        // The delete's effect on the list and the empty notice is checked only after posted work
        // has run.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, TestData.info().getCount());
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_textView).getVisibility());
        // Deleting a row that was switched on must also cancel its alarm, leaving the scheduler
        // empty.
        assertTrue(TestData.alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void switchSetsAndCancelsTheAlarmOfItsOwnRow() {
        for (int i = 1; i <= 20; i++) {
            // Twenty rows are more than one screen holds, so the list has to recycle row views.
            TestData.insert(i, "06:30", false, "/music/" + i + ".mp3", false, true);
        }
        MainActivity activity = start();
        ListView listView = (ListView) activity.findViewById(R.id.main_listview);
        // Scrolled to the end, the last row shows in a recycled view.
        while (listView.getLastVisiblePosition() < 19) {
            // Scrolls in small steps and drains the looper each time so the list lays out its new
            // rows, until position 19, the twentieth row, is visible.
            listView.scrollListBy(50);
            shadowOf(getMainLooper()).idle();
        }
        // The last child is the view now showing row 20; a recycled view still tied to an earlier
        // row would switch the wrong alarm.
        View row = listView.getChildAt(listView.getChildCount() - 1);
        SwitchButton switchButton = (SwitchButton) row.findViewById(R.id.main_switch);

        switchButton.performClick();
        Cursor cursor = TestData.info();
        cursor.moveToLast();
        assertEquals("true", cursor.getString(cursor.getColumnIndex("isChecked")));
        ShadowAlarmManager.ScheduledAlarm alarm = TestData.alarms().peekNextScheduledAlarm();
        DateBean tuesday = new DateBean();
        tuesday.setDate2(true);
        assertEquals(AlarmAlgorithm.getNextAlarmTime(tuesday, "06:30"), alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmClockActivity.class.getName(), intent.getComponent().getClassName());
        // The extras must carry row 20's ringtone and picture, which shows the switch used its own
        // row's data.
        assertEquals("/music/20.mp3", intent.getStringExtra("musicPath"));
        assertEquals("/pictures/20.png", intent.getStringExtra("picturePath"));
        assertEquals(R.drawable.moon_light, iconOf(row));
        // The toast holds the text getNextAlarmText builds, so only its fixed opening is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("闹钟将在"));

        switchButton.performClick();
        cursor = TestData.info();
        cursor.moveToLast();
        assertEquals("false", cursor.getString(cursor.getColumnIndex("isChecked")));
        // Switching off cancels the same PendingIntent, so nothing stays scheduled.
        assertTrue(TestData.alarms().getScheduledAlarms().isEmpty());
        assertEquals(R.drawable.moon_dark, iconOf(row));
    }

    @Test
    public void scrollingDownHidesTheButtonAndUpShowsIt() {
        for (int i = 1; i <= 20; i++) {
            TestData.insert(i, "21:00", false, "/music/" + i + ".mp3");
        }
        MainActivity activity = start();
        ListView listView = (ListView) activity.findViewById(R.id.main_listview);
        // The list's scroll listener is read from a private ListView field and called by hand with
        // the idle state, standing in for the end of a real scroll.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(listView, "mOnScrollListener");
        View fab = activity.findViewById(R.id.fab);

        listView.setSelection(10);
        shadowOf(getMainLooper()).idle();
        listener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, fab.getVisibility());

        listView.setSelection(0);
        shadowOf(getMainLooper()).idle();
        listener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Going back to row 0 counts as scrolling up, which brings the button back.
        assertEquals(View.VISIBLE, fab.getVisibility());
    }
}
