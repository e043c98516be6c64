/*
 * Holds one ChatEvent in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.ChatEvent;

public class ReplyWrapper {
    public final ChatEvent value;

    public ReplyWrapper(ChatEvent object) {
        this.value = object;
    }
}
