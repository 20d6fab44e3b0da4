/*
 * Builds an alarm from the screen's widgets: the time picker, seven weekday boxes with index 0 for
 * date1, a picture picked from the gallery and a ringtone returned by Music. save() copies the
 * widgets into dateBean and a ContentValues row and hands both to store. Only when the alarm is on
 * does it schedule it and show how long until it rings. store is the hook subclasses change, and
 * setAlarm is static so AlarmClockActivity can reschedule without this screen.
 */
package com.example.lenovo.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.lenovo.alarmclock.Bean.DateBean;

import java.util.Locale;

/**
 * Sets up a new alarm: its time, weekdays, picture and ringtone. Saving stores it in "info", adds
 * it to the list and sets it on AlarmManager. ModifyActivity edits an alarm on the same screen.
 */
public class Steupclock extends AppCompatActivity {
    /**
     * Request code for the gallery pick; Music is started with request code 1 instead.
     */
    private static final int PICK_PICTURE = 2;
    protected TimePicker timePicker;
    protected CheckBox[] dates = new CheckBox[7];
    protected TextView musicNameView;
    private ImageView imageView;
    protected String picturePath;
    protected String musicPath;
    protected String musicName;
    protected DateBean dateBean = new DateBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steupclock);
        timePicker = (TimePicker) findViewById(R.id.steup_timePicker);
        timePicker.setIs24HourView(true);
        int[] dateIds = {R.id.steup_date1, R.id.steup_date2, R.id.steup_date3, R.id.steup_date4,
                R.id.steup_date5, R.id.steup_date6, R.id.steup_date7};
        for (int i = 0; i < dates.length; i++) {
            dates[i] = (CheckBox) findViewById(dateIds[i]);
        }
        imageView = (ImageView) findViewById(R.id.steup_picture);
        musicNameView = (TextView) findViewById(R.id.steup_musicName);
        findViewById(R.id.steup_choosePicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
            }
        });
        findViewById(R.id.steup_chooseMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Steupclock.this, Music.class), 1);
            }
        });
        findViewById(R.id.steup_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Music's answer is recognised by result code 1 alone, whatever the request code.
        if (resultCode == 1) {
            //Music选中的铃声
            musicPath = data.getStringExtra("musicPath");
            musicName = data.getStringExtra("musicName");
            musicNameView.setText(musicName);
        } else if (requestCode == PICK_PICTURE && resultCode == RESULT_OK) {
            //图库返回的图片，取它的文件路径
            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
            // The query may give null or an empty cursor; then picturePath keeps its old value and
            // nothing new is shown.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    showPicture();
                }
                cursor.close();
            }
        }
    }

    protected void showPicture() {
        ImageLoader2.getInstance(3, ImageLoader2.Type.LIFO).loadImage(picturePath, imageView);
    }

    private void save() {
        // Zero-padded so the string is always "HH:mm", for example 7 and 5 give "07:05".
        // getNextAlarmTime and ModifyActivity read it by fixed positions 0-2 and 3-5, and
        // Locale.US keeps the digits ASCII for Integer.valueOf.
        String time = String.format(Locale.US, "%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        // The bean must hold the chosen days before setAlarm runs, because getNextAlarmTime reads
        // them from it.
        dateBean.setDate1(dates[0].isChecked());
        dateBean.setDate2(dates[1].isChecked());
        dateBean.setDate3(dates[2].isChecked());
        dateBean.setDate4(dates[3].isChecked());
        dateBean.setDate5(dates[4].isChecked());
        dateBean.setDate6(dates[5].isChecked());
        dateBean.setDate7(dates[6].isChecked());
        ContentValues cv = new ContentValues();
        cv.put("time", time);
        cv.put("picturePath", picturePath);
        cv.put("musicPath", musicPath);
        cv.put("musicName", musicName);
        for (int i = 0; i < dates.length; i++) {
            cv.put("date" + (i + 1), String.valueOf(dates[i].isChecked()));
        }
        // A new alarm takes whatever a fresh DateBean holds. In ModifyActivity the bean came from
        // the list, so the alarm's current state is kept.
        cv.put("isChecked", String.valueOf(dateBean.isChecked()));
        DataBase dataBase = new DataBase(this);
        // store decides between insert and update, and subclasses override it; the database is
        // closed only after store returns.
        store(dataBase.getWritableDatabase(), cv, time);
        dataBase.close();
        if (dateBean.isChecked()) {
            Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
            alarmChanged.putExtra("alarmSet", true);
            sendBroadcast(alarmChanged);
            // The returned trigger time feeds the toast, so the text matches what was scheduled.
            long nextAlarmTime = setAlarm(this, dateBean, time, picturePath, musicPath);
            Toast.makeText(this, AlarmAlgorithm.getNextAlarmText(System.currentTimeMillis(), nextAlarmTime), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    //新的闹钟：取一个没有用过的dateId，存入info并加入列表
    protected void store(SQLiteDatabase db, ContentValues cv, String time) {
        // With ids 3 and 10 stored, max gives 10 and the new id is 11. On an empty table max is
        // NULL, which getInt reads as 0, so the first alarm gets id 1.
        Cursor cursor = db.rawQuery("select max(cast(dateId as integer)) from info", null);
        cursor.moveToFirst();
        dateBean.setId(cursor.getInt(0) + 1);
        cursor.close();
        cv.put("dateId", String.valueOf(dateBean.getId()));
        db.insert("info", null, cv);
        // The list adapter receives the same bean, which now carries its id.
        MainActivity.mainListViewAdapter.update(time, dateBean, picturePath, musicPath, musicName);
    }

    /**
     * Sets the alarm as the row switch does: AlarmClockActivity with the alarm's extras, request
     * code dateId, at its next time. Returns that time.
     */
    static long setAlarm(Context context, DateBean dateBean, String time, String picturePath, String musicPath) {
        Intent intent = new Intent(context, AlarmClockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("musicPath", musicPath);
        bundle.putString("time", time);
        bundle.putString("picturePath", picturePath);
        bundle.putParcelable("dateBean", dateBean);
        intent.putExtras(bundle);
        // Using dateId as the request code gives each alarm its own PendingIntent. Setting the
        // same alarm again matches the earlier one, so FLAG_UPDATE_CURRENT swaps in the new extras
        // and AlarmManager.set replaces the earlier trigger instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, dateBean.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long nextAlarmTime = AlarmAlgorithm.getNextAlarmTime(dateBean, time);
        // RTC_WAKEUP takes wall-clock milliseconds, which is what getNextAlarmTime returns, and
        // wakes the device when the alarm is due.
        am.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, pendingIntent);
        return nextAlarmTime;
    }
}
