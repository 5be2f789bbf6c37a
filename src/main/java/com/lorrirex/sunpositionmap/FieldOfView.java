/*
 * Turns a focal length into angles of view across the long and short sides by shrinking the 35mm
 * diagonal and splitting it by aspect ratio.
 */
package com.lorrirex.sunpositionmap;

/**
 * Angles of view of a camera lens.
 */
public class FieldOfView {
    /**
     * Fills angles[0] with the angle across the frame's long side and angles[1] across its short
     * side, in whole degrees, for a 35mm-equivalent focal length in mm. The frame has the
     * 35mm diagonal divided by cropFactor, and aspectRatio is long side over short side.
     */
    public static void computeAngles(int focalLength, double cropFactor, double aspectRatio,
                                     int[] angles) {
        // 43.3 mm is the diagonal of a 36 x 24 mm frame of 35mm film
        double diagonal = 43.3 / cropFactor;
        // For focal length 50, crop 1 and ratio 1.5, the diagonal 43.3 gives a short side of 24.0
        // and a long side of 36.0, so the angles are 40 and 27 degrees.
        double shortSide = diagonal / Math.sqrt(1 + aspectRatio * aspectRatio);
        double longSide = shortSide * aspectRatio;
        angles[0] = (int) Math.round(Math.toDegrees(2 * Math.atan(longSide / (2 * focalLength))));
        angles[1] = (int) Math.round(Math.toDegrees(2 * Math.atan(shortSide / (2 * focalLength))));
    }
}
