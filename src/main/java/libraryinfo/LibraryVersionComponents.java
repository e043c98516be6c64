/*
 * Builds components that add LibraryVersion entries to a set. Each entry either has a fixed name
 * and version, or takes its version from the Android Context through a VersionExtractor when the
 * container builds it. The Context is a required dependency for that second kind.
 */
package libraryinfo;

import android.content.Context;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

public abstract class LibraryVersionComponents {

    public interface VersionExtractor {
        String extract(Object obj);
    }

    public static Component component(String libraryName, VersionExtractor extractor) {
        return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory(componentContainer -> createLibraryVersion(libraryName, extractor, componentContainer)).build();
    }

    private static LibraryVersion createLibraryVersion(String libraryName, VersionExtractor extractor, ComponentContainer componentContainer) {
        // extract receives the Context typed as Object. A null result makes LibraryVersionValue
        // throw NullPointerException, so the component fails to build.
        return LibraryVersion.create(libraryName, extractor.extract((Context) componentContainer.get(Context.class)));
    }

    public static Component libraryVersion(String libraryName, String version) {
        return Component.of(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }
}
