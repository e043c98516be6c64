/*
 * A position plus its capture time in milliseconds, stamped by setPosition. speedTo divides the
 * distance by the elapsed milliseconds and treats a non-positive gap as 1 ms. So a distance of 10
 * with equal timestamps gives a speed of 10, and NaN or infinity becomes 0.
 */
package app.geometry;

public class TouchPoint {

    public float x;
    public float y;
    public long timestamp;

    public float distanceTo(TouchPoint other) {

        return (float) Math.sqrt(
                Math.pow((other.x - x), 2) + Math.pow((other.y - y), 2)
        );
    }

    public TouchPoint setPosition(float fX, float fY) {

        x = fX;
        y = fY;
        timestamp = System.currentTimeMillis();
        return this;
    }

    public float speedTo(TouchPoint other) {

        long dT = timestamp - other.timestamp;
        if (0 >= dT) {
            dT = 1L;
        }

        float outPut = distanceTo(other) / (float) dT;

        if (Float.isInfinite(outPut) || Float.isNaN(outPut)) {
            outPut = 0f;
        }

        return outPut;
    }

}
