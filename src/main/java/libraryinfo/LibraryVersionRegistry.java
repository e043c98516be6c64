/*
 * Process-wide holder of a set of library versions, created lazily on first getInstance and shared
 * by every caller.
 */
package libraryinfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryVersionRegistry {
    private static volatile LibraryVersionRegistry instance = null;
    private final Set libraries = new HashSet();

    LibraryVersionRegistry() {
    }

    public static LibraryVersionRegistry getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating one. Because the field is volatile,
        // the published instance is visible to all threads.
        if (instance == null) {
            synchronized (LibraryVersionRegistry.class) {
                if (instance == null) {
                    instance = new LibraryVersionRegistry();
                }
            }
        }
        return instance;
    }

    Set getLibraries() {
        Set unmodifiableSet;
        synchronized (this.libraries) {
            // Returns a read-only view, not a copy, so it reflects later changes to the backing
            // set, and iterating it is not covered by this lock.
            unmodifiableSet = Collections.unmodifiableSet(this.libraries);
        }
        return unmodifiableSet;
    }
}
