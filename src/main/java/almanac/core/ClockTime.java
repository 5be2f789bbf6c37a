/*
 * A mutable hour and minute, filled by clockTime and read by formatTime.
 */
package almanac.core;

/**
 * A local clock time: hour 0-23 and minute 0-59.
 */
public class ClockTime {
    public int hour;
    public int minute;
}
