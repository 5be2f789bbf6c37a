package com.lorrirex.sunpositionmap.calc;

/**
 * Simplified calendar and moon calculations.
 */
public class MoonCalc {
    /**
     * Get the Julian Date for a given date/time.
     *
     * @param year  calendar year
     * @param month month, 1-12
     * @param day   Includes decimal fraction of the day
     * @return Julian Date
     */
    public static double julianDate(int year, int month, double day) {
        // January and February count as months 13 and 14 of the previous year, so the leap day
        // falls at the end of the counted year.
        switch (month) {
            case 1:
            case 2:
                year -= 1;
                month += 12;
        }

        // Gregorian century correction. Example: for 1999, a = 19 and b = 2 - 19 + 4 = -13.
        final int a = year / 100;
        final int b = 2 - a + a / 4;
        // Integer division drops fractions, so leap days add up as whole days. Example: 2000 Jan
        // 1.5 gives d = 2452653, e = 428, and the result is 2451545.0.
        final int d = 36525 * (year + 4716) / 100;
        final int e = 306 * (month + 1) / 10;

        return b + d + e + day - 1524.5;
    }

    /**
     * Approximate the moon's phase angle at a given time.
     *
     * @param julianDate Julian Date
     * @return phase angle, radians
     */
    public static double moonPhaseAngle(double julianDate) {
        final double RAD = Math.PI / 180.0;

        // Mean angles in degrees at J2000.0. Each coefficient is scaled by RAD, so Th, Sm and Mm
        // come out in radians, unbounded. Only Th is reduced to [0, 2π) below.
        final double E = 357.5291092;
        final double M_ = 134.9633964;
        final double D = 297.8501921;

        // The result is near 0 at full moon and near ±π at new moon. The sine terms are small
        // corrections, a few degrees at most.
        final double T = julianCenturies(julianDate);

        // Moon's mean elongation
        double Th = MathUtils.polynomial(T, D * RAD, 445267.1114034 * RAD, -0.0018819 * RAD, RAD / 545868.0, -RAD / 113065000.0);

        // Sun's mean anomaly
        double Sm = MathUtils.polynomial(T, E * RAD, 35999.0502909 * RAD, -0.0001535 * RAD, RAD / 24490000.0);

        // Moon's mean anomaly
        double Mm = MathUtils.polynomial(T, M_ * RAD, 477198.8675055 * RAD, 0.0087414 * RAD, RAD / 69699.0, -RAD / 14712000.0);

        // Second order approximation
        return Math.PI - MathUtils.positiveMod(Th, 2.0 * Math.PI)
                + -6.289 * RAD * Math.sin(Mm)
                + 2.1 * RAD * Math.sin(Sm)
                + -1.274 * RAD * Math.sin(2.0 * Th - Mm)
                + -0.658 * RAD * Math.sin(2.0 * Th)
                + -0.214 * RAD * Math.sin(2.0 * Mm)
                + -0.11 * RAD * Math.sin(Th);
    }

    /**
     * Convert Julian Date number into Julian Century number.
     *
     * @param julianDate Julian Date
     * @return Julian Century
     */
    public static double julianCenturies(double julianDate) {
        // Example: JD 2451545.0 gives 0, and 36525 days later gives 1.
        return (julianDate - 2451545.0) / 36525.0;
    }

    /**
     * Get the name of the phase of the moon.  This is incredibly crude.
     *
     * @param phaseAngle phase angle, radians
     * @return name of moon phase
     */
    public static String moonPhaseName(double phaseAngle) {
        // Tests run in order. Near ±180 degrees is new, near 0 is full, positive angles are waxing
        // and negative ones waning. Beyond 90 degrees in size counts as crescent.
        double deg = Math.toDegrees(phaseAngle);

        if (Math.abs(deg) > 175.0) {
            return "New Moon";
        }
        if (deg > 85.0 && deg < 95.0) {
            return "First Quarter";
        }
        if (Math.abs(deg) < 5.0) {
            return "Full Moon";
        }
        if (deg > -95.0 && deg < -85.0) {
            return "Last Quarter";
        }

        String name = deg < 0 ? "Waning" : "Waxing";

        if (Math.abs(deg) > 90.0) {
            return name + " Crescent";
        }

        return name + " Gibbous";
    }
}
