/*
 * Holds a type and a coordinate array read longitude first and latitude second. Both getters throw
 * if coordinates is null or has too few entries for the index.
 */
package jp.co.velmetia.android.lib.geo.map.object;

import java.util.Arrays;

public class Geometry {
    public String type;
    public double[] coordinates;
    
    public double getLongitude() {
        return coordinates[0];
    }
    
    public double getLatitude() {
        return coordinates[1];
    }
    
    @Override
    public String toString() {
        return "Geometry{" +
               "type='" + type + '\'' +
               ", coordinates=" + Arrays.toString(coordinates) +
               '}';
    }
    
}
