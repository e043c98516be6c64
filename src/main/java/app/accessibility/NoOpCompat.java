/*
 * Holds one static method that does nothing when called.
 */
package app.accessibility;

public abstract class NoOpCompat
{
    public static void noOp() {}
}
