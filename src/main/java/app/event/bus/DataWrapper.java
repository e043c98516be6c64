/*
 * Holds one ParkedRequest in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.ParkedRequest;

public class DataWrapper {
    public final ParkedRequest value;

    public DataWrapper(ParkedRequest object) {
        this.value = object;
    }
}
