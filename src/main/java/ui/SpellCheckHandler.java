/*
 * Declares a LayoutProvider that takes spell-checker results tagged with a session id, both
 * per-word SuggestionsInfo and per-sentence SentenceSuggestionsInfo arrays. It shows them in a
 * RecyclerView prepared by setupList and clears them on request.
 */
package ui;

import android.content.Context;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SuggestionsInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public interface SpellCheckHandler extends LayoutProvider {
    void onSuggestions(String sessionId, SuggestionsInfo[] suggestionsInfos, ArrayList suggestions, ArrayList attributes);

    void onSentenceSuggestions(String sessionId, SentenceSuggestionsInfo[] results, ArrayList suggestions, ArrayList sentences);

    void setupList(Context context, RecyclerView recyclerView);

    void clearSpellCheck();
}
