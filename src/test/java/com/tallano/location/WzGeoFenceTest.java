/*
 * Robolectric tests of the fence wrappers. Each fence is packed with getBundle, read back from its
 * bytes as a receiver would, and wrapped again. This checks that values set after construction are
 * what travels. They also cover wrappers built from the other shape's model, and Serializer's null
 * cases.
 */
package com.tallano.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tallano.location.toolkit.model.GeoFence;
import com.tallano.location.toolkit.model.ServiceOption;
import com.tallano.location.toolkit.util.Serializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WzGeoFenceTest {

    private static GeoFence sent(WzGeoFence fence) {
        // Unpacks the way a receiver does: the bytes under "BUNDLE_ADDFENCE" are turned back into
        // a GeoFence.
        return Serializer.getFromSerializableBytes(fence.getBundle().getByteArray("BUNDLE_ADDFENCE"), GeoFence.class);
    }

    @Test
    public void circleFence() {
        WzRoundGeoFence fence = new WzRoundGeoFence(new WzLatLng(30.5, 114.3), 200);
        // The setters replace the constructor's 30.5, 114.3 and 200, so only 31.2, 121.4 and 500
        // should survive the round trip.
        fence.setCenter(new WzLatLng(31.2, 121.4));
        fence.setRadius(500);
        WzRoundGeoFence received = new WzRoundGeoFence(sent(fence));
        assertEquals(31.2, received.getCenter().latitude, 0);
        assertEquals(121.4, received.getCenter().longitude, 0);
        assertEquals(500, received.getRadius());

        // There is no center when none was set, and none when the model read holds a polygon
        // instead.
        assertNull(new WzRoundGeoFence().getCenter());
        WzPolygonGeoFence polygon = new WzPolygonGeoFence(Arrays.asList(new WzLatLng(1, 2)));
        assertNull(new WzRoundGeoFence(polygon.geoFence).getCenter());
    }

    @Test
    public void polygonFence() {
        WzPolygonGeoFence fence = new WzPolygonGeoFence(Arrays.asList(new WzLatLng(1, 2), new WzLatLng(3, 4)));
        // Three points replace the two given to the constructor, so the count and each coordinate
        // show the list was fully swapped.
        fence.setLatLngList(Arrays.asList(new WzLatLng(5, 6), new WzLatLng(7, 8), new WzLatLng(9, 10)));
        List<WzLatLng> points = new WzPolygonGeoFence(sent(fence)).getLatLngList();
        assertEquals(3, points.size());
        assertEquals(5, points.get(0).latitude, 0);
        assertEquals(8, points.get(1).longitude, 0);
        assertEquals(9, points.get(2).latitude, 0);

        // A default polygon has no point list, nor does one built from a circle's model.
        assertNull(new WzPolygonGeoFence().getLatLngList());
        WzRoundGeoFence circle = new WzRoundGeoFence(new WzLatLng(1, 2), 10);
        assertNull(new WzPolygonGeoFence(circle.geoFence).getLatLngList());
    }

    @Test
    public void serializerGivesNullForBadBytes() {
        assertNull(Serializer.getFromSerializableBytes(null, GeoFence.class));
        // Three bytes cannot form a serialization header, so reading fails and null comes back.
        assertNull(Serializer.getFromSerializableBytes(new byte[] {1, 2, 3}, GeoFence.class));
        // Valid bytes of the wrong class also give null.
        assertNull(Serializer.getFromSerializableBytes(Serializer.toSerializable(new ServiceOption()), GeoFence.class));
    }
}
