/*
 * Checks getNextAlarmTime against midnights built from the same clock, and checks the wording of
 * getNextAlarmText for a fixed gap.
 */
package com.example.lenovo.alarmclock;

import com.example.lenovo.alarmclock.Bean.DateBean;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class AlarmAlgorithmTest {
    /** Midnight, days after today. "00:00" is always past today, which keeps these exact. */
    private static long midnightIn(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /** The bean with only the weekday that is days after today chosen (date1 Monday). */
    private static DateBean weekdayIn(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        DateBean dateBean = new DateBean();
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY: dateBean.setDate1(true); break;
            case Calendar.TUESDAY: dateBean.setDate2(true); break;
            case Calendar.WEDNESDAY: dateBean.setDate3(true); break;
            case Calendar.THURSDAY: dateBean.setDate4(true); break;
            case Calendar.FRIDAY: dateBean.setDate5(true); break;
            case Calendar.SATURDAY: dateBean.setDate6(true); break;
            // Only Sunday is left, so it falls to date7.
            default: dateBean.setDate7(true);
        }
        return dateBean;
    }

    @Test
    public void nextAlarmFallsOnTheNextChosenDayAtItsTime() {
        // Only the weekday three days ahead is chosen. Today's midnight is already past and the
        // next two days are skipped, so the alarm lands on midnight in three days.
        assertEquals(midnightIn(3), AlarmAlgorithm.getNextAlarmTime(weekdayIn(3), "00:00"));
        // Today is the only chosen day but its midnight has passed, so the same weekday a week on
        // is picked.
        assertEquals("today's time is past", midnightIn(7), AlarmAlgorithm.getNextAlarmTime(weekdayIn(0), "00:00"));
        assertEquals("no weekday chosen", midnightIn(1), AlarmAlgorithm.getNextAlarmTime(new DateBean(), "00:00"));

        Calendar calendar = Calendar.getInstance();
        // The day depends on when the test runs, so only the hour, the minute and the zeroed
        // seconds are compared.
        calendar.setTimeInMillis(AlarmAlgorithm.getNextAlarmTime(new DateBean(), "17:45"));
        assertEquals(17, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, calendar.get(Calendar.MINUTE));
        assertEquals(0, calendar.get(Calendar.SECOND));
    }

    @Test
    public void textSaysDaysHoursAndMinutesUntilTheAlarm() {
        long now = 1000000L;
        // 26 h 3 min 20 s is 1563.3 minutes, which rounds up to 1564: 1564 / 1440 = 1 day, 1564 /
        // 60 % 24 = 2 hours, 1564 % 60 = 4 minutes.
        long next = now + ((26 * 60 + 3) * 60 + 20) * 1000L;
        assertEquals("闹钟将在1天2小时4分钟后响铃", AlarmAlgorithm.getNextAlarmText(now, next));
    }
}
