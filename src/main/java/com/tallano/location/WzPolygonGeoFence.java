/*
 * Wraps a GeoFence model as a polygon fence. Vertex lists are converted to Point objects and
 * stored as a single PolygonGeometry in the fence's geometry list, then read back as WzLatLng
 * values. The whole fence is serialized into a Bundle for the service. Every setter writes into
 * the inherited geoFence field, so that field must be non-null before they run.
 */
package com.tallano.location;

import android.os.Bundle;

import com.tallano.location.toolkit.util.Serializer;
import com.tallano.location.toolkit.model.Geometry;
import com.tallano.location.toolkit.model.GeoFence;
import com.tallano.location.toolkit.model.PolygonGeometry;
import com.tallano.location.toolkit.model.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * polygon geo fence
 */
public class WzPolygonGeoFence extends WzGeoFence {

    public WzPolygonGeoFence() {
    }

    public WzPolygonGeoFence(GeoFence geoFence) {
        this.geoFence = geoFence;
    }

    public WzPolygonGeoFence(List<WzLatLng> lnglats) {
        this();
        putIntoGeometry(lnglats);
    }

    private void putIntoGeometry(List<WzLatLng> lnglats) {
        // Replaces the whole geometry list, so any earlier geometry is dropped and the fence holds
        // exactly one polygon.
        geoFence.geometries = new ArrayList<>();
        List<Point> pts = new ArrayList<>();
        for (WzLatLng each : lnglats) {
            pts.add(each.toPoint());
        }
        Geometry polygonGeometry = new PolygonGeometry();
        polygonGeometry.setCoordinates(pts);
        geoFence.geometries.add(polygonGeometry);
    }

    public List<WzLatLng> getLatLngList() {
        // Only the first geometry is read. Null is returned when there is none or it is not a
        // polygon, and each call builds a new list.
        if (geoFence.geometries != null && geoFence.geometries.size() > 0) {
            Geometry geometry = geoFence.geometries.get(0);
            if (geometry instanceof PolygonGeometry) {
                List<Point> coordinates = ((PolygonGeometry) geometry).getCoordinates();
                List<WzLatLng> wzLatLngList = new ArrayList<>();
                for (Point each : coordinates) {
                    wzLatLngList.add(new WzLatLng(each.latitude, each.longitude));
                }
                return wzLatLngList;
            }
        }
        return null;
    }


    public void setLatLngList(List<WzLatLng> list) {
        putIntoGeometry(list);
    }

    @Override
    Bundle getBundle() {
        Bundle bundle = new Bundle();
        // Stored under the key that ServiceDefault reads when it handles fence creation message
        // 14.
        bundle.putByteArray("BUNDLE_ADDFENCE", Serializer.toSerializable(geoFence));
        return bundle;
    }
}
