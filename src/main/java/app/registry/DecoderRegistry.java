package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

/**
 * Holds the ordered list of registered {@link ResourceDecoder}s and provides thread-safe lookups.
 *
 * <p>Order is determined by {@link #add}/{@link #setOrder}. Lookups iterate over all buckets in
 * the current order and match every entry whose {@code dataClass} is assignable from the
 * requested class and whose {@code resourceClass} is assignable to the requested one.
 */
public class DecoderRegistry {
    /**
     * Bucket names in lookup order. The entries for each name live in entriesByName.
     */
    private final List keys = new ArrayList();
    private final Map entriesByName = new HashMap();

    /** Returns (creating if needed) the mutable bucket for {@code resourceClassName}. */
    private synchronized List getBucket(String resourceClassName) {
        // A name seen for the first time goes to the end of the lookup order.
        if (!this.keys.contains(resourceClassName)) {
            this.keys.add(resourceClassName);
        }
        List bucket = (List) this.entriesByName.get(resourceClassName);
        if (bucket == null) {
            bucket = new ArrayList();
            this.entriesByName.put(resourceClassName, bucket);
        }
        return bucket;
    }

    /**
     * Within a bucket, entries keep insertion order.
     */
    public synchronized void add(
            String resourceClassName, ResourceDecoder decoder, Class dataClass, Class resourceClass) {
        getBucket(resourceClassName).add(new DecoderEntry(dataClass, resourceClass, decoder));
    }

    /**
     * Result follows the bucket order, then insertion order inside each bucket. Returns a new list
     * each call, empty when nothing matches.
     */
    public synchronized List getDecoders(Class dataClass, Class resourceClass) {
        List result = new ArrayList();
        for (String key : (List<String>) this.keys) {
            List bucket = (List) this.entriesByName.get(key);
            // A name given to setOrder gets no bucket until something is added under it.
            if (bucket == null) {
                continue;
            }
            for (DecoderEntry entry : (List<DecoderEntry>) bucket) {
                if (entry.handles(dataClass, resourceClass)) {
                    result.add(entry.decoder);
                }
            }
        }
        return result;
    }

    /** Returns the distinct resource classes of all matching entries. */
    public synchronized List getDecodersUnique(Class dataClass, Class resourceClass) {
        List result = new ArrayList();
        for (String key : (List<String>) this.keys) {
            List bucket = (List) this.entriesByName.get(key);
            if (bucket == null) {
                continue;
            }
            for (DecoderEntry entry : (List<DecoderEntry>) bucket) {
                // Compares Class objects with equals, so each class appears once, in the order it
                // is first found.
                if (entry.handles(dataClass, resourceClass) && !result.contains(entry.resourceClass)) {
                    result.add(entry.resourceClass);
                }
            }
        }
        return result;
    }

    /** Moves the given names to the front. Names not in the list keep their relative order. */
    public synchronized void setOrder(List names) {
        // Example: keys [a, b, c] with setOrder([c, x]) become [c, x, a, b]. Names may come before
        // any bucket exists for them.
        List oldKeys = new ArrayList(this.keys);
        this.keys.clear();
        for (String key : (List<String>) names) {
            this.keys.add(key);
        }
        for (String oldKey : (List<String>) oldKeys) {
            if (!names.contains(oldKey)) {
                this.keys.add(oldKey);
            }
        }
    }

    /**
     * A registered (dataClass, resourceClass) pair with its decoder. The filter predicate is:
     * {@code this.dataClass.isAssignableFrom(requestedData) &&
     * requestedResource.isAssignableFrom(this.resourceClass)}.
     */
    private static class DecoderEntry {
        private final Class dataClass;
        final Class resourceClass;
        final ResourceDecoder decoder;

        public DecoderEntry(Class dataClass, Class resourceClass, ResourceDecoder decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }

        /**
         * The data side matches subclasses of the registered class, and the resource side matches
         * supertypes of it. An entry (InputStream, String) matches a request (FileInputStream,
         * Object).
         */
        public boolean handles(Class dataClass, Class resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
