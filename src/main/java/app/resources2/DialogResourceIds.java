/*
 * Holds four int ids in public static final fields, set once in a static initializer when the
 * class is first used.
 */
package app.resources2;

/**
 * Abstract, so the class itself cannot be instantiated; callers read the static fields directly.
 */
public abstract class DialogResourceIds {

    public static final int dialogTitleId;
    public static final int dialogMessageId;
    public static final int dialogButtonId;
    public static final int dialogIconId;

    static {
        // Because these are assigned here rather than at declaration, they are not compile-time
        // constants: other classes read them at run time instead of inlining them, and they cannot
        // serve as switch case labels.
        dialogTitleId = 0x7f060034;
        dialogMessageId = 0x7f060080;
        dialogButtonId = 0x7f06036f;
        dialogIconId = 0x7f0603b2;
    }
}
