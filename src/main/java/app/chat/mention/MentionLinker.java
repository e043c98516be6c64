/*
 * Turns a chat message with encoded mentions into styled, clickable text. A first pass over the
 * tag array replaces each user's placeholder, which wraps the user id between fixed markers, with
 * "@" and the user's name. A second pass finds the first occurrence of each "@name" in the
 * rewritten text and attaches a ClickableSpan drawn in colorText without underline. An entry
 * missing "name" or "userid" makes getString throw a JSONException, which reaches the caller.
 */
package app.chat.mention;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listener.ChatActionListener;
import app.util.AppLog;

public abstract class MentionLinker {
    public static SpannableStringBuilder buildMentionText(Context context, String mainStr, JSONArray arrTagItems, int colorText, final ChatActionListener listener) throws JSONException {
        for (int i = 0; i < arrTagItems.length(); i++) {
            JSONObject obj = arrTagItems.getJSONObject(i);
            String userName = obj.getString("name");
            String userID = obj.getString("userid");
            // Entries with an empty name or id stay encoded. For example, with name "Ann" and
            // userid "42", "hi @(~!*$42$*!~)" becomes "hi @Ann".
            if (!userName.isEmpty() && !userID.isEmpty() && mainStr.contains("@(~!*$")) {
                mainStr = mainStr.replace("@(~!*$" + userID + "$*!~)", "@" + userName);
            }
        }

        // Make the first "@name" of each tagged user clickable, reporting its user id and name to the listener.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mainStr);
        for (int i = 0; i < arrTagItems.length(); i++) {
            JSONObject obj = arrTagItems.getJSONObject(i);
            final String name = "@" + obj.getString("name");
            final String userid = obj.getString("userid");
            // Skips entries with an empty name, because name always starts with "@".
            if (name.length() > 1) {
                // For "hi @Ann", indexOf gives 3 and endIndex gives 7. If the name is absent,
                // indexOf returns -1, setSpan throws below, and that entry gets no span.
                int indexOfName = mainStr.indexOf(name);// position dans chaine message

                int endIndex = name.length() + indexOfName;
                ClickableSpan span1 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null)
                            listener.onActionRequested(userid, name);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(colorText);
                    }
                };

                try {
                    spannableStringBuilder.setSpan(span1, indexOfName, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
        return spannableStringBuilder;
    }
}
