/*
 * Callback contract for suggestions: preparing the list and receiving a selected SuggestionItem.
 */
package app.ui.host;

import suggestion.SuggestionItem;

public interface PageHost {

    void onSuggestionSelected(SuggestionItem item);

    void setUpSuggestions();
}
