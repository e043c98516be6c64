/*
 * Holds one StringQuad in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.StringQuad;

public class FilterWrapper {
    public final StringQuad value;

    public FilterWrapper(StringQuad object) {
        this.value = object;
    }
}
