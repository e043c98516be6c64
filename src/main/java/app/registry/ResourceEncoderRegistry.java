package app.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

/**
 * Holds the ordered list of registered {@link ResourceEncoder}s and finds the first one that
 * matches a given resource class. Thread-safe.
 */
public class ResourceEncoderRegistry {
    private final List entries = new ArrayList();

    /**
     * Appends to the list, so entries registered earlier take precedence in findEncoder.
     */
    public synchronized void register(Class dataClass, ResourceEncoder encoder) {
        this.entries.add(new EncoderEntry(dataClass, encoder));
    }

    /**
     * Returns the first entry whose class equals dataClass or is a supertype of it. Returns null
     * when none match.
     */
    public synchronized ResourceEncoder findEncoder(Class dataClass) {
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            EncoderEntry entry = (EncoderEntry) this.entries.get(i);
            if (entry.handles(dataClass)) {
                return entry.encoder;
            }
        }
        return null;
    }

    /** A registered (resourceClass → encoder) pair with a predicate. */
    private static final class EncoderEntry {
        private final Class dataClass;
        final ResourceEncoder encoder;

        EncoderEntry(Class dataClass, ResourceEncoder encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handles(Class resourceClass) {
            return this.dataClass.isAssignableFrom(resourceClass);
        }
    }
}
