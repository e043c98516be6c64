/*
 * Exposes a single int constant, set once in a static initializer.
 */
package app.resources4;

public abstract class LayoutIds {
    public static final int layoutId;

    static {
        layoutId = 2130968934;
    }
}
