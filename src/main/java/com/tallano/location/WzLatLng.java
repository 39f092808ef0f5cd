/*
 * Immutable coordinate pair taken by the public fence API; toPoint copies it into a new Point, the
 * mutable form kept inside the serialized fence model.
 */
package com.tallano.location;

import com.tallano.location.toolkit.model.Point;

/**
 * a latitude and longitude pair
 */
public class WzLatLng {

    public final double latitude;
    public final double longitude;

    public WzLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Point toPoint() {
        return new Point(latitude, longitude);
    }
}
