package datepicker;

/**
 * Immutable holder for three ints.
 */
public class Triplet {
    private int first;
    private int second;
    private int third;

    public Triplet(int first, int second, int third) {
        this.third = third;
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

}
