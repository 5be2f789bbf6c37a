/*
 * Holds one local day's rise and set times as nullable clock times, one span per event, which
 * AlmanacCalculator.compute fills in place, and turns a clock time into screen text.
 */
package almanac.core;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Rise and set times for one local day.
 */
public class Almanac {
    /** Start is the morning (rising) crossing, end the evening (setting) one; null if none. */
    public static class Span {
        public ClockTime start;
        public ClockTime end;
    }

    /** Also the moon's azimuth in degrees from north at rise and set, 0 if there is none. */
    public static class MoonSpan extends Span {
        public double rise;
        public double set;
    }

    public Span sun = new Span();
    public MoonSpan moon = new MoonSpan();
    public Span civilTwilight = new Span();
    public Span nauticalTwilight = new Span();
    public Span astronomicalTwilight = new Span();

    /** Formats like the main screen, e.g. "5:43AM"; null gives "--". */
    public static String formatTime(ClockTime t) {
        if (t == null) return "--";
        // The date is fixed, and the calendar and the format both use the default zone, so only
        // hour and minute reach the text: hour 17, minute 5 gives 5:05PM, and hour 0, minute 5
        // gives 12:05AM.
        return new SimpleDateFormat("h:mma").format(
                new GregorianCalendar(2000, 0, 1, t.hour, t.minute).getTime());
    }
}
