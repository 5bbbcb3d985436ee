// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxcore.location;

public final class LocationEngineRequest {
    /** Priority 0 asks for the most accurate fixes (GPS); others accept coarser ones. */
    static final int PRIORITY_HIGH_ACCURACY = 0;

    final long interval;
    final long fastestInterval;
    final int priority;
    final float displacement;

    private LocationEngineRequest(Builder builder) {
        interval = builder.interval;
        fastestInterval = builder.fastestInterval;
        priority = builder.priority;
        displacement = builder.displacement;
    }

    public static final class Builder {
        private final long interval;
        private long fastestInterval;
        private int priority = PRIORITY_HIGH_ACCURACY;
        private float displacement;

        public Builder(long interval) {
            this.interval = interval;
            this.fastestInterval = interval;
        }

        public Builder setFastestInterval(long interval) {
            this.fastestInterval = interval;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setDisplacement(float distance) {
            this.displacement = distance;
            return this;
        }

        public LocationEngineRequest build() {
            return new LocationEngineRequest(this);
        }
    }
}
