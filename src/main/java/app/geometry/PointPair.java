/*
 * Holds two touch points. setPair assigns both and returns this for chaining.
 */
package app.geometry;

public class PointPair {

    public TouchPoint first;
    public TouchPoint second;

    public PointPair setPair(TouchPoint firstPoint, TouchPoint secondPoint) {

        first = firstPoint;
        second = secondPoint;
        return this;
    }

}
