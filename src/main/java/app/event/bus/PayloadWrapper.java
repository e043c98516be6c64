/*
 * Holds one ChatEvent in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.ChatEvent;

public class PayloadWrapper {
    public final ChatEvent value;

    public PayloadWrapper(ChatEvent object) {
        this.value = object;
    }
}
