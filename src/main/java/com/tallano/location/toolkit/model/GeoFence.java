/*
 * Serializable fence model holding its shapes as raw Geometry objects and an int pointRadius; it
 * travels between app and service as Java-serialized bytes.
 */
package com.tallano.location.toolkit.model;

import java.io.Serializable;
import java.util.List;

public class GeoFence implements Serializable {

    public List<Geometry> geometries;
    public int pointRadius;
}
