// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.annotations;

public final class MarkerOptions extends BaseMarkerOptions<Marker, MarkerOptions> {
    String name;
    String address;
    int index;
    int type;
    int ekispertCode;

    public MarkerOptions name(String name) {
        this.name = name;
        return this;
    }

    public MarkerOptions address(String address) {
        this.address = address;
        return this;
    }

    public MarkerOptions index(int index) {
        this.index = index;
        return this;
    }

    public MarkerOptions type(int type) {
        this.type = type;
        return this;
    }

    public MarkerOptions ekispertCode(int ekispertCode) {
        this.ekispertCode = ekispertCode;
        return this;
    }

    @Override
    public MarkerOptions getThis() {
        return this;
    }

    /** A marker without position cannot be placed, as in the SDK. */
    @Override
    public Marker getMarker() {
        if (position == null) {
            throw new IllegalStateException("Marker must have a position");
        }
        return new Marker(this);
    }
}
