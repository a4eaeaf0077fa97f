/* Stand-in for the Domino server API (lotus.domino): a date/time value (date only, or date and time),
 * parsed from common text forms; and the date range used as a view key. */
package lotus.domino;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class DateTimeImpl implements DateTime {
    private static final String[] DATE_ONLY = {"yyyy-MM-dd", "M/d/yy", "d.M.yy", "MMM d, yyyy", "MMMM d, yyyy", "d MMM yyyy"};
    private static final String[] DATE_TIME = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
        "M/d/yy h:mm:ss a", "M/d/yy h:mm a", "M/d/yy H:mm:ss", "M/d/yy H:mm", "d.M.yy H:mm:ss", "d.M.yy H:mm"};

    final Date date;
    final boolean dateOnly;

    DateTimeImpl(Date date, boolean dateOnly) {
        this.date = date;
        this.dateOnly = dateOnly;
    }

    static DateTimeImpl now() {
        return new DateTimeImpl(new Date(), false);
    }

    static DateTimeImpl parse(String s) throws NotesException {
        String t = s == null ? "" : s.trim().replaceAll("\\s+", " ");
        String[] relative = {"yesterday", "today", "tomorrow"};
        for (int i = 0; i < relative.length; i++)
            if (t.equalsIgnoreCase(relative[i])) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                c.add(Calendar.DATE, i - 1);
                return new DateTimeImpl(c.getTime(), true);
            }
        for (int pass = 0; pass < 2; pass++)
            for (String p : pass == 0 ? DATE_TIME : DATE_ONLY) {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                ParsePosition pos = new ParsePosition(0);
                Date d = f.parse(t, pos);
                if (d != null && pos.getIndex() == t.length())
                    return new DateTimeImpl(d, pass == 1);
            }
        throw new NotesException(4468, "Unable to interpret time or date: " + s);
    }

    public double timeDifferenceDouble(DateTime other) throws NotesException {
        return (date.getTime() - other.toJavaDate().getTime()) / 1000.0;
    }

    /** The time part as text; "" for a date-only value. */
    public String getTimeOnly() {
        return dateOnly ? "" : new SimpleDateFormat("HH:mm:ss").format(date);
    }

    public Date toJavaDate() {
        return new Date(date.getTime());
    }

    /** The calendar day as yyyyMMdd, for date-only comparisons. */
    int day() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(date));
    }

    @Override
    public String toString() {
        return new SimpleDateFormat(dateOnly ? "MM/dd/yyyy" : "MM/dd/yyyy HH:mm:ss").format(date);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateTimeImpl && ((DateTimeImpl) o).date.equals(date) && ((DateTimeImpl) o).dateOnly == dateOnly;
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    /**
     * Empty here; Domino's recycle releases the back-end object.
     */
    public void recycle() {
    }

    /** Session.createDateRange: start and end inclusive (a date-only end covers its whole day). */
    static final class Range implements Base {
        /**
         * Range implements only Base, not DateRange, the interface Domino's
         * Session.createDateRange returns.
         */
        final DateTimeImpl start, end;

        Range(DateTimeImpl start, DateTimeImpl end) {
            this.start = start;
            this.end = end;
        }

        boolean contains(DateTimeImpl d) {
            boolean afterStart = start.dateOnly ? d.day() >= start.day() : !d.date.before(start.date);
            boolean beforeEnd = end.dateOnly ? d.day() <= end.day() : !d.date.after(end.date);
            return afterStart && beforeEnd;
        }

        @Override
        public String toString() {
            return start + " - " + end;
        }

        public void recycle() {
        }
    }
}
