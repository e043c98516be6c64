/*
 * Holds one RoomStatusEvent in a final public field set at construction.
 */
package app.event.bus;

import app.events.RoomStatusEvent;

public class ListWrapper {
    public final RoomStatusEvent value;

    public ListWrapper(RoomStatusEvent object) {
        this.value = object;
    }
}
