package datepicker;

/**
 * Public mutable fields; toString shows only x and y.
 */
public class Coordinates{

    public int xCoordinate;
    public int yCoordinate;
    public int zCoordinate;
    public int uCoordinate;
    public int vCoordinate;
    public int pCoordinate;
    public int qCoordinate;

    @Override
    public String toString() {
        return "x = "+xCoordinate+" y = "+yCoordinate;
    }
}
