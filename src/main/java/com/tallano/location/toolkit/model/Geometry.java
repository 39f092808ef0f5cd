/*
 * Generic base of fence shapes: the type argument fixes what the coordinates are, a Point or a
 * List of Points. They are serialized with the shape, so they must be Serializable too.
 */
package com.tallano.location.toolkit.model;

import java.io.Serializable;

/**
 * a shape of a fence, held by its coordinates
 */
public abstract class Geometry<T> implements Serializable {

    private T coordinates;

    public T getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(T coordinates) {
        this.coordinates = coordinates;
    }
}
