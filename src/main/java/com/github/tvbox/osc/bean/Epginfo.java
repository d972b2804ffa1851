package com.github.tvbox.osc.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One programme of a day's EPG: its title and its start and end as "HH:mm" text, with the same
 * times as epoch milliseconds on the given day (used to sort and to spot a programme that runs
 * past midnight).
 */
public final class Epginfo {
    public final Date date;
    public final String title;
    public String start;
    public String end;
    public long startTimeMillis;
    public long endTimeMillis;

    public Epginfo(Date date, String title, String start, String end) {
        this.date = date;
        this.title = title;
        this.start = start;
        this.end = end;
        this.startTimeMillis = toMillis(date, start);
        this.endTimeMillis = toMillis(date, end);
    }

    private static long toMillis(Date date, String time) {
        if (date == null || time == null) {
            return 0;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        try {
            return full.parse(day.format(date) + " " + time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** How a programme row reads on the live screen: its start and end time, then its title. */
    @Override
    public String toString() {
        return start + "-" + end + "  " + title;
    }
}
