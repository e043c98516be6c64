/*
 * Holds one StringQuad in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.StringQuad;

public class JobWrapper {
    public final StringQuad value;

    public JobWrapper(StringQuad object) {
        this.value = object;
    }
}
