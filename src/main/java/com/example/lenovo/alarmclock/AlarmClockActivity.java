/*
 * Rings an alarm whose details arrive as intent extras. It shows the time, loads the picture when
 * a path is given and plays the ringtone in a loop. A repeating alarm schedules its next ring
 * through Steupclock.setAlarm straight away, so that happens even if the screen is never closed.
 * The close button stops and releases the player that onCreate made, then finishes.
 */
package com.example.lenovo.alarmclock;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lenovo.alarmclock.Bean.DateBean;

import java.io.IOException;

/**
 * Opened by AlarmManager when an alarm is due: shows its time and picture and plays its ringtone
 * until 关闭 is pressed. A repeating alarm is set again for its next chosen weekday.
 */
public class AlarmClockActivity extends AppCompatActivity {
    /**
     * Null when the alarm has no ringtone path; the close handler checks for that before stopping
     * it.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock);
        Bundle bundle = getIntent().getExtras();
        String time = bundle.getString("time");
        String picturePath = bundle.getString("picturePath");
        String musicPath = bundle.getString("musicPath");
        DateBean dateBean = bundle.getParcelable("dateBean");
        ((TextView) findViewById(R.id.alarm_time)).setText(time);
        if (picturePath != null) {
            ImageLoader2.getInstance(3, ImageLoader2.Type.LIFO).loadImage(picturePath, (ImageView) findViewById(R.id.alarm_picture));
        }
        if (musicPath != null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(getBaseContext(), Uri.parse(musicPath));
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //重复的闹钟设置下一次响铃
        if (dateBean.isDate1() || dateBean.isDate2() || dateBean.isDate3() || dateBean.isDate4()
                || dateBean.isDate5() || dateBean.isDate6() || dateBean.isDate7()) {
            // By now this ring's minute has begun, so today's time counts as past and the next
            // chosen weekday is picked. The request code is dateId again, so this replaces the
            // fired alarm's pending intent instead of adding a second one.
            Steupclock.setAlarm(this, dateBean, time, picturePath, musicPath);
        }
        findViewById(R.id.alarm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                finish();
            }
        });
    }
}
