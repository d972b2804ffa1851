package app.ordering;

import com.github.tvbox.osc.bean.Epginfo;

import java.util.Comparator;

/**
 * Orders list entries by one of several keys, chosen by a code. Code 3 (the one EpgParser uses)
 * orders EPG entries by start time, then by end time.
 */
public final class OrderComparator implements Comparator<Object> {
    public static final int EPG_START_TIME = 3;

    private final int code;

    public OrderComparator(int code) {
        if (code != EPG_START_TIME) {
            throw new IllegalArgumentException("Unknown order code: " + code);
        }
        this.code = code;
    }

    @Override
    public int compare(Object a, Object b) {
        Epginfo first = (Epginfo) a;
        Epginfo second = (Epginfo) b;
        int byStart = Long.compare(first.startTimeMillis, second.startTimeMillis);
        return byStart != 0 ? byStart : Long.compare(first.endTimeMillis, second.endTimeMillis);
    }
}
