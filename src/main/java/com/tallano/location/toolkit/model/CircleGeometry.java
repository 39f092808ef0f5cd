/*
 * A Geometry whose coordinates are a single Point.
 */
package com.tallano.location.toolkit.model;

public class CircleGeometry extends Geometry<Point> {
}
