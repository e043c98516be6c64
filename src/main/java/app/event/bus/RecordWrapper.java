/*
 * Holds one ParkedRequest in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.ParkedRequest;

public class RecordWrapper {
    public final ParkedRequest value;

    public RecordWrapper(ParkedRequest object) {
        this.value = object;
    }
}
