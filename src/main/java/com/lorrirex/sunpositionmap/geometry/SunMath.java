/*
 * Converts catalogue coordinates to the observer's sky in two steps: localSiderealTime once per
 * instant and place, then altitudeAzimuth for each object using that result.
 */
package com.lorrirex.sunpositionmap.geometry;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import astro.AstroMath;

/**
 * Places the sky tables' J2000 right ascension and declination (degrees) in the observer's sky.
 */
public class SunMath {
    /**
     * Returns the local sidereal time in degrees, in [0, 360): the right ascension on the meridian
     * at cal's instant for an observer at longitudeDegrees (east positive).
     */
    public static double localSiderealTime(GregorianCalendar cal, double longitudeDegrees) {
        // toJulianDay reads the calendar's fields as they stand, so they are read in UTC.
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // Copying the instant rather than the fields keeps the same moment, while the new calendar
        // reports UTC fields.
        utc.setTimeInMillis(cal.getTimeInMillis());
        double gmst = Math.toDegrees(AstroMath.greenwichMeanSiderealTime(AstroMath.toJulianDay(utc)));
        // GMST arrives in radians and is converted to degrees. For example, 350 degrees plus 20
        // east gives 370, which is normalised to 10.
        return AstroMath.normalizeDegrees(gmst + longitudeDegrees);
    }

    /**
     * Returns {altitude, azimuth} in radians, the azimuth clockwise from north in [0, 2*pi), for
     * ra and dec in degrees and siderealTime in degrees as returned by localSiderealTime.
     */
    public static double[] altitudeAzimuth(double ra, double dec, double latitudeRadians,
                                           double siderealTime) {
        // The hour angle is local sidereal time minus right ascension, both in degrees until the
        // conversion.
        double hourAngle = Math.toRadians(siderealTime - ra);
        // Returns {azimuth from south, altitude}.
        double[] h = AstroMath.equatorialToHorizontal(Math.toRadians(ra), Math.toRadians(dec),
                latitudeRadians, hourAngle);
        // Adding PI turns from-south into from-north, so due south, 0, becomes PI. The remainder
        // folds values of 2*PI or more back down.
        return new double[] {h[1], (h[0] + Math.PI) % (2 * Math.PI)};
    }
}
