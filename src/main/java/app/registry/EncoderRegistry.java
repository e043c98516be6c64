package app.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

/**
 * Holds the ordered list of registered {@link Encoder}s and finds the first one that matches
 * a given model class. Thread-safe.
 */
public class EncoderRegistry {
    private final List entries = new ArrayList();

    /**
     * Appends to the list, so entries registered earlier take precedence in findEncoder.
     */
    public synchronized void register(Class dataClass, Encoder encoder) {
        entries.add(new EncoderEntry(dataClass, encoder));
    }

    /**
     * Returns the first entry whose class equals dataClass or is a supertype of it, so
     * registration order decides overlaps. Returns null when nothing matches.
     */
    public synchronized Encoder findEncoder(Class dataClass) {
        for (EncoderEntry entry : (List<EncoderEntry>) entries) {
            if (entry.handles(dataClass)) {
                return entry.encoder;
            }
        }
        return null;
    }

    /** A registered (modelClass → encoder) pair with a predicate. */
    private static final class EncoderEntry {
        private final Class dataClass;
        final Encoder encoder;

        EncoderEntry(Class dataClass, Encoder encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handles(Class modelClass) {
            return dataClass.isAssignableFrom(modelClass);
        }
    }
}
