/*
 * Wraps a GeoFence model as a circular fence. The centre is kept as one CircleGeometry in the
 * fence's geometry list and the radius in the fence's pointRadius field. The fence is then
 * serialized into a Bundle for the service.
 */
package com.tallano.location;

import android.os.Bundle;

import com.tallano.location.toolkit.util.Serializer;
import com.tallano.location.toolkit.model.CircleGeometry;
import com.tallano.location.toolkit.model.Geometry;
import com.tallano.location.toolkit.model.GeoFence;
import com.tallano.location.toolkit.model.Point;

import java.util.ArrayList;

/**
 * circle geo fence
 */
public class WzRoundGeoFence extends WzGeoFence {

    public WzRoundGeoFence() {

    }

    public WzRoundGeoFence(WzLatLng lnglat, int radius) {
        putIntoGeometry(lnglat);
        geoFence.pointRadius = radius;
    }

    private void putIntoGeometry(WzLatLng lnglat) {
        // Resets the geometry list to one circle. The radius lives outside the geometry, so
        // setCenter leaves it untouched.
        geoFence.geometries = new ArrayList<>();
        Geometry geometry = new CircleGeometry();
        geometry.setCoordinates(lnglat.toPoint());
        geoFence.geometries.add(geometry);
    }

    public WzRoundGeoFence(GeoFence geoFence) {
        this.geoFence = geoFence;
    }

    public WzLatLng getCenter() {
        // Returns null unless the first geometry is a circle with a non-null point.
        if (geoFence.geometries != null && geoFence.geometries.size() > 0) {
            Geometry geometry = geoFence.geometries.get(0);
            if (geometry instanceof CircleGeometry) {
                Point point = ((CircleGeometry) geometry).getCoordinates();
                if (point != null) {
                    return new WzLatLng(point.latitude, point.longitude);
                }
            }
        }
        return null;
    }

    public int getRadius() {
        return geoFence.pointRadius;
    }

    public void setCenter(WzLatLng lnglat) {
        putIntoGeometry(lnglat);
    }

    public void setRadius(int radius) {
        geoFence.pointRadius = radius;
    }

    @Override
    Bundle getBundle() {
        Bundle bundle = new Bundle();
        // Uses the same key as the polygon fence, so the service handles both kinds through
        // message 14.
        bundle.putByteArray("BUNDLE_ADDFENCE", Serializer.toSerializable(geoFence));
        return bundle;
    }
}
