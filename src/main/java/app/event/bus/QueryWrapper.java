/*
 * Holds one StringQuad in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.StringQuad;

public class QueryWrapper {
    public final StringQuad value;

    public QueryWrapper(StringQuad object) {
        this.value = object;
    }
}
