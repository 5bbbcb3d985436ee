// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

/** A style layer: id, the source it reads, its properties, zoom range and filter. */
public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();
    private float minZoom = 0;
    private Expression filter;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value);
        }
    }

    /** Layers are visible until set otherwise. */
    public PropertyValue<String> getVisibility() {
        return getProperty("visibility", Property.VISIBLE);
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float zoom) {
        minZoom = zoom;
    }

    protected void setFilterExpression(Expression filter) {
        this.filter = filter;
    }

    @SuppressWarnings("unchecked")
    protected <T> PropertyValue<T> getProperty(String name, T defaultValue) {
        PropertyValue<?> value = properties.get(name);
        return value != null ? (PropertyValue<T>) value : new PropertyValue<>(name, defaultValue);
    }
}
