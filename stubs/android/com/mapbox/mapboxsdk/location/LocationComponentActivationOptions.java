// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxcore.location.LocationEngine;
import com.mapbox.mapboxcore.location.LocationEngineProvider;
import com.mapbox.mapboxcore.location.LocationEngineRequest;
import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {
    final Context context;
    final Style style;
    final LocationComponentOptions locationComponentOptions;
    final LocationEngine locationEngine;
    final LocationEngineRequest locationEngineRequest;

    private LocationComponentActivationOptions(Builder builder) {
        context = builder.context;
        style = builder.style;
        locationComponentOptions = builder.locationComponentOptions;
        locationEngine = builder.useDefaultLocationEngine && builder.locationEngine == null
                ? LocationEngineProvider.getBestLocationEngine(builder.context) : builder.locationEngine;
        locationEngineRequest = builder.locationEngineRequest;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(context, style);
    }

    public static class Builder {
        private final Context context;
        private final Style style;
        private LocationComponentOptions locationComponentOptions;
        private LocationEngine locationEngine;
        private LocationEngineRequest locationEngineRequest;
        private boolean useDefaultLocationEngine = true;

        Builder(Context context, Style style) {
            this.context = context;
            this.style = style;
        }

        public Builder locationComponentOptions(LocationComponentOptions options) {
            this.locationComponentOptions = options;
            return this;
        }

        public Builder locationEngine(LocationEngine locationEngine) {
            this.locationEngine = locationEngine;
            return this;
        }

        public Builder locationEngineRequest(LocationEngineRequest request) {
            this.locationEngineRequest = request;
            return this;
        }

        public Builder useDefaultLocationEngine(boolean useDefaultLocationEngine) {
            this.useDefaultLocationEngine = useDefaultLocationEngine;
            return this;
        }

        /** The style must be fully loaded, as the SDK requires. */
        public LocationComponentActivationOptions build() {
            if (style == null) {
                throw new IllegalArgumentException("Style in LocationComponentActivationOptions is null. Make sure the "
                        + "Style object isn't null. Wait for the map to fully load before passing the Style object "
                        + "to LocationComponentActivationOptions.");
            }
            return new LocationComponentActivationOptions(this);
        }
    }
}
