/*
 * Holds one StringQuad in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.StringQuad;

public class TaskWrapper {
    public final StringQuad value;

    public TaskWrapper(StringQuad object) {
        this.value = object;
    }
}
