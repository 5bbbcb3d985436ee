/*
 * Plain holder for a title and an icon string, with a toString that quotes both.
 */
package jp.co.velmetia.android.lib.geo.map.object;

public class Properties {
    public String title;
    public String icon;

    @Override
    public String toString() {
        return "Properties{" +
               "title='" + title + '\'' +
               ", icon='" + icon + '\'' +
               '}';
    }

}
