package listeners;

import mentions.MentionItem;

/**
 * Receives what the user does on a row of the mentions lists ("open_chat", "long_press", ...),
 * with the row's mention and position.
 */
public interface MentionActionListener {
    void onAction(String action, MentionItem item, int position);
}
