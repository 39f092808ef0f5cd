/*
 * Each fence owns one GeoFence model that subclasses fill and pack into the Bundle addGeoFence
 * sends; getBundle is package-private, so only subclasses in this package can be concrete.
 */
package com.tallano.location;

import android.os.Bundle;

import com.tallano.location.toolkit.model.GeoFence;

/**
 * base of the geo fences, sent to the service as a Bundle
 */
public abstract class WzGeoFence {

    GeoFence geoFence = new GeoFence();

    abstract Bundle getBundle();
}
