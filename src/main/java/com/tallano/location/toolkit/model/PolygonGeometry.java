/*
 * A Geometry whose coordinates are a list of Points, kept in list order.
 */
package com.tallano.location.toolkit.model;

import java.util.List;

public class PolygonGeometry extends Geometry<List<Point>> {
}
