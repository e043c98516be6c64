/*
 * Immutable LibraryVersion whose name and version must both be non-null. It equals any
 * LibraryVersion with the same two strings and hashes both into one int.
 */
package libraryinfo;

final class LibraryVersionValue extends LibraryVersion {
    private final String libraryName;
    private final String version;

    LibraryVersionValue(String libraryName, String version) {
        // The name is checked first, so when both values are null the message is "Null
        // libraryName".
        if (libraryName != null) {
            this.libraryName = libraryName;
            if (version != null) {
                this.version = version;
                return;
            }
            throw new NullPointerException("Null version");
        }
        throw new NullPointerException("Null libraryName");
    }

    @Override
    public String getLibraryName() {
        return this.libraryName;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = true;
        if (o == this) {
            return true;
        }
        // Compares against the abstract type, so any LibraryVersion with an equal name and version
        // counts as equal, whatever its class.
        if (!(o instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion libraryVersion = (LibraryVersion) o;
        if (!(this.libraryName.equals(libraryVersion.getLibraryName()) && this.version.equals(libraryVersion.getVersion()))) {
            isEqual = false;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Mixes the name hash with 1000003 by XOR and multiply, then XORs in the version hash, so
        // swapping name and version usually changes the result. Int overflow simply wraps.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        // For example, name "a" and version "1" print as LibraryVersion{libraryName=a, version=1}.
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }
}
