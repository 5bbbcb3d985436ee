// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One loaded style: its URL, and the layers (bottom to top), sources and images added at run time.
 * The style document itself is not fetched, so a style starts empty.
 */
public class Style {
    private static final String GEOS_STYLE_BASE = "mapbox://styles/geos/";

    /** True while the loaded style is one of the night styles. */
    public static boolean NIGHT_MODE = false;

    private final String uri;
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(String uri) {
        this.uri = uri;
    }

    public static String getGeosNaviUrl(int version) {
        return GEOS_STYLE_BASE + "navi-v" + version;
    }

    public static String getGeosNaviNightUrl(int version) {
        return GEOS_STYLE_BASE + "navi-night-v" + version;
    }

    public static String getGeosStreetsUrl(int version) {
        return GEOS_STYLE_BASE + "streets-v" + version;
    }

    public static String getGeosStreetsNightUrl(int version) {
        return GEOS_STYLE_BASE + "streets-night-v" + version;
    }

    static boolean isNightUri(String uri) {
        return uri != null && uri.startsWith(GEOS_STYLE_BASE) && uri.contains("-night-v");
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public void addImages(HashMap<String, Bitmap> images) {
        this.images.putAll(images);
    }

    public Bitmap getImage(String name) {
        return images.get(name);
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public boolean removeSource(String id) {
        return sources.remove(id) != null;
    }

    public boolean removeSource(Source source) {
        return sources.remove(source.getId(), source);
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    public void addLayer(Layer layer) {
        addLayerAt(layer, layers.size());
    }

    /** A missing anchor puts the layer on top. */
    public void addLayerBelow(Layer layer, String below) {
        Layer anchor = getLayer(below);
        addLayerAt(layer, anchor != null ? layers.indexOf(anchor) : layers.size());
    }

    public void addLayerAbove(Layer layer, String above) {
        Layer anchor = getLayer(above);
        addLayerAt(layer, anchor != null ? layers.indexOf(anchor) + 1 : layers.size());
    }

    private void addLayerAt(Layer layer, int index) {
        if (getLayer(layer.getId()) != null) {
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(index, layer);
    }

    public boolean removeLayer(String id) {
        Layer layer = getLayer(id);
        return layer != null && layers.remove(layer);
    }

    public boolean removeLayer(Layer layer) {
        return layers.remove(layer);
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
