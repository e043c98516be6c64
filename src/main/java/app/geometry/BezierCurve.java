/*
 * Models a cubic Bezier curve from four touch points and estimates its length. setPoints fills all
 * four points, and measureLength needs them set before it runs. It samples evaluateCubic on each
 * axis and sums the chord lengths between samples.
 */
package app.geometry;

public class BezierCurve {

    public TouchPoint startPoint;
    public TouchPoint controlPoint1;
    public TouchPoint controlPoint2;
    public TouchPoint endPoint;

    public BezierCurve() {

    }

    /**
     * Approximates the curve length by summing the straight distances
     * between 11 evenly spaced samples.
     */
    public float measureLength() {

        float outPut = 0f;

        double currentX = 0;
        double currentY = 0;
        double oldX = 0;
        double oldY = 0;

        for (int i = 0; i <= 10; i++) {

            // The cast before dividing keeps float division, so t steps 0.0, 0.1, up to 1.0. Plain
            // int division would give 0 for every i below 10.
            float t = (float) i / 10;

            currentX = evaluateCubic(
                    t,
                    startPoint.x,
                    controlPoint1.x,
                    controlPoint2.x,
                    endPoint.x
            );

            currentY = evaluateCubic(
                    t,
                    startPoint.y,
                    controlPoint1.y,
                    controlPoint2.y,
                    endPoint.y
            );

            // The first sample only seeds the previous point, so ten chords are summed across the
            // eleven samples.
            if (0 < i) {

                outPut = (float) (outPut + Math.sqrt(
                            ((currentX - oldX) * (currentX - oldX))
                            + ((currentY - oldY)*(currentY - oldY))
                        ));

            }

            oldX = currentX;
           oldY = currentY;
        }

        return outPut;
    }

    /**
     * Bernstein form of the cubic. At u = 0.5 the weights are 1, 3, 3 and 1 eighths, giving (p0 +
     * 3p1 + 3p2 + p3) / 8.
     */
    public double evaluateCubic(float u, float p0, float p1, float p2, float p3) {
        double t = u;
        double oneMinusT = 1.0 - t;
        return (
                (p0 * oneMinusT * oneMinusT * oneMinusT) +
                (p1 * 3.0 * oneMinusT * oneMinusT * t) +
                (p2 * 3.0 * oneMinusT * t * t) +
                (p3 * u * u * u)
        );
    }

    public BezierCurve setPoints(TouchPoint s, TouchPoint c1, TouchPoint c2, TouchPoint e) {

        startPoint = s;
        controlPoint1 = c1;
        controlPoint2 = c2;
        endPoint = e;
        return this;
    }
}
