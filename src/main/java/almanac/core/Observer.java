/*
 * A mutable latitude and longitude, passed to compute as the place whose day is calculated.
 */
package almanac.core;

/**
 * A place on Earth in degrees, east longitude positive.
 */
public class Observer {
    public double latitude;
    public double longitude;

    public Observer(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
