/*
 * Holds -1 as the shared integer for a value not yet set.
 */
package app.util;

public abstract class DefaultValues {

    public static int UNSET_VALUE = -1;

}
