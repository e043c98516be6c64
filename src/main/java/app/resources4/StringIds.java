/*
 * Exposes a single int constant, set once in a static initializer.
 */
package app.resources4;

public abstract class StringIds {
    public static final int stringId;

    static {
        stringId = 2132018288;
    }
}
