package app.http2;

import java.util.Arrays;

/**
 * Holds up to 10 settings, with ids 0 to 9. Bit i of flags records whether values[i] has been set.
 * For example, set(4, 100) sets bit 16, and size() then counts 1.
 */
public final class Settings2 {
    private int flags;
    private final int[] values = new int[10];

    /** Resets to unset for all flags and all values. */
    void reset() {
        flags = 0;
        Arrays.fill(values, 0);
    }

    int get(int id) {
        // Not range-checked, so an id outside 0 to 9 throws. An unset id returns 0, which looks
        // the same as a stored 0; use isSet to tell them apart.
        return values[id];
    }

    int getValue1OrMinus1() {
        return isSet(1) ? values[1] : -1;
    }

    int getValue7OrMax() {
        return isSet(7) ? values[7] : 65535;
    }

    int getValue4OrDefault(int defaultValue) {
        return isSet(4) ? values[4] : defaultValue;
    }

    int getValue5OrDefault(int defaultValue) {
        // Same test as isSet(5).
        return (flags & (1 << 5)) != 0 ? values[5] : defaultValue;
    }

    boolean isSet(int id) {
        int bit = 1 << id;
        return (flags & bit) != 0;
    }

    /** Copies every value that is set in the given settings. */
    void merge(final Settings2 settings) {
        for (int i = 0; i < 10; i++) {
            // Unset entries are skipped, so values already held here are only overwritten by ones
            // the other side actually set.
            if (!settings.isSet(i)) continue;
            set(i, settings.get(i));
        }
    }

    Settings2 set(int id, int value) {
        // Out-of-range ids leave both flags and values unchanged.
        if (id < 0 || id >= values.length) {
            return this; // Discard unknown settings.
        }

        int bit = 1 << id;
        flags |= bit;
        values[id] = value;
        return this;
    }

    /** Returns the number of values present. */
    int size() {
        return Integer.bitCount(flags);
    }
}
