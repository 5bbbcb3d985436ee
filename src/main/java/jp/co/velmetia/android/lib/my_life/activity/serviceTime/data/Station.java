/*
 * Station record built on Transit that adds an address and an origin. The string constructor
 * parses the coordinate text and falls back to 0 when a value is null or empty. toString lists
 * every field.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.data;

public class Station extends Transit {
    public String address;
    public String origin;

    public Station(String type, String name, int latitude, int longitude, String address, String origin) {
        super(type, name, latitude, longitude);
        this.address = address;
        this.origin = origin;
    }

    /**
     * Non-integer coordinate text makes Integer.parseInt throw NumberFormatException before any
     * field is set.
     */
    public Station(String type, String name, String latitude, String longitude, String address, String origin) {
        this(
                type,
                name,
                latitude != null && !latitude.isEmpty() ? Integer.parseInt(latitude) : 0,
                longitude != null && !longitude.isEmpty() ? Integer.parseInt(longitude) : 0,
                address,
                origin
        );
    }

    @Override
    public String toString() {
        return "Station{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", origin='" + origin + '\'' +
                '}';
    }
}
