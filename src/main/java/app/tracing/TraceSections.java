/*
 * Static wrappers that open and close named platform Trace sections.
 */
package app.tracing;

import android.os.Trace;

public abstract class TraceSections {
    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
