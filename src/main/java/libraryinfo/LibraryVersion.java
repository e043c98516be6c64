package libraryinfo;

/**
 * Abstract name and version pair. create returns a LibraryVersionValue, which rejects null fields
 * and compares by value.
 */
abstract class LibraryVersion {
    public abstract String getLibraryName();

    public abstract String getVersion();

    static LibraryVersion create(String libraryName, String version) {
        return new LibraryVersionValue(libraryName, version);
    }
}
