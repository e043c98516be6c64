/*
 * Holds one view id constant, assigned once in a static initializer.
 */
package app.ids;

public abstract class ViewIds {
    public static final int viewId;

    static {
        viewId = 2131363793;
    }
}
