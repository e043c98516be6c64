/*
 * Builds one version string of the form name/version name/version from two sources. The first is
 * the LibraryVersion set that the component container supplies, which is formatted once at
 * construction. The second is the shared LibraryVersionRegistry, which is formatted again on every
 * getVersionInfo call. component() registers a factory that pulls both sources in.
 */
package libraryinfo;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class LibraryInfoComponent implements LibraryInfoProvider {
    private final String libraryVersions;
    private final LibraryVersionRegistry registry;

    LibraryInfoComponent(Set libraries, LibraryVersionRegistry registry) {
        this.libraryVersions = formatLibraries(libraries);
        this.registry = registry;
    }

    public static Component component() {
        return Component.builder(LibraryInfoProvider.class).add(Dependency.setOf(LibraryVersion.class)).factory(componentContainer -> create(componentContainer)).build();
    }

    private static LibraryInfoProvider create(ComponentContainer componentContainer) {
        return new LibraryInfoComponent(componentContainer.setOf(LibraryVersion.class), LibraryVersionRegistry.getInstance());
    }

    /**
     * Joins entries as name/version, separated by single spaces with no trailing space; for
     * example, entries (a,1) and (b,2) give "a/1 b/2", in the set's iteration order. An empty set
     * gives the empty string.
     */
    private static String formatLibraries(Set<LibraryVersion> libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iterator = libraries.iterator();
        while (iterator.hasNext()) {
            LibraryVersion next = iterator.next();
            sb.append(next.getLibraryName());
            sb.append('/').append(next.getVersion());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getVersionInfo() {
        // The registry part is appended after one space only when the registry is non-empty, so an
        // empty registry adds no stray space.
        return this.registry.getLibraries().isEmpty() ? this.libraryVersions : this.libraryVersions + " " + formatLibraries(this.registry.getLibraries());
    }
}
