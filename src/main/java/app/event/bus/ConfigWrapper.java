/*
 * Holds one ChatEvent in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.ChatEvent;

public class ConfigWrapper {
    public final ChatEvent value;

    public ConfigWrapper(ChatEvent object) {
        this.value = object;
    }
}
