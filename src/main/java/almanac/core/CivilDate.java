/*
 * A date holder whose constructor takes month, day and year in that order.
 */
package almanac.core;

/**
 * A calendar date; month runs from 1 to 12.
 */
public class CivilDate {
    public int month;
    public int day;
    public int year;

    public CivilDate(int month, int day, int year) {
        this.month = month;
        this.day = day;
        this.year = year;
    }
}
