/*
 * Turns a group event chat item into a readable sentence: who created the group, who added or
 * removed which members, or who renamed it. bind parses the item's JSON metadata, picks a builder
 * by its eventType and shows the result in the single text view. The builders read the context and
 * senderMap fields that bind sets first, and they map user ids to first and last names through
 * senderMap. A builder returns null when a name it needs is not in the map, and bind then shows
 * the item's own trimmed message text instead.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

public class GroupEventViewHolder extends RecyclerView.ViewHolder {

    /**
     * Raw map from user id to ItemDetails, set by bind, so every lookup is cast to ItemDetails.
     */
    HashMap senderMap;
    /**
     * The stored user id, captured in bind; a member equal to it prints as You.
     */
    String currentUserId;
    private Context context;
    private final TextView textView;

    public GroupEventViewHolder(View itemView, boolean isBubbleView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.custom_message);
    }

    /*
       Returns message demonstrating users who are added to group:
       1. 'ABC has added XYZ.'
       2. 'You have added XYZ.'
       3. 'You have added XYZ, X, Y.'
    * */
    private String buildAddedMembersText(String createdByUserId, JSONArray jsonArray) {
        // add members
        StringBuilder formattedString;
        // Passing the JSONArray's string form through Gson gives a list of user ids that the
        // branches below can remove from and reorder.
        Type listType = new TypeToken<List<String>>() {}.getType();
        ArrayList<String> members = new Gson().fromJson(String.valueOf(jsonArray), listType);

        // When the stored user made the change, the sentence starts with You and the creator's own
        // id is dropped, so they are not named twice.
        if (createdByUserId.equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
            formattedString = new StringBuilder("You have added ");
            members.remove(createdByUserId);
        } else if (senderMap.get(createdByUserId) != null) {
            String userName = ((ItemDetails) senderMap.get(createdByUserId)).getFirstName() + " " +
                    ((ItemDetails) senderMap.get(createdByUserId)).getLastName();
            formattedString = new StringBuilder(userName + " has added ");
            // Moves the stored user's id to the front so You is listed first: with u1 as the
            // stored user, [u2, u1, u3] becomes [u1, u2, u3].
            if (members.contains(AppPreferences2.getInstance(context).getUserId())) {
                members.remove(AppPreferences2.getInstance(context).getUserId());
                members.add(0, AppPreferences2.getInstance(context).getUserId());
            }
        } else {
            // An unknown creator gives null, so bind shows the raw message.
            return null;
        }

        for (String member : members) {
            if (member.equals(currentUserId)) {
                formattedString.append("You, ");
            } else {
                ItemDetails itemDetails = (ItemDetails) senderMap.get(member);
                if (itemDetails != null) {
                    formattedString.append(itemDetails.getFirstName());
                    formattedString.append(" ");
                    formattedString.append(itemDetails.getLastName());
                    formattedString.append(",");
                    formattedString.append(" ");
                } else {
                    // One unknown member discards the whole sentence rather than leaving a gap.
                    return null;
                }
            }
        }

        // Trimming drops the trailing space, and the last character, the comma after the final
        // member, becomes a full stop: "You have added Ann Lee, Bo Kim, " ends as "You have added
        // Ann Lee, Bo Kim.".
        formattedString = new StringBuilder(formattedString.toString().trim());
        if (formattedString.length() > 1) {
            formattedString = new StringBuilder(formattedString.substring(0, formattedString.length() - 1) + ".");
        }
        return formattedString.toString();
    }

    private String buildCreatedGroupText(String createdByUserId, String groupName) {
        String formattedString;
        // group created
        if (createdByUserId.equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
            formattedString = "You created the group " + groupName + ".";
        } else if (senderMap.get(createdByUserId) != null) {
            String userName = ((ItemDetails) senderMap.get(createdByUserId)).getFirstName() + " " +
                    ((ItemDetails) senderMap.get(createdByUserId)).getLastName();
            formattedString = userName + " has created the chat group " + groupName + ".";
        } else {
            return null;
        }
        return formattedString;
    }

    /**
     * Uses You for the stored user, otherwise the updater's name from senderMap; only this builder
     * null-checks senderMap itself.
     */
    private String buildNameUpdateText(String updatedUserId, String updatedGroupName) {
        String userName = "";
        if (updatedUserId.equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
            userName = "You";
        } else if (senderMap != null && senderMap.get(updatedUserId) != null) {
            userName = ((ItemDetails) senderMap.get(updatedUserId)).getFirstName() + " " +
                    ((ItemDetails) senderMap.get(updatedUserId)).getLastName();
        } else {
            return null;
        }
        // An unknown updater yields null, so the caller shows the raw message instead.
        return userName + " updated the group name to " + updatedGroupName + ".";
    }

    /**
     * Built like the added-members text, except that the loop looks each member up in senderMap
     * first and only then checks for the stored user.
     */
    private String buildRemovedMembersText(String createdByUserId, JSONArray jsonArray, ChatItem chatItem) {
        // remove members
        StringBuilder formattedString;
        Type listType = new TypeToken<List<String>>() {}.getType();
        ArrayList<String> members = new Gson().fromJson(String.valueOf(jsonArray), listType);

        if (createdByUserId.equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
            formattedString = new StringBuilder("You have removed ");
            members.remove(createdByUserId);
        } else {
            String userName;
            // A null senderMap or a missing entry throws inside this block; catching it returns
            // null, so bind falls back to the raw message.
            try {
                userName = ((ItemDetails) senderMap.get(createdByUserId)).getFirstName() + " " +
                        ((ItemDetails) senderMap.get(createdByUserId)).getLastName();
            } catch (NullPointerException e) {
                return null;
            }
            formattedString = new StringBuilder(userName + " has removed ");
            if (members.contains(AppPreferences2.getInstance(context).getUserId())) {
                members.remove(AppPreferences2.getInstance(context).getUserId());
                members.add(0, AppPreferences2.getInstance(context).getUserId());
            }
        }

        for (String member : members) {
            ItemDetails itemDetails = (ItemDetails) senderMap.get(member);
            if (itemDetails != null) {
                formattedString.append(itemDetails.getFirstName());
                formattedString.append(" ");
                formattedString.append(itemDetails.getLastName());
                formattedString.append(",");
                formattedString.append(" ");
            } else if (AppPreferences2.getInstance(context).getUserId().equalsIgnoreCase(member)) {
                formattedString.append("You, ");
            } else {
                return null;
            }
        }

        formattedString = new StringBuilder(formattedString.toString().trim());
        // Turns the trailing comma into a full stop without a length check; the prefix always
        // leaves text here.
        formattedString = new StringBuilder(formattedString.substring(0, formattedString.length() - 1) + ".");
        return formattedString.toString();
    }

    /**
     * context, senderMap and currentUserId must be set before the switch, because the builders
     * read these fields rather than taking them as parameters.
     */
    public void bind(Context context, ChatItem chatItem, HashMap senderMap) {
        this.context = context;
        this.senderMap = senderMap;
        currentUserId = AppPreferences2.getInstance(context).getUserId();
        // Default text, kept when eventType matches no case.
        String messageText = chatItem.getChatMsg().trim();
        JSONObject metaDataJsonObject;
        String eventType;
        String createdByUserId;

        try {
            // Unparsable metadata or a missing key throws JSONException before any assignment, so
            // messageText keeps its raw default.
            metaDataJsonObject = new JSONObject(chatItem.getChatMetadata());
            eventType = metaDataJsonObject.getString("eventType");

            switch (eventType) {
                case "groupCreate":
                    messageText = buildCreatedGroupText(metaDataJsonObject.getString("createdUserId"), metaDataJsonObject.getString("groupName"));
                    break;
                case "groupMembersAdded":
                    // Added and removed events fall back to the item's origin user when the
                    // metadata names no creator; groupCreate has no such fallback.
                    createdByUserId = metaDataJsonObject.has("createdUserId") ?
                            metaDataJsonObject.getString("createdUserId") : chatItem.getOriginUserId();
                    messageText = buildAddedMembersText(createdByUserId, metaDataJsonObject.getJSONArray("addedMembers"));
                    break;
                case "groupMembersRemoved":
                    createdByUserId = metaDataJsonObject.has("createdUserId") ?
                            metaDataJsonObject.getString("createdUserId") : chatItem.getOriginUserId();
                    messageText = buildRemovedMembersText(createdByUserId, metaDataJsonObject.getJSONArray("removedMembers"), chatItem);
                    break;
                case "groupNameUpdate":
                    createdByUserId = metaDataJsonObject.has("updatedUserId") ?
                            metaDataJsonObject.getString("updatedUserId") : chatItem.getOriginUserId();
                    messageText = buildNameUpdateText(createdByUserId, metaDataJsonObject.getString("newGroupName"));
                    break;
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }

        // A builder's null result, caused by an unknown user, is replaced by the raw message.
        if (messageText == null) {
            messageText = chatItem.getChatMsg().trim();
        }
        textView.setText(messageText);
    }


}
