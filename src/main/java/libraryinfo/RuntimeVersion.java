package libraryinfo;

import kotlin.KotlinVersion;

public abstract class RuntimeVersion {
    public static String getRuntimeVersion() {
        try {
            // Returns null instead of failing when KotlinVersion cannot be loaded.
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
