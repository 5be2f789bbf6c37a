/*
 * Gives sun and moon samples every half hour across the simulated day for the map's current
 * centre, and keeps two static results that other classes assign and read. Both sample methods
 * share sampleTimes, which starts at local midnight of MyActivity's calendar, so the map and the
 * activity must exist when they are called.
 */
package com.lorrirex.sunpositionmap;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import almanac.core.Almanac;
import almanac.core.AlmanacCalculator;

/**
 * Sun and moon data for the map's centre on the simulated day, shared by the main screen and the
 * settings panels.
 */
public class SkyData {
    /**
     * Static, and assigned from outside this class; null until then.
     */
    public static SunMoonPosition sunMoon;
    public static Almanac almanac;

    // Samples across the day for the sky brightness strip
    private static final int SAMPLES = 48;

    /**
     * The sun at even steps over the simulated day, from local midnight.
     */
    public static CelestialBody[] sunPositions() {
        LatLng centre = MyActivity.googleMap.getCameraPosition().target;
        Date[] times = sampleTimes();
        CelestialBody[] bodies = new CelestialBody[SAMPLES];
        for (int i = 0; i < SAMPLES; i++) {
            bodies[i] = EphemerisCalculator.sunPosition(times[i], centre.latitude, centre.longitude);
        }
        return bodies;
    }

    /**
     * The moon at the same steps as sunPositions.
     */
    public static CelestialBody[] moonPositions() {
        LatLng centre = MyActivity.googleMap.getCameraPosition().target;
        Date[] times = sampleTimes();
        CelestialBody[] bodies = new CelestialBody[SAMPLES];
        for (int i = 0; i < SAMPLES; i++) {
            double[] position = AlmanacCalculator.moonPosition(times[i], centre.latitude, centre.longitude);
            bodies[i] = new CelestialBody();
            // Measured from south, as for the sun
            bodies[i].azimuth = position[0] - Math.PI;
            bodies[i].altitude = position[1];
            bodies[i].time = times[i];
        }
        return bodies;
    }

    private static Date[] sampleTimes() {
        long start = EphemerisCalculator.startOfDay(MyActivity.getInstance().calendar.getTime()).getTime();
        Date[] times = new Date[SAMPLES];
        for (int i = 0; i < SAMPLES; i++) {
            // i * 24 is an int, but multiplying by 3600000L makes the product long, so 47 *
            // 86,400,000 does not overflow before dividing. Sample 25 is 12:30.
            times[i] = new Date(start + i * 24 * 3600000L / SAMPLES);
        }
        return times;
    }
}
