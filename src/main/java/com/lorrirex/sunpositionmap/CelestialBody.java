/*
 * A mutable record of one body's altitude, azimuth and instant, filled by sunPosition and
 * SkyData.moonPositions.
 */
package com.lorrirex.sunpositionmap;

import java.util.Date;

/**
 * A body's horizontal position at one instant. Angles are in radians; the azimuth is measured from
 * south, so add PI (180 degrees) to measure it from north.
 */
public class CelestialBody {
    public double altitude;
    public double azimuth;
    /** The instant the position is for. */
    public Date time;
}
