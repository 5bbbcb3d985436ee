// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.geometry;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {
    private final double latNorth;
    private final double lonEast;
    private final double latSouth;
    private final double lonWest;

    LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public double getLatNorth() {
        return latNorth;
    }

    public double getLatSouth() {
        return latSouth;
    }

    public double getLonEast() {
        return lonEast;
    }

    public double getLonWest() {
        return lonWest;
    }

    public LatLng getNorthWest() {
        return new LatLng(latNorth, lonWest);
    }

    public LatLng getSouthEast() {
        return new LatLng(latSouth, lonEast);
    }

    /** North-east corner first, then south-west. */
    public LatLng[] toLatLngs() {
        return new LatLng[]{new LatLng(latNorth, lonEast), new LatLng(latSouth, lonWest)};
    }

    public boolean contains(LatLng latLng) {
        double lat = latLng.getLatitude();
        double lng = latLng.getLongitude();
        return lat <= latNorth && lat >= latSouth && lng <= lonEast && lng >= lonWest;
    }

    @Override
    public String toString() {
        return "N:" + latNorth + "; E:" + lonEast + "; S:" + latSouth + "; W:" + lonWest;
    }

    public static final class Builder {
        private final List<LatLng> latLngs = new ArrayList<>();

        public Builder include(LatLng latLng) {
            latLngs.add(latLng);
            return this;
        }

        public Builder includes(List<LatLng> list) {
            latLngs.addAll(list);
            return this;
        }

        public LatLngBounds build() {
            if (latLngs.isEmpty()) {
                throw new IllegalStateException("Cannot create a LatLngBounds from no points");
            }
            double n = -90, s = 90, e = -180, w = 180;
            for (LatLng p : latLngs) {
                n = Math.max(n, p.getLatitude());
                s = Math.min(s, p.getLatitude());
                e = Math.max(e, p.getLongitude());
                w = Math.min(w, p.getLongitude());
            }
            return new LatLngBounds(n, e, s, w);
        }
    }
}
