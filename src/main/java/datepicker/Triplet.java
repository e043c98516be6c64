/*
 * Holds three values of independent types, set once in the constructor and read through getters.
 */
package datepicker;

/**
 * Immutable holder for three values.
 */
public class Triplet<A, B, C> {
    private A first;
    private B second;
    private C third;

    public Triplet(A first, B second, C third) {
        this.third = third;
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }

}
