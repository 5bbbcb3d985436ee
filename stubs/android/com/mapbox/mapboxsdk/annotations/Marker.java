// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker extends Annotation {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private Icon icon;
    private final String name;
    private final String address;
    private final int index;
    private final int type;
    private final int ekispertCode;

    Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        name = options.name;
        address = options.address;
        index = options.index;
        type = options.type;
        ekispertCode = options.ekispertCode;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public int getEkispertCode() {
        return ekispertCode;
    }
}
