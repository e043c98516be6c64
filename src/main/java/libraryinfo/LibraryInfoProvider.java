package libraryinfo;

/**
 * Single-method source of a combined library version string.
 */
public interface LibraryInfoProvider {
    String getVersionInfo();
}
