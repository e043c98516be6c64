/*
 * Holds one ChatEvent in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.ChatEvent;

public class ActionWrapper {
    public final ChatEvent value;

    public ActionWrapper(ChatEvent object) {
        this.value = object;
    }
}
