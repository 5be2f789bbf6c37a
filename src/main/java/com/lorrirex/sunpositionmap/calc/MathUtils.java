package com.lorrirex.sunpositionmap.calc;

/**
 * Handy math.
 */
public class MathUtils {
    /**
     * Get a value in the positive range [0, range)
     *
     * @param value value
     * @param range range
     * @return value adjusted to positive range by removing whole multiples of range
     */
    public static double positiveMod(double value, double range) {
        // Java's % keeps the sign of the dividend, so a negative value gives a result in (-range,
        // 0].
        double v = value % range;

        // Example: positiveMod(-30, 360) gives -30 + 360 = 330, and positiveMod(370, 360) gives
        // 10.
        return v < 0 ? v + range : v;
    }

    /** Get the illuminated fraction for a phase angle.
     *
     * @param thetaRad phase angle, radians
     * @return fraction illuminated
     */
    public static double phaseFraction(double thetaRad) {
        return (1.0 + Math.cos(thetaRad)) / 2.0;
    }

    /**
     * Evaluate a polynomial.
     * Uses Horner's method.
     * @param x value of x to use in polynomial
     * @param a polynomial coefficients, in ascending order (a[0] is the constant term)
     * @return polynomial evaluated at x
     */
    public static double polynomial(double x, double... a) {
        // Horner's method starts from the highest coefficient, so an empty array throws here.
        // Example: polynomial(2, 1, 3, 5) = (5*2 + 3)*2 + 1 = 27.
        int i = a.length - 1;
        double s = a[i];

        while (i > 0) {
            i--;
            s = s * x + a[i];
        }

        return s;
    }

}
