/*
 * Mutable, Serializable latitude and longitude pair used inside the fence model; WzLatLng.toPoint
 * produces it.
 */
package com.tallano.location.toolkit.model;

import java.io.Serializable;

public class Point implements Serializable {

    public double latitude;
    public double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
