/*
 * Callback for chat events, tagged by type and subtype, with a JSON payload.
 */
package app.callback;

import org.json.JSONObject;

public interface ChatEventListener {
    void onChatEvent(String type, String subType, JSONObject jsonObject);
}
