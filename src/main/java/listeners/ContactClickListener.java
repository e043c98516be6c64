package listeners;

import chatlist.ChatContact;

/**
 * Receives the taps on a chat-list row. The action names what was tapped: "open_contact",
 * "open_group", "user_profile", "open_map", or "item_check" when rows are being selected.
 */
public interface ContactClickListener {
    void onContactClick(String action, ChatContact contact, int position);
}
