/*
 * Computes the sun's horizontal position at an instant from a low-precision solar longitude and
 * AstroMath's transforms. It finds threshold crossings of any altitude function by sampling and
 * bisection. sunMoonPosition chains these: it takes local midnight from startOfDay, searches the
 * next 24 hours through the sunAltitude adapter, and then calls sunPosition at each event, so the
 * returned bodies carry the event times. AlmanacCalculator reuses crossings with its own start and
 * thresholds.
 */
package com.lorrirex.sunpositionmap;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import astro.AstroMath;

/**
 * Sun positions, sunrise and sunset, and the rise/set search shared with the almanac.
 * Latitudes and longitudes are in degrees, east positive.
 */
public class EphemerisCalculator {
    /** An altitude as a function of time, in the same unit as the threshold it is compared to. */
    public interface Altitude {
        double at(Date time);
    }

    /**
     * The sun at that instant: mean longitude plus equation of centre, turned into horizontal
     * coordinates with AstroMath. Accurate to about 0.01 degree.
     */
    public static CelestialBody sunPosition(Date date, double lat, double lon) {
        // toJulianDay reads the fields as they stand, so they must be UTC fields.
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.setTime(date);
        double jd = AstroMath.toJulianDay(utc);
        double t = AstroMath.julianCenturies(jd);
        double meanAnomaly = Math.toRadians(357.52911 + 35999.05029 * t);
        // Mean longitude plus the equation of centre, in degrees and not reduced to 0-360; here it
        // is only converted to radians and passed on.
        double longitude = 280.46646 + 36000.76983 * t
                + (1.914602 - 0.004817 * t) * Math.sin(meanAnomaly)
                + 0.019993 * Math.sin(2 * meanAnomaly)
                + 0.000289 * Math.sin(3 * meanAnomaly);
        // The ecliptic latitude is 0 because the sun lies on the ecliptic by definition.
        double[] equatorial = AstroMath.eclipticToEquatorial(Math.toRadians(longitude), 0,
                Math.toRadians(AstroMath.obliquityOfEcliptic(jd)));
        // Hour angle in radians: Greenwich sidereal time plus east longitude gives local sidereal
        // time, and subtracting the right ascension gives the hour angle.
        double hourAngle = AstroMath.greenwichMeanSiderealTime(jd) + Math.toRadians(lon) - equatorial[0];
        double[] horizontal = AstroMath.equatorialToHorizontal(equatorial[0], equatorial[1],
                Math.toRadians(lat), hourAngle);

        CelestialBody sun = new CelestialBody();
        sun.azimuth = horizontal[0];
        sun.altitude = horizontal[1];
        // A copy of the caller's Date, so a later change to that Date does not move this
        // position's time.
        sun.time = new Date(date.getTime());
        return sun;
    }

    /**
     * Sunrise and sunset (the sun's centre at -0.833 degrees) on the date's local day in the
     * device's time zone. In polar day or night the missing event takes the time of that day's
     * sample nearest the threshold, so neither time is null.
     */
    public static SunMoonPosition sunMoonPosition(Date date, double lat, double lon) {
        // nearestIfNone is true, which keeps both Dates non-null, since sunPosition reads the Date
        // it is given.
        Date[] events = crossings(startOfDay(date), sunAltitude(lat, lon), -0.833, true);

        SunMoonPosition result = new SunMoonPosition();
        result.sunrise = sunPosition(events[0], lat, lon);
        result.sunset = sunPosition(events[1], lat, lon);
        return result;
    }

    /** Local midnight, in the device's time zone, at the start of the date's day. */
    public static Date startOfDay(Date date) {
        // The calendar is in the device's default zone. The search from this midnight still spans
        // 24 elapsed hours, so on a clock-change day it ends an hour before or after the next
        // midnight.
        Calendar day = new GregorianCalendar();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** The sun's altitude in degrees at a place. */
    public static Altitude sunAltitude(final double lat, final double lon) {
        return new Altitude() {
            public double at(Date time) {
                return Math.toDegrees(sunPosition(time, lat, lon).altitude);
            }
        };
    }

    /** Sunrise and sunset on 21 June of the current year. */
    public static SunMoonPosition summerSolstice(double lat, double lon) {
        int year = new GregorianCalendar().get(Calendar.YEAR);
        return sunMoonPosition(new GregorianCalendar(year, Calendar.JUNE, 21).getTime(), lat, lon);
    }

    /** Sunrise and sunset on 21 December of the current year. */
    public static SunMoonPosition winterSolstice(double lat, double lon) {
        int year = new GregorianCalendar().get(Calendar.YEAR);
        return sunMoonPosition(new GregorianCalendar(year, Calendar.DECEMBER, 21).getTime(), lat, lon);
    }

    /**
     * Finds the first rising and the first setting crossing of threshold in the 24 hours from
     * start, returned as {rise, set}. The altitude is sampled every 10 minutes and each crossing
     * is refined by bisection to under a second. A missing crossing is null, or with nearestIfNone
     * the time of the day's sample whose altitude is nearest the threshold.
     */
    public static Date[] crossings(Date start, Altitude altitude, double threshold,
                                   boolean nearestIfNone) {
        // Ten-minute steps give 144 samples after start, the last exactly 24 hours later. nearest
        // holds the sample time closest to the threshold so far.
        long step = 10 * 60 * 1000, end = start.getTime() + 24 * 60 * 60 * 1000L, nearest = 0;
        double best = Double.MAX_VALUE;
        double previous = altitude.at(start) - threshold;
        Date[] events = new Date[2];
        for (long t = start.getTime() + step; t <= end; t += step) {
            // Each pass scores the previous sample, so the start sample is scored and the one at
            // end never is. A tie keeps the earlier time.
            if (Math.abs(previous) < best) nearest = t - step;
            best = Math.min(best, Math.abs(previous));
            // Subtracting the threshold turns a crossing into a sign change. With threshold
            // -0.833, altitudes -1.3 then -0.5 give -0.47 and +0.33, which is a rise.
            double current = altitude.at(new Date(t)) - threshold;
            // Index 0 is a rising crossing, 1 a setting one.
            int kind = previous < 0 && current >= 0 ? 0 : previous >= 0 && current < 0 ? 1 : -1;
            // Only the first crossing of each kind is kept, so a second rise on the same day is
            // ignored.
            if (kind >= 0 && events[kind] == null) {
                long low = t - step, high = t;
                // Invariant: low stays on previous's side of the threshold and high on current's
                // side. Ten halvings take 600,000 ms down to 586 ms. low is returned, so a rise is
                // reported at the last sub-second point still below the threshold.
                while (high - low > 1000) {
                    long middle = (low + high) / 2;
                    if ((altitude.at(new Date(middle)) - threshold < 0) == (previous < 0))
                        low = middle;
                    else
                        high = middle;
                }
                events[kind] = new Date(low);
            }
            previous = current;
        }
        // Both missing events get the same fallback instant, so in polar day the sunrise and
        // sunset times coincide.
        for (int i = 0; nearestIfNone && i < 2; i++)
            if (events[i] == null) events[i] = new Date(nearest);
        return events;
    }
}
