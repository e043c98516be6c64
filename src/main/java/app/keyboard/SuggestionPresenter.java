/*
 * Turns spell-checker results and two extra lists into SuggestionItem rows for a RecyclerView, and
 * passes a tapped row with text to the PageHost. setupList must run first so that an adapter
 * exists over the shared suggestions list. onSuggestions and onSentenceSuggestions both refill
 * that list in place and then redraw it, while clearSpellCheck empties it and hides the view. Only
 * the sentence path drops case-insensitive duplicates. Before any adapter exists, a refresh asks
 * the host to set up suggestions instead of redrawing.
 */
package app.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SuggestionsInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.host.PageHost;
import app.ui.list.TextItemAdapter;
import datepicker.KeyboardPopupHelper;
import suggestion.SuggestionItem;
import ui.SpellCheckHandler;
import device.DictionaryWord;

public class SuggestionPresenter extends SuggestionViewBase implements SpellCheckHandler {
    /**
     * Given to the adapter in setupAdapter; each callback empties and refills this list, creating
     * a new one only when it is null.
     */
    private ArrayList suggestions;
    private TextItemAdapter adapter;
    private PageHost listener;
    private RecyclerView recyclerView;

    public SuggestionPresenter(PageHost pageHost) {
        listener = pageHost;
        suggestions = new ArrayList();
    }

    private TextItemAdapter.OnTextItemClickListener createAdapterCallback() {
        return item -> {
            notifyItemSelected(item);
        };
    }

    private SuggestionItem toSuggestionItem(String text) {
        return text == null ? new SuggestionItem() : new SuggestionItem(text);
    }

    private SuggestionItem toSuggestionItemFromEntry(DictionaryWord word) {
        return word == null ? new SuggestionItem() : new SuggestionItem(word.word);
    }

    /**
     * Items built from null input carry null text, so they are never passed to the host.
     */
    private void notifyItemSelected(SuggestionItem item) {
        if (listener != null &&
                item != null &&
                item.text != null)
            listener.onSuggestionSelected(item);
    }

    private void setupAdapter(RecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
        adapter = new TextItemAdapter(suggestions, context, createAdapterCallback());
        recyclerView.setAdapter(adapter);
    }

    /**
     * With no adapter yet, the host's setUpSuggestions runs instead of a redraw; in both cases the
     * list, once set, is made visible.
     */
    private void refreshVisibility() {
        if (adapter == null) {
            if (listener != null)
                listener.setUpSuggestions();
        } else {
            adapter.notifyDataSetChanged();
        }

        if (recyclerView != null)
            recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuggestions(
            String highlighted, SuggestionsInfo[] infos,
            ArrayList otherSuggestions, ArrayList entries) {

        if (suggestions == null)
            suggestions = new ArrayList();
        else suggestions.clear();

        int c;

        // A one-character highlight is left out; a longer one always comes first, marked by the
        // true flag.
        if (highlighted != null && highlighted.length() > 1)
            suggestions.add(new SuggestionItem(true, highlighted));

        if (infos != null && infos.length > 0) {
            c = infos.length;
            for (int i = 0; i < c; i++) {
                final int scount = infos[i].getSuggestionsCount();
                for (int j = 0; j < scount; j++) {
                    String val = infos[i].getSuggestionAt(j);
                    if (val == null)
                        continue;
                    if (TextUtils.isEmpty(val.trim()))
                        continue;
                    // Spell-checker texts keep their order, and only null or whitespace-only texts
                    // are skipped; duplicates are not removed on this path.
                    suggestions.add(new SuggestionItem(infos[i].getSuggestionAt(j)));
                }
            }
        }

        int sz;

        // Extra sources only top up a short list, at most four items each.
        if (otherSuggestions != null && !otherSuggestions.isEmpty()) {
            // The size is checked once before adding, so the list can grow past four. For example,
            // three spell-checker items plus six extra strings give 3 + 4 = 7 items. A null string
            // still adds an empty item here.
            if (suggestions.isEmpty() || suggestions.size() <= 3) {
                sz = otherSuggestions.size();
                if (sz >= 4)
                    sz = 4;
                for (c = 0; c < sz; c++)
                    suggestions.add(toSuggestionItem(
                            (String) otherSuggestions.get(c)
                    ));
            }
        }

        // This check runs after the extra strings are added, so in the example above the list
        // already holds 7 items and no entries are added.
        if (entries != null && !entries.isEmpty()) {
            if (suggestions.isEmpty() || suggestions.size() <= 3) {
                sz = entries.size();
                if (sz >= 4)
                    sz = 4;

                for (c = 0; c < sz; c++) {
                    suggestions.add(toSuggestionItemFromEntry(
                            (DictionaryWord) entries.get(c)
                    ));
                }
            }
        }

        refreshVisibility();
    }

    @Override
    public void onSentenceSuggestions(
            String highlighted, SentenceSuggestionsInfo[] infos,
            ArrayList otherSuggestions, ArrayList entries
    ) {
        // Holds the lowercased, trimmed text of each item added in this call, so all three sources
        // share one duplicate filter. The highlighted item is not recorded, so an equal suggestion
        // can still follow it.
        final ArrayList<String> visited = new ArrayList<>();
        int c;

        if (suggestions == null)
            suggestions = new ArrayList();
        else suggestions.clear();

        if (highlighted != null && highlighted.length() > 1)
            suggestions.add(new SuggestionItem(true, highlighted));

        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {

                if (infos[i] == null)
                    continue;

                final int counti = infos[i].getSuggestionsCount();
                for (int j = 0; j < counti; j++) {

                    // Each sentence result holds one SuggestionsInfo per segment, and each of
                    // those holds its own list of candidate texts.
                    final int countj = infos[i].getSuggestionsInfoAt(j).getSuggestionsCount();
                    for (int k = 0; k < countj; k++) {
                        SuggestionItem item;
                        if (infos[i].getSuggestionsInfoAt(j) == null)
                            continue;
                        String val = infos[i].getSuggestionsInfoAt(j).getSuggestionAt(k);
                        if (val == null)
                            continue;

                        if (TextUtils.isEmpty(val.trim()))
                            continue;

                        item = new SuggestionItem(infos[i].getSuggestionsInfoAt(j).getSuggestionAt(k));
                        // The check and the stored key are both trimmed, so a text with outer
                        // spaces matches a later trimmed copy of it.
                        boolean hasItem = visited.contains(item.text.toLowerCase().trim());

                        // For example, "The" is added and stored as "the"; a later "the " trims to
                        // the same key and is skipped.
                        if (!hasItem) {
                            suggestions.add(item);
                            visited.add(item.getText().toLowerCase().trim());
                        }
                    }
                }
            }
        }

        int sz;

        if (otherSuggestions != null && !otherSuggestions.isEmpty()) {
            if (suggestions.isEmpty() || suggestions.size() <= 3) {
                sz = otherSuggestions.size();
                if (sz >= 4)
                    sz = 4;

                for (c = 0; c < sz; c++) {
                    final SuggestionItem item = toSuggestionItem((String) otherSuggestions.get(c));
                    // A null string from otherSuggestions gives an item with null text, which
                    // is skipped here.
                    boolean hasValue = item.text == null || visited.contains(item.text.toLowerCase().trim());
                    if (!hasValue) {
                        suggestions.add(item);
                        visited.add(item.getText().toLowerCase().trim());
                    }
                }
            }
        }

        if (entries != null && !entries.isEmpty()) {
            if (suggestions.isEmpty() || suggestions.size() <= 3) {
                sz = entries.size();
                if (sz >= 4)
                    sz = 4;

                for (c = 0; c < sz; c++) {
                    SuggestionItem item = toSuggestionItemFromEntry((DictionaryWord) entries.get(c));
                    // Entries with a null word are dropped here, as are words already taken from
                    // the other sources.
                    boolean hasValue = item.text == null || visited.contains(item.text.toLowerCase().trim());
                    if (!hasValue) {
                        suggestions.add(item);
                        visited.add(item.getText().toLowerCase().trim());
                    }
                }
            }
        }

        refreshVisibility();
    }

    @Override
    public void clearSpellCheck() {
        // The shared list is emptied rather than set to null, so later callbacks reuse it.
        if (suggestions != null) {
            suggestions.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        if (recyclerView != null)
            recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void setupList(Context context, RecyclerView call) {
        // This must run before the first callback, or refreshVisibility sees no adapter and falls
        // back to the host.
        call.setLayoutManager(KeyboardPopupHelper.createLayoutManager(context, 0));
        setupAdapter(call, context);
    }
}
