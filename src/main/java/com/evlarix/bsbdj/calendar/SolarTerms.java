package com.evlarix.bsbdj.calendar;

/**
 * Apparent longitude of the sun (low precision solar theory, about 0.01 degree), which places a
 * moment among the 24 solar terms: 立春 is at 315 degrees, and each 节 or 气 15 degrees further.
 */
final class SolarTerms {

    private SolarTerms() {
    }

    /** Sun longitude in degrees at the given China time (UTC+8). */
    static double sunLongitude(int year, int month, int day, int hour) {
        double jd = 2440587.5 + SolarDates.toDayNumber(year, month, day) + (hour - 8) / 24.0;
        double t = (jd - 2451545.0) / 36525.0;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double longitude = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        longitude %= 360;
        return longitude < 0 ? longitude + 360 : longitude;
    }
}
