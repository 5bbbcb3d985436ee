// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public SymbolLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    public void setFilter(Expression filter) {
        setFilterExpression(filter);
    }

    /** Image name, possibly a "{property}" token that each feature fills in. */
    public PropertyValue<String> getIconImage() {
        return getProperty("icon-image", "");
    }

    public PropertyValue<Float> getIconSize() {
        return getProperty("icon-size", 1f);
    }
}
