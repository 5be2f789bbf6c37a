/*
 * The sunrise and sunset bodies that sunMoonPosition returns.
 */
package com.lorrirex.sunpositionmap;

/**
 * The sun at sunrise and at sunset; each body's time is that event.
 */
public class SunMoonPosition {
    public CelestialBody sunrise;
    public CelestialBody sunset;
}
