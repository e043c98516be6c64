/*
 * Holds one shared value, 1 << 26 (67108864), for offsetting transaction codes.
 */
package app.ipc;

public abstract class BinderConstants {
    public static final int CUSTOM_TRANSACTION_OFFSET = (1 << 26);
}
