/*
 * Plain holder pairing a type and an id with one Geometry and one Properties; toString nests their
 * own text and prints null for absent parts.
 */
package jp.co.velmetia.android.lib.geo.map.object;

public class Feature {
    public String type;
    public String id;
    public Geometry geometry;
    public Properties properties;
    
    @Override
    public String toString() {
        return "Feature{" +
               "type='" + type + '\'' +
               ", id='" + id + '\'' +
               ", geometry=" + geometry +
               ", properties=" + properties +
               '}';
    }
    
}
