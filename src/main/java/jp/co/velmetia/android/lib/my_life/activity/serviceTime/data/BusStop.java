/*
 * Bus stop record built on Transit that adds a genre and a division type. The string constructor
 * parses the coordinates and turns a null or empty value into 0.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.data;

public class BusStop extends Transit {
    public String divType;
    public String genre;

    public BusStop(String type, String name, int latitude, int longitude, String genre) {
        super(type, name, latitude, longitude);
        this.genre = genre;
    }

    /**
     * Integer.parseInt throws NumberFormatException on non-integer text such as "35.6". divType is
     * set only by this constructor.
     */
    public BusStop(String type, String name, String latitude, String longitude, String genre, String divType) {
        this(
                type,
                name,
                latitude != null && !latitude.isEmpty() ? Integer.parseInt(latitude) : 0,
                longitude != null && !longitude.isEmpty() ? Integer.parseInt(longitude) : 0,
                genre
        );
        this.divType = divType;
    }
}
