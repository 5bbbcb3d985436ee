// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.annotations;

/** Common base of what the map draws on top of the style: an id given when added. */
public abstract class Annotation {
    private long id = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
