/*
 * Turns an alarm's "HH:mm" time and chosen weekdays into the epoch milliseconds of its next ring,
 * and turns the wait until then into the text the user is shown. Both methods are static and share
 * no state. Callers pass in the current time for the text.
 */
package com.example.lenovo.alarmclock;

import com.example.lenovo.alarmclock.Bean.DateBean;

import java.util.Calendar;

/**
 * Works out when an alarm rings next and how to tell the user.
 */
public class AlarmAlgorithm {
    /**
     * The first moment after now at time "HH:mm" on a chosen weekday (date1 Monday .. date7
     * Sunday); with no weekday chosen, the first such moment on any day.
     */
    public static long getNextAlarmTime(DateBean dateBean, String time) {
        boolean[] days = {dateBean.isDate1(), dateBean.isDate2(), dateBean.isDate3(),
                dateBean.isDate4(), dateBean.isDate5(), dateBean.isDate6(), dateBean.isDate7()};
        boolean anyDay = false;
        for (boolean day : days) {
            anyDay |= day;
        }
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time.substring(0, 2)));
        next.set(Calendar.MINUTE, Integer.valueOf(time.substring(3, 5)));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Calendar counts Sunday as 1 and Monday as 2, so Monday maps to index 0 of days.
        while (!next.after(now) || (anyDay && !days[(next.get(Calendar.DAY_OF_WEEK) + 5) % 7])) {
            // Moves one day at a time until the candidate is after now and, when any weekday is
            // chosen, falls on one of them. For example Sunday gives DAY_OF_WEEK 1, and (1 + 5) %
            // 7 = 6 is date7. A candidate equal to now counts as past.
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }

    //距离响铃还有多久，不足一分钟按一分钟算
    public static String getNextAlarmText(long now, long next) {
        // Adding 59999 before dividing rounds any part of a minute up, so 61 seconds gives 2
        // minutes.
        long minutes = (next - now + 59999) / 60000;
        return "闹钟将在" + minutes / (24 * 60) + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分钟后响铃";
    }
}
