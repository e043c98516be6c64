/*
 * Holds one static method that does nothing when called.
 */
package app.accessibility;

public abstract class NoOpHelper
{
    public static void noOp() {}
}
