/*
 * Reuses Steupclock's screen and save() for an alarm that already exists. onCreate first lets the
 * parent build the widgets, then fills them from the extras the list passed in. Only store
 * differs: it updates the alarm's row and list item where the parent inserts new ones.
 */
package com.example.lenovo.alarmclock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * Edits the alarm tapped in the list on Steupclock's screen. Saving changes its row in "info" and
 * in the list, and sets it again when it is on; it keeps its dateId and its on/off state.
 */
public class ModifyActivity extends Steupclock {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, because the parent inflates the layout and finds timePicker, dates and
        // musicNameView, which are null before that.
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String time = bundle.getString("time");
        timePicker.setCurrentHour(Integer.valueOf(time.substring(0, 2)));
        timePicker.setCurrentMinute(Integer.valueOf(time.substring(3, 5)));
        // Replacing the parent's fresh bean carries over the alarm's id and on/off state. save
        // writes these back, and store uses the id to find the row.
        dateBean = bundle.getParcelable("dateBean");
        dates[0].setChecked(dateBean.isDate1());
        dates[1].setChecked(dateBean.isDate2());
        dates[2].setChecked(dateBean.isDate3());
        dates[3].setChecked(dateBean.isDate4());
        dates[4].setChecked(dateBean.isDate5());
        dates[5].setChecked(dateBean.isDate6());
        dates[6].setChecked(dateBean.isDate7());
        musicPath = bundle.getString("musicPath");
        musicName = bundle.getString("musicName");
        musicNameView.setText(musicName);
        picturePath = bundle.getString("picturePath");
        if (picturePath != null) {
            showPicture();
        }
    }

    @Override
    protected void store(SQLiteDatabase db, ContentValues cv, String time) {
        db.update("info", cv, "dateId=?", new String[]{String.valueOf(dateBean.getId())});
        MainActivity.mainListViewAdapter.modify(time, dateBean, picturePath, getIntent().getIntExtra("position", 0), musicPath, musicName);
    }
}
