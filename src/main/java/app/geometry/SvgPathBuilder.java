/*
 * Builds one SVG path element from a start point and a chain of cubic curve segments. Each
 * appendCurve formats its three points relative to the current point, then moves the current point
 * to the segment's end, so later segments are relative to that end. toString wraps the origin,
 * path data and stroke width into a path tag.
 */
package app.geometry;

public class SvgPathBuilder {

    public static final Character CURVE_COMMAND = 'c';
    public static final Character MOVE_COMMAND = 'M';

    private final Integer strokeWidth;
    private final PathPoint origin;
    private final StringBuilder pathData;

    private PathPoint current;

    public SvgPathBuilder(PathPoint pos, Integer delta) {

        strokeWidth = delta;
        origin = pos;
        current = origin;

        pathData = new StringBuilder();
        // Lowercase c is the SVG relative cubic command, so every appended segment coordinate is
        // an offset.
        pathData.append(CURVE_COMMAND);
    }

    private String formatSegment(PathPoint sP, PathPoint cP, PathPoint eP) {

        String outPut =
                sP.toSvg(current) + " " + cP.toSvg(current) + " " + eP.toSvg(current) + " ";

        // segment without any movement is skipped
        if ("0 0 0 0 0 0 ".equals(outPut)) {

            outPut = "";
        }

        return outPut;
    }

    public SvgPathBuilder appendCurve(PathPoint sP, PathPoint cP, PathPoint eP) {

        pathData.append(formatSegment(sP, cP, eP));
        // Advances even when the segment was dropped for being all zeros.
        current = eP;
        return this;
    }

    public final PathPoint getCurrent() {
        return current;
    }
    public final Integer getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("<path ");
        sb.append("stroke-width=\"").append(strokeWidth).append("\" ");
        sb.append("d=\"").append(MOVE_COMMAND).append(origin).append(pathData).append("\"");
        sb.append("/>");

        return sb.toString();
    }

}
