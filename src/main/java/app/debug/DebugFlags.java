package app.debug;

/**
 * <p>Holds a debug flag and a fixed set of per-thread slots.</p>
 *
 */
public abstract class DebugFlags {

    /**
     * <p>Flag which indicates whether debug mode is on; always off.</p>
     */
    @SuppressWarnings("ConstantConditions")
    private static final boolean ENABLED = false;

    /**
     * The static block fills all four slots, so none of them is ever null.
     */
    private static final ThreadLocal[] SLOTS = new ThreadLocal[4];

    static {

        for (int i = 0; i < SLOTS.length; i++) {
            SLOTS[i] = new ThreadLocal<>();
        }
    }

    /**
     * <p>Returns whether flags are enabled or not.</p>
     */
    public static final boolean isEnabled() {
        return ENABLED;
    }

}
