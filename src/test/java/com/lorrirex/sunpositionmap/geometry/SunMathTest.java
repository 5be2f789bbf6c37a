/*
 * Checks the sky maths against fixed answers: one star's altitude and azimuth from London, the
 * direction longitude moves sidereal time, and a camera field of view. It also checks that the sky
 * tables have the row lengths and counts the overlay reads. The positional tests share a single
 * instant, so their expected values hold only for that moment.
 */
package com.lorrirex.sunpositionmap.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrirex.sunpositionmap.FieldOfView;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class SunMathTest {
    /** 15 January 2025, 20:00 UTC, given as 15:00 in New York so the zone must be honoured. */
    private static GregorianCalendar instant() {
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
        cal.clear();
        // Month 0 is January. The clear() call beforehand zeroes the milliseconds, which set()
        // leaves untouched.
        cal.set(2025, 0, 15, 15, 0, 0);
        return cal;
    }

    private static double[] altAzDegrees(double ra, double dec, double lat, double lon) {
        // Only the latitude is turned into radians here. The result comes back as altitude then
        // azimuth in radians and is converted to degrees.
        double[] a = SunMath.altitudeAzimuth(ra, dec, Math.toRadians(lat),
                SunMath.localSiderealTime(instant(), lon));
        return new double[] {Math.toDegrees(a[0]), Math.toDegrees(a[1])};
    }

    @Test
    public void orionsBeltIsInTheSouthEastFromLondon() {
        // Alnilam at right ascension 84.05 and declination -1.2, seen from latitude 51.5 on the
        // Greenwich meridian, should stand 32 degrees up at azimuth 145.7, each within one degree.
        double[] alnilam = altAzDegrees(84.05, -1.2, 51.5, 0.0);
        assertEquals(32.0, alnilam[0], 1.0);
        assertEquals(145.7, alnilam[1], 1.0);
    }

    @Test
    public void eastLongitudeAddsToSiderealTime() {
        double greenwich = SunMath.localSiderealTime(instant(), 0.0);
        // Longitude -30 must give 30 less than Greenwich, so sidereal time is in degrees and east
        // longitudes count as positive.
        assertEquals(greenwich - 30, SunMath.localSiderealTime(instant(), -30.0), 1e-6);
    }

    @Test
    public void tablesHaveTheShapesTheOverlayReads() {
        for (double[] star : SkyData.stars) {
            assertEquals(4, star.length);
            assertTrue(star[1] >= 0 && star[1] < 360);
        }
        for (double[] row : SkyData.constellationLines) {
            // Each line row holds whole groups of four numbers.
            assertEquals(0, row.length % 4);
        }
        assertEquals(88, SkyData.constellationNames.length);
        assertEquals(88, SkyData.constellationAbbreviations.length);
        // There are two values for each of the 88 constellations, 176 in all.
        assertEquals(2 * 88, SkyData.constellationPositions.length);
        assertEquals(110, Messier.positions.length);
        assertEquals(110, Messier.labels.length);
        assertEquals(110, Messier.commonNames.length);
        assertEquals(0, OutlineTable.points.length % 2);
    }

    @Test
    public void fiftyMillimetresAtFourToThree() {
        int[] angles = new int[2];
        // The results are written into the array in whole degrees. A 50 mm focal length with 1 and
        // a 4:3 frame must give 38 by 29.
        FieldOfView.computeAngles(50, 1, 4.0 / 3.0, angles);
        assertEquals(38, angles[0]);
        assertEquals(29, angles[1]);
    }
}
