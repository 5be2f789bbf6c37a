/*
 * Turns a date, a place and a fixed UTC offset into an Almanac. It finds the UTC instant of local
 * midnight and searches the next 24 hours with EphemerisCalculator.crossings, once per sun
 * threshold and once for the moon. Each crossing becomes whole minutes after that midnight. The
 * moon enters the search through an Altitude adapter over moonPosition, which is called again at
 * each moon event for its azimuth.
 */
package almanac.core;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import astro.AstroMath;

import com.lorrirex.sunpositionmap.EphemerisCalculator;

/**
 * Computes sun, twilight and moon rise/set times for a local day.
 */
public class AlmanacCalculator {
    /**
     * Covers local 00:00 to 24:00 at UTC+utcOffsetHours. The sun rises and sets at -0.833
     * degrees, twilights end at -6, -12 and -18, and the moon rises and sets at 0.
     */
    public Almanac compute(Observer observer, double utcOffsetHours, CivilDate date) {
        final double lat = observer.latitude, lon = observer.longitude;
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(date.year, date.month - 1, date.day);
        // Local midnight is UTC midnight of the date minus the offset: for -5 on 21 Dec, 00:00 UTC
        // minus -5 h is 05:00 UTC. Rounding keeps fractional offsets exact, 5.5 h giving
        // 19,800,000 ms.
        Date start = new Date(utc.getTimeInMillis() - Math.round(utcOffsetHours * 3600000));

        EphemerisCalculator.Altitude sun = EphemerisCalculator.sunAltitude(lat, lon);
        EphemerisCalculator.Altitude moon = new EphemerisCalculator.Altitude() {
            public double at(Date time) {
                return Math.toDegrees(moonPosition(time, lat, lon)[1]);
            }
        };

        Almanac almanac = new Almanac();
        // Spans and thresholds are parallel arrays, so their orders must match.
        Almanac.Span[] spans = {almanac.sun, almanac.civilTwilight, almanac.nauticalTwilight,
                almanac.astronomicalTwilight};
        double[] thresholds = {-0.833, -6, -12, -18};
        for (int i = 0; i < spans.length; i++) {
            // nearestIfNone is false, so a day without a crossing leaves null, which formatTime
            // shows as "--".
            Date[] events = EphemerisCalculator.crossings(start, sun, thresholds[i], false);
            spans[i].start = clockTime(start, events[0]);
            spans[i].end = clockTime(start, events[1]);
        }

        Date[] events = EphemerisCalculator.crossings(start, moon, 0, false);
        almanac.moon.start = clockTime(start, events[0]);
        almanac.moon.end = clockTime(start, events[1]);
        if (events[0] != null) almanac.moon.rise = Math.toDegrees(moonPosition(events[0], lat, lon)[0]);
        if (events[1] != null) almanac.moon.set = Math.toDegrees(moonPosition(events[1], lat, lon)[0]);
        return almanac;
    }

    /** AstroMath's moon, {azimuth from north, altitude} in radians. */
    public static double[] moonPosition(Date time, double lat, double lon) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.setTime(time);
        return AstroMath.moonHorizontalPosition(AstroMath.toJulianDay(utc), lat, lon);
    }

    /** Whole minutes since the start of the local day, or null for no event. */
    private static ClockTime clockTime(Date start, Date time) {
        if (time == null) return null;
        // Integer division truncates, so 5:43:59 reads 5:43. crossings only returns times before
        // start plus 24 hours, so hour stays within 0 to 23.
        int minutes = (int) ((time.getTime() - start.getTime()) / 60000);
        ClockTime clock = new ClockTime();
        clock.hour = minutes / 60;
        clock.minute = minutes % 60;
        return clock;
    }
}
