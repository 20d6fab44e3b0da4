package com.example.lenovo.alarmclock;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static int iconOf(View row) {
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
        int grey = activity.getResources().getColor(R.color.colorpressed);

        View on = listView.getChildAt(0);
        assertEquals("08:00", ((TextView) on.findViewById(R.id.main_time)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colordefault), colourOf(on, R.id.main_time));
        assertEquals(Color.BLACK, colourOf(on, R.id.main_date1));
        assertEquals(grey, colourOf(on, R.id.main_date2));
        assertEquals(Color.BLACK, colourOf(on, R.id.main_date3));
        assertEquals(R.drawable.sun_light, iconOf(on));
        assertTrue(((SwitchButton) on.findViewById(R.id.main_switch)).isChecked());

        View off = listView.getChildAt(1);
        assertEquals(grey, colourOf(off, R.id.main_time));
        assertEquals(grey, colourOf(off, R.id.main_date1));
        assertEquals(R.drawable.moon_dark, iconOf(off));
        assertFalse(((SwitchButton) off.findViewById(R.id.main_switch)).isChecked());
    }
}
