/*
 * Computes where the Moon appears in an observer's sky, starting from a calendar time. toJulianDay
 * turns the time into a Julian day. moonPosition sums periodic series for the Moon's ecliptic
 * longitude, latitude and parallax, adds nutation and obliquity, and converts the result to right
 * ascension and declination with eclipticToEquatorial. moonHorizontalPosition then shifts those
 * coordinates to the observer's place with topocentricEquatorial, builds the local hour angle from
 * greenwichMeanSiderealTime, and maps the result to azimuth and altitude. All members are static
 * and share only the conversion constants; angles are mostly radians, but some values pass through
 * degrees.
 */
package astro;

import java.util.Calendar;

import static java.lang.Math.*;

/**
 * Stateless collection of static astronomy routines, so callers never need an instance.
 */
public class AstroMath {
    /**
     * Shared conversion factors: multiply degrees by DEG_TO_RAD to get radians, and radians by
     * RAD_TO_DEG to get degrees.
     */
    static double PI = Math.PI, TWO_PI = 2 * PI,
            RAD_TO_DEG = 180 / PI, DEG_TO_RAD = PI / 180;

    /**
     * Reads the fields in the Calendar's own time zone, so the caller must pass a calendar set to
     * the time scale the series expect. Example: 2000-01-01 12:00:00 gives 734000 - 3500 + 30 +
     * 1.5 + 1721013.5 = 2451545.0.
     */
    public static double toJulianDay(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to get months 1 to 12.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);

        // Folds the time of day into a fractional day; for example, 12:00:00 adds exactly 0.5.
        double day_decimal = day + (hour + (minute + seconds / 60.0) / 60.0) / 24.0;

        // Positive for any date after mid-February 1900 and negative before it. It is never zero
        // because of the .5, so the division in the return expression is safe from 0/0.
        double gregorianCalendarAdjustment =
                year * 100.0 + month - 190002.5;

        // The last two terms equal -0.5*sign + 0.5. They add nothing after the 1900 switch point
        // and add one day before it. For 2000-01-01, the adjustment is 9998.5 and adds 0.
        return 367.0 * year
                - floor((7.0 * (year + floor((month + 9) / 12.0))) / 4.0)
                + floor((275.0 * month) / 9.0)
                + day_decimal
                + 1721013.5
                - 0.5 * gregorianCalendarAdjustment / abs(gregorianCalendarAdjustment) + 0.5;
    }

    /**
     * Counts centuries of 36525 days from JD 2451545.0, so noon on 2000-01-01 gives 0 and one
     * century later gives 1.
     */
    public static double julianCenturies(double julianDay) {
        return (julianDay - 2451545.0) / 36525;
    }

    /**
     * Returns {right ascension, declination, parallax}. The first two are in radians: atan2 puts
     * right ascension in -π..π and asin puts declination in -π/2..π/2. Parallax stays in degrees.
     * The series use centuries counted from JD 2415020, not the J2000 origin that julianCenturies
     * uses.
     */
    public static double[] moonPosition(double julianDay) {
        // Julian centuries since the epoch JD 2415020
        double T = (julianDay - 2415020.0) / 36525,
                lambdaPrim = normalizeDegrees(
                        (270.434164
                                + 481267.8831*T
                                - 0.001133*T*T
                                + 1.9E-6*T*T*T)
                    ),
                MSun = normalizeDegrees((
                        358.475833
                                + 35999.0498*T
                                - 0.00015*T*T
                                - 3.3E-6*T*T*T)),
                MMoon = normalizeDegrees((
                        296.104608
                                + 477198.8491*T
                                + 0.009192*T*T
                                + 1.440E-5*T*T*T)),
                DMean = normalizeDegrees((
                        350.737486
                                + 445267.1142*T
                                - 0.001436*T*T
                                + 1.9E-6*T*T*T)),
                FMean = normalizeDegrees((
                        11.250889
                                + 483202.0251*T
                                - 0.003211*T*T
                                - 3E-7*T*T*T)),
                omega = DEG_TO_RAD * normalizeDegrees((
                        259.183275
                                - 1934.142*T
                                + 0.002078*T*T
                                + 2.2E-6*T*T*T)),
                A1 = DEG_TO_RAD * (51.2 + 20.2*T),
                A2 = DEG_TO_RAD * (346.56 + 132.87*T - 9.17310E-3*T*T),
                A4 = DEG_TO_RAD * (275.05 -2.3*T),
        // apply periodic corrections to the mean longitude of the Moon
                lambdaPrim2 = DEG_TO_RAD * (lambdaPrim
                        + 0.000233 * sin(A1)
                        + 0.003964 * sin(A2)
                        + 0.001964 * sin(omega)),
                //apply periodic corrections to mean anomaly of the Sun
                MSun2 = DEG_TO_RAD * (MSun - 0.001778*sin(A1)),
                //apply periodic corrections to mean anomaly of the Moon
                MMoon2 = DEG_TO_RAD * (MMoon
                                + 0.000817*sin(A1)
                                + 0.003964*sin(A2)
                                + 0.002541*sin(omega)),
                //apply periodic corrections to mean elongation of the Moon
                D = DEG_TO_RAD * (DMean
                                + 0.002011*sin(A1)
                                + 0.003964*sin(A2)
                                + 0.001964*sin(omega)),
                //apply periodic corrections to the argument of latitude of the Moon
                F = DEG_TO_RAD * (FMean
                                + 0.003964 * sin(A2)
                                - 0.024691 * sin(omega)
                                - 0.004328 * sin(A4 + omega)),

                e = 1.0 - 0.002495*T - 7.52E-6*T*T;
        // Geocentric ecliptic longitude in radians: the corrected mean longitude plus the periodic
        // terms, which are summed in degrees and then converted once. Terms that involve the Sun's
        // anomaly are scaled by e or e*e.
        double L = lambdaPrim2 +
                DEG_TO_RAD * ((6.28875 * sin(MMoon2))
                        + (1.274018 * sin(2*D - MMoon2))
                        + (0.658309 * sin(2*D))
                        + (0.213616 * sin(2*MMoon2))
                        - e * (0.185596 * sin(MSun2))
                        - (0.114336 * sin(2*F))
                        + (0.058793 * sin(2*D - 2*MMoon2))
                        + (e * 0.057212 * sin(2*D - MSun2 - MMoon2))
                        + (0.05332 * sin(2*D + MMoon2))
                        + (e * 0.045874 * sin(2*D - MSun2))
                        + (e * 0.041024 * sin(MMoon2 - MSun2))
                        - (0.034718 * sin(D))
                        - (e * 0.030465 * sin(MSun2 + MMoon2))
                        + (0.015326 * sin(2*D - 2*F))
                        - (0.012528 * sin(2*F + MMoon2))
                        - (0.01098 * sin(2*F - MMoon2))
                        + (0.010674 * sin(4*D - MMoon2))
                        + (0.010034 * sin(3*MMoon2))
                        + (0.008548 * sin(4*D - 2*MMoon2))
                        - (e * 0.00791 * sin(MSun2 - MMoon2 + 2*D))
                        - (e * 0.006783 * sin(2*D + MSun2))
                        + (0.005162 * sin(MMoon2 - D))
                        + (e * 0.005 * sin(MSun2 + D))
                        + (e * 0.004049 * sin(MMoon2 - MSun2 + 2*D))
                        + (0.003996 * sin(2*MMoon2 + 2*D))
                        + (0.003862 * sin(4*D))
                        + (0.003665 * sin(2*D - 3*MMoon2))
                        + (e * 0.002695 * sin(2*MMoon2 - MSun2))
                        + (0.002602 * sin(MMoon2 - 2*F - 2*D))
                        + (e * 0.002396 * sin(2*D - MSun2 - 2*MMoon2))
                        - (0.002349 * sin(MMoon2 + D))
                        + (e * e * 0.002249 * sin(2*D - 2*MSun2))
                        - (e * 0.002125 * sin(2*MMoon2 + MSun2))
                        - (e * e * 0.002079 * sin(2*MSun2))
                        + (e * e * 0.002059 * sin(2*D - MMoon2 - 2*MSun2))
                        - (0.001773 * sin(MMoon2 + 2*D - 2*F))
                        - (0.001595 * sin(2*F + 2*D))
                        + (e * 0.00122 * sin(4*D - MSun2 - MMoon2))
                        - (0.00111 * sin(2*MMoon2 + 2*F))
                        + (0.000892 * sin(MMoon2 - 3*D))
                        - (e * 0.000811 * sin(MSun2 + MMoon2 + 2*D))
                        + (e * 0.000761 * sin(4*D - MSun2 - 2*MMoon2))
                        + (e * e * 0.000717 * sin(MMoon2 - 2 * MSun2))
                        + (e * e * 0.000704 * sin(MMoon2 - 2 * MSun2 - 2 * D))
                        + (e * 0.000693 * sin(MSun2 - 2 * MMoon2 + 2 * D))
                        + (e * 0.000598 * sin(2 * D - MSun2 - 2*F))
                        + (0.00055 * sin(4 * D + MMoon2))
                        + (0.000538 * sin(4 * MMoon2))
                        + (e * 0.000521 * sin(4 * D - MSun2))
                        + (0.000486 * sin(2 * MMoon2 - D)));

        // Ecliptic latitude in radians, built from sine terms of the same corrected arguments.
        // omegaPrim is a factor near 1 that later multiplies B. p is the equatorial horizontal
        // parallax, kept in degrees until the caller converts it.
        double B = DEG_TO_RAD*(
                5.128189*sin(F)
                        + 0.280606*sin(MMoon2 + F)
                        + 0.277693*sin(MMoon2 - F)
                        + 0.173238*sin(2*D - F)
                        + 0.055413*sin(2*D + F - MMoon2)
                        + 0.046272*sin(2*D - F - MMoon2)
                        + 0.032573*sin(2*D + F)
                        + 0.017198*sin(2*MMoon2 + F)
                        + 0.009267*sin(2*D + MMoon2 - F)
                        + 0.008823*sin(2*MMoon2 - F)
                        + e*0.008247*sin(2*D - MSun2 - F)
                        + 0.004323*sin(2*D - F - 2*MMoon2)
                        + 0.0042*sin(2*D + F + MMoon2)
                        + e*0.003372*sin(F - MSun2 - 2*D)
                        + e*0.002472*sin(2*D + F - MSun2 - MMoon2)
                        + e*0.002222*sin(2*D + F - MSun2)
                        + e*0.002072*sin(2*D - F - MSun2 - MMoon2)
                        + e*0.001877*sin(F - MSun2 + MMoon2)
                        + 0.001828*sin(4*D - F - MMoon2)
                        - e*0.001803*sin(F + MSun2)
                        - 0.00175*sin(3*F)
                        + e*0.00157*sin(MMoon2 - MSun2 - F)
                        - 0.001487*sin(F + D)
                        - e*0.001481*sin(F + MSun2 + MMoon2)
                        + e*0.001417*sin(F - MSun2 - MMoon2)
                        + e*0.00135*sin(F - MSun2)
                        + 0.00133*sin(F - D)
                        + 0.001106*sin(F + 3*MMoon2)
                        + 0.00102*sin(4*D - F)
                        + 0.000833*sin(F + 4*D - MMoon2)
                        + 0.000781*sin(MMoon2 - 3*F)
                        + 0.00067*sin(F + 4*D - 2*MMoon2)
                        + 0.000606*sin(2*D - 3*F)
                        + 0.000597*sin(2*D + 2*MMoon2 - F)
                        + e*0.000492*sin(2*D + MMoon2 - MSun2 - F)
                        + 0.00045*sin(2*MMoon2 - F - 2*D)
                        + 0.000439*sin(3*MMoon2 - F)
                        + 0.000423*sin(F + 2*D + 2*MMoon2)
                        + 0.000422*sin(2*D - F - 3*MMoon2)
                        - e*0.000367*sin(MSun2 + F + 2*D - MMoon2)
                        - e*0.000353*sin(MSun2 + F + 2*D)
                        + 0.000331*sin(F + 4*D)
                        + e*0.000317*sin(2*D + F - MSun2 + MMoon2)
                        + e*e*0.000306*sin(2*D - 2*MSun2 - F)
                        - 0.000283*sin(3*F + MMoon2)),
                omegaPrim = 1 - 0.0004664*cos(omega)
                        - 0.0000754*cos(A4 + omega),
                // parallax in degrees
                p = 0.950724
                        + 0.051818*cos(MMoon2)
                        + 0.009531*cos(2*D - MMoon2)
                        + 0.007843*cos(2*D)
                        + 0.002824*cos(2*MMoon2)
                        + 0.000857*cos(2*D + MMoon2)
                        + e*0.000533*cos(2*D - MSun2)
                        + e*0.000401*cos(2*D - MMoon2 - MSun2)
                        + e*0.00032*cos(MMoon2 - MSun2)
                        - 0.000271*cos(D)
                        - e*0.000264*cos(MSun2 + MMoon2)
                        - 0.000198*cos(2*F - MMoon2)
                        + 0.000173*cos(3*MMoon2)
                        + 0.000167*cos(4*D - MMoon2)
                        - e*0.000111*cos(MSun2)
                        + 0.000103*cos(4*D - 2*MMoon2)
                        - 0.000084*cos(2*MMoon2 - 2*D)
                        - e*0.000083*cos(2*D + MSun2)
                        + 0.000079*cos(2*D + 2*MMoon2)
                        + 0.000072*cos(4*D)
                        + e*0.000064*cos(2*D - MSun2 + MMoon2)
                        - e*0.000063*cos(2*D + MSun2 - MMoon2)
                        + e*0.000041*cos(MSun2 + D)
                        + e*0.000035*cos(2*MMoon2 - MSun2)
                        - 0.000033*cos(3*MMoon2 - 2*D)
                        - 0.00003*cos(MMoon2 + D)
                        - 0.000029*cos(2*F - 2*D)
                        - e*0.000029*cos(2*MMoon2 + MSun2)
                        + e*e*0.000026*cos(2*D - 2*MSun2)
                        - 0.000023*cos(2*F - 2*D + MMoon2)
                        + e*0.000019*cos(4*D - MSun2 - MMoon2);

        // mean longitude of the Sun
        double Omega = DEG_TO_RAD * normalizeDegrees(
                        (279.6967 + 36000.7689*T + 0.000303*T*T));
        // Nutation in longitude and in obliquity is computed in arcseconds and converted to
        // radians through /3600. obliquityOfEcliptic returns degrees, so it goes through toRadians
        // before deltaEpsilon is added.
        double deltaPsi = DEG_TO_RAD*((-17.2 * sin(omega)
                - 1.3 * sin(2* Omega))/3600.0),
                deltaEpsilon = DEG_TO_RAD*((9.2 * cos(omega)
                + 0.5*cos(2*Omega))/ 3600.0),
                lambdaApostroph = L + deltaPsi,
                epsilonNull = obliquityOfEcliptic(julianDay),
                epsilonApostroph = Math.toRadians(epsilonNull) + deltaEpsilon;
        // Latitude is scaled by omegaPrim before the conversion, and longitude already carries
        // deltaPsi.
        double[] primes = eclipticToEquatorial(lambdaApostroph,
                        B * omegaPrim, epsilonApostroph);
        // The parallax is passed on unconverted, in degrees. Callers must convert it before using
        // it in trigonometry.
        return new double[] {primes[0], primes[1], p};
    }

    /**
     * All inputs are in radians. For beta = 0 and epsilon = 0, this returns {lambda wrapped to
     * -π..π, 0}. Declination comes from asin, so it stays within ±π/2.
     */
    public static double[] eclipticToEquatorial(
            double lambda, double beta, double epsilon) {
        return new double[] {
                atan2(
                        (sin(lambda) * cos(epsilon)
                                - tan(beta) * sin(epsilon)),
                        cos(lambda)),
                asin(
                        sin(beta) * cos(epsilon)
                                + cos(beta) * sin(epsilon) * sin(lambda)
                )
        };
    }

    /**
     * Returns the mean obliquity in degrees, not radians, using centuries from J2000. At T = 0 the
     * value is 23.439291.
     */
    public static double obliquityOfEcliptic(double julianDay) {
        double T = julianCenturies(julianDay);
        return 23.439291
                - 0.013004*T
                - (1.638888888888889E-7)*T*T
                + (5.036111111111111E-7)*T*T*T;
    }

    /**
     * Reduces an angle in degrees to one turn. Examples: 725 gives 5, and -30 gives -0.0833 turns,
     * then -30, then 330 after the negative branch.
     */
    public static double normalizeDegrees(double angle) {
        angle /= 360;
        // Subtracts whole turns toward zero, which leaves the sign of the input. That is why the
        // negative case needs the branch below.
        angle = 360 * (angle - truncate(angle));
        if (angle < 0)
            return angle + 360;
        return angle;
    }

    /**
     * Rounds toward zero: -2.7 gives -2, 2.7 gives 2, and 0 stays 0 because signum(0) is 0.
     */
    public static double truncate(double a) {
        return signum(a) * floor(abs(a));
    }

    /**
     * Every argument is in radians; longitude is measured west-positive, as moonHorizontalPosition
     * passes it. The result is the hour angle, wrapped into 0 up to 2π.
     */
    public static double localHourAngle(double julianDay,
                                        double longitude,
                                        double alpha) {
        // GMST can be negative (see below), so the raw difference may fall well outside one turn
        // before wrapping.
        double angle = Math.toDegrees(greenwichMeanSiderealTime(julianDay) - longitude - alpha);
        // floor wraps negatives upward, unlike truncate. For example, -30 degrees gives -30 -
        // (-1)*360 = 330 degrees.
        return Math.toRadians(angle - floor(angle / 360.0) * 360.0);
    }

    /**
     * Mean sidereal angle at Greenwich in radians, built in degrees from days and centuries since
     * J2000.
     */
    public static double greenwichMeanSiderealTime(double jd){
        double T=julianCenturies(jd);// Julian Century (for Use with Julian Day
        // Number)
        double L0=280.46061837+360.98564736629*(jd-2451545.0)+0.000387933*T*T-
                (T*T*T)/38710000;
        // Java's % keeps the sign of L0, so dates before J2000 can give a negative angle.
        // localHourAngle absorbs this with its floor-based wrap.
        return Math.toRadians(L0%360);
    }

    /**
     * phi is the latitude and theta0 is the local hour angle, both in radians. Azimuth comes from
     * atan2 in -π..π measured from south, so callers add π to measure from north.
     */
    public static double[] equatorialToHorizontal(
            double alpha, double delta, double phi, double theta0) {
        return new double[] {
            // azimuth, measured from south
            atan2(sin(theta0), cos(theta0)*sin(phi)-tan(delta)*cos(phi)),
            // altitude
            asin(sin(phi)*sin(delta)+cos(phi)*cos(delta)*cos(theta0))
        };
    }

    /**
     * Returns the moon's {azimuth from north, altitude} in radians, computed from moonPosition.
     * Latitude and longitude are taken in degrees.
     */
    public static double[] moonHorizontalPosition(double julianDay, double latitude, double longitude) {
        // Maps east-negative longitudes into 0..360. For example, -75 becomes 285, and 360 - 285 =
        // 75 is then used as the west longitude.
        if (longitude < 0)
            longitude += 360;

        double azimuth, altitude;
        // the latitude has to be transformed to radians
        latitude = DEG_TO_RAD*latitude;

        // Converts the parallax from degrees to radians, because topocentricEquatorial feeds it
        // straight into sin.
        double[] moonProperties = moonPosition(julianDay);
        //the values for r, delta and alpha have to be recalculated
        //according to the observer on the surface of earth; the recalculated
        //values should instead of alfa, delta, and r be used
        moonProperties[2] *= DEG_TO_RAD;
        // the west longitude has to be used for calculating the local hour angle
        double[] primes = topocentricEquatorial(
                moonProperties[1],
                moonProperties[2],
                latitude,
                localHourAngle( julianDay, DEG_TO_RAD*(360 - longitude),
                                moonProperties[0]),
                1706);
        // primes[0] is the shift in right ascension, so it is added. primes[1] is the full
        // topocentric declination, so it replaces the old value.
        moonProperties[0] += primes[0];
        moonProperties[1] = primes[1];
        // The hour angle is recomputed here because right ascension was just shifted. Reusing the
        // earlier hour angle would leave the parallax shift out of the azimuth.
        primes = equatorialToHorizontal(
                moonProperties[0],
                moonProperties[1],
                latitude,
                localHourAngle( julianDay,
                        DEG_TO_RAD*(360 - longitude), moonProperties[0]));

        // I know it's weird, but these are radians.
        azimuth = primes[0] + Math.toRadians(180);
        // Adding π turns the south-based atan2 azimuth into one measured from north, in the range
        // 0 to 2π.
        altitude = primes[1];

        // Both values are radians; altitude lies within ±π/2 from asin.
        return new double[]{azimuth, altitude};
    }

    /**
     * Inputs: delta is the declination, r is the parallax in radians, phi is the latitude, h is
     * the hour angle, and H is a height. H is divided by 6378140, the same equatorial radius as a,
     * expressed in metres.
     */
    public static double[] topocentricEquatorial(
            double delta, double r, double phi, double h, double H) {
        // equatorial and polar radius of the Earth in km
        double a = 6378.14,
                b = 6356.755,
                // reduced latitude of the observer
                u = atan2(tan(phi)*b, a),
                p = b/a*sin(u) + (H/6378140)*sin(phi),
                q = cos(u) + (H/6378140) * cos(phi),
                d =  atan2(-q*sin(r)*sin(h),
                        cos(delta) - q * sin(r)*cos(h)),
                b2 = atan2((sin(delta) - p*sin(r))*cos(d),
                        cos(delta) - q*sin(r)*cos(h));
        // Returns {shift in right ascension, topocentric declination}, both in radians. d is
        // small, so callers add it to the geocentric right ascension.
        return new double[] {d, b2};
    }

}
