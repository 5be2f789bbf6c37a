/*
 * Checks the sun and moon calculations against published or independently computed times and
 * angles in London, New York and far-northern places. Tests that depend on local midnight set the
 * JVM default time zone first, and the @After method restores the previous default.
 */
package com.lorrirex.sunpositionmap;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

import almanac.core.Almanac;
import almanac.core.AlmanacCalculator;
import almanac.core.CivilDate;
import almanac.core.ClockTime;
import almanac.core.Observer;

public class EphemerisCalculatorTest {
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(saved);
    }

    private static int minutes(ClockTime t) {
        return t.hour * 60 + t.minute;
    }

    /** 21 June 2025 at that local clock time in the default time zone, in milliseconds. */
    private static long june21(int hour, int minute) {
        // Uses the default zone, so each test must set the zone before calling this.
        return new GregorianCalendar(2025, Calendar.JUNE, 21, hour, minute).getTimeInMillis();
    }

    /**
     * Early April, where the equation of centre is largest. An independent low-precision
     * calculation gave altitude 15.71 and azimuth 95.28 (from north) in New York.
     */
    @Test
    public void sunPositionAtAnInstant() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        // 12:00 UTC, which is 8:00 EDT in New York.
        utc.set(2025, Calendar.APRIL, 5, 12, 0);
        CelestialBody sun = EphemerisCalculator.sunPosition(utc.getTime(), 40.7, -74.0);
        assertEquals(15.71, Math.toDegrees(sun.altitude), 0.1);
        // Adding 180 degrees turns the from-south azimuth into the from-north value of the
        // reference.
        assertEquals(95.28, Math.toDegrees(sun.azimuth) + 180, 0.1);
    }

    /** Published: sunrise 4:43, sunset 21:21 BST. */
    @Test
    public void londonSummerSolsticeInDeviceTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        SunMoonPosition p = EphemerisCalculator.sunMoonPosition(new Date(june21(15, 0)), 51.48, 0.0);
        // Three minutes of tolerance allows for the low-precision sun and the sub-second
        // bisection.
        assertEquals(june21(4, 43), p.sunrise.time.getTime(), 3 * 60000);
        assertEquals(june21(21, 21), p.sunset.time.getTime(), 3 * 60000);
        // The bodies are the sun at those times: on the horizon, north of east and west.
        assertEquals(-0.833, Math.toDegrees(p.sunrise.altitude), 0.05);
        assertEquals(49, Math.toDegrees(p.sunrise.azimuth) + 180, 2);
        assertEquals(311, Math.toDegrees(p.sunset.azimuth) + 180, 2);
    }

    /** Published: sunrise 7:17, sunset 16:32 EST. */
    @Test
    public void newYorkWinterSolsticeAlmanac() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Offset -5 is EST, so the window starts at 05:00 UTC. With the default zone set to UTC,
        // the result depends only on the offset given.
        Almanac a = new AlmanacCalculator().compute(new Observer(40.7, -74.0), -5, new CivilDate(12, 21, 2025));
        assertEquals(7 * 60 + 17, minutes(a.sun.start), 3);
        assertEquals(16 * 60 + 32, minutes(a.sun.end), 3);
        // In the morning the -18 degree crossing comes before the -12 one, and in the evening
        // civil dusk comes before nautical dusk.
        assertTrue(minutes(a.astronomicalTwilight.start) < minutes(a.nauticalTwilight.start));
        assertTrue(minutes(a.civilTwilight.end) < minutes(a.nauticalTwilight.end));
    }

    @Test
    public void polarCasesDoNotFail() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Helsinki"));
        // At 65 N on 21 June the sun's lowest altitude is about 65 + 23.44 - 90 = -1.6 degrees.
        // That never reaches -18, so astronomical twilight has no crossing, yet it is below
        // -0.833, so sunrise exists.
        Almanac a = new AlmanacCalculator().compute(new Observer(65.0, 25.0), 3, new CivilDate(6, 21, 2025));
        assertNull(a.astronomicalTwilight.start);
        assertNull(a.astronomicalTwilight.end);
        assertEquals("--", Almanac.formatTime(a.astronomicalTwilight.start));
        assertNotNull(a.sun.start);

        // Midnight sun at 78N: both events fall back to the day's lowest 10-minute sample; the
        // sun is lowest at about 00:59 CEST.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        SunMoonPosition p = EphemerisCalculator.sunMoonPosition(new Date(june21(12, 0)), 78.22, 15.65);
        assertNotNull(p.sunrise.time);
        assertNotNull(p.sunset.time);
        // Six minutes of tolerance allows for the ten-minute sample grid.
        assertEquals(june21(1, 0), p.sunrise.time.getTime(), 6 * 60000);
        // The lowest altitude at 78.22 N is about 78.22 + 23.44 - 90 = 11.7 degrees, and sunset
        // falls back to that same sample.
        assertTrue(Math.toDegrees(p.sunset.altitude) > 10);
    }

    /**
     * astronomy-engine, for the moon's centre at altitude 0 from 1706 m: moonrise 1:40 (azimuth
     * 68), moonset 16:46 (azimuth 298) BST, and azimuth 240.34, altitude 40.62 at 11:00 UTC.
     */
    @Test
    public void londonMoonriseAndMoonset() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        // Offset 1 is BST, the same zone the default is set to.
        Almanac a = new AlmanacCalculator().compute(new Observer(51.48, 0.0), 1, new CivilDate(6, 21, 2025));
        assertEquals(1 * 60 + 40, minutes(a.moon.start), 2);
        assertEquals(16 * 60 + 46, minutes(a.moon.end), 2);
        assertEquals(68, a.moon.rise, 3);
        assertEquals(298, a.moon.set, 3);

        // 12:00 BST is 11:00 UTC, the instant of the reference position.
        double[] moon = AlmanacCalculator.moonPosition(new Date(june21(12, 0)), 51.48, 0.0);
        assertEquals(240.34, Math.toDegrees(moon[0]), 0.1);
        assertEquals(40.62, Math.toDegrees(moon[1]), 0.1);
    }
}
