/*
 * Serializable base holding the type, name and integer coordinates shared by Station and BusStop.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.data;

import java.io.Serializable;

public class Transit implements Serializable {
    public String type;
    public String name;
    public int latitude;
    public int longitude;

    public Transit(String type, String name, int latitude, int longitude) {
        this.type = type;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

}
