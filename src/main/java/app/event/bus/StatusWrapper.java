/*
 * Holds one ChatEvent in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.ChatEvent;

public class StatusWrapper {
    public final ChatEvent value;

    public StatusWrapper(ChatEvent object) {
        this.value = object;
    }
}
