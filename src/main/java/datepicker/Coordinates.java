/*
 * Mutable holder for a view's position, size, id and grid row and column, whose toString prints
 * only x and y.
 */
package datepicker;

public class Coordinates{

    public int x;
    public int y;
    public int width;
    public int height;
    public int viewId;
    public int row;
    public int column;

    @Override
    public String toString() {
        return "x = "+x+" y = "+y;
    }
}
