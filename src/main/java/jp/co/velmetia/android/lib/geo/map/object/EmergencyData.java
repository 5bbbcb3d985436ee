/*
 * Plain holder for a type string, an array of features and a Mapbox LatLng; toString prints the
 * type and features but leaves out latLng.
 */
package jp.co.velmetia.android.lib.geo.map.object;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Arrays;

public class EmergencyData {
    public String type;
    public Feature[] features;
    
    public LatLng latLng;
    
    @Override
    public String toString() {
        return "EmergencyData{" +
               "type='" + type + '\'' +
               ", features=" + Arrays.toString(features) +
               '}';
    }
    
}
