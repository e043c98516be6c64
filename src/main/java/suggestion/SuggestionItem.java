package suggestion;

/**
 * One word of the keyboard's suggestion strip. newWord marks the word as typed by the user (shown
 * first, and saved to the user dictionary when picked).
 */
public class SuggestionItem {
    public String text;
    private boolean newWord;

    public SuggestionItem() {
    }

    public SuggestionItem(String text) {
        this.text = text;
    }

    public SuggestionItem(boolean newWord, String text) {
        this.newWord = newWord;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isNewWord() {
        return newWord;
    }
}
