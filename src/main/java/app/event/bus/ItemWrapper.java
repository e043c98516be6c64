/*
 * Holds one StringQuad in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.StringQuad;

public class ItemWrapper {
    public final StringQuad value;

    public ItemWrapper(StringQuad object) {
        this.value = object;
    }
}
