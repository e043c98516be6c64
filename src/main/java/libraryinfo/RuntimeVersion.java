package libraryinfo;

import lang.Version;

public abstract class RuntimeVersion {
    public static String getRuntimeVersion() {
        try {
            // Returns null instead of failing when Version cannot be loaded.
            return Version.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
