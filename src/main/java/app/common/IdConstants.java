/*
 * Holds one resource id constant, set once in a static initializer.
 */
package app.common;

public abstract class IdConstants {
    public static final int resourceId;
    static {
        resourceId = 2131363792;
    }
}
