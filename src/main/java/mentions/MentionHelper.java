package mentions;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Watches an EditText for "@" mentions. While the word at the cursor starts with "@" (and is no
 * longer than the limit) the query listener gets the text after the "@" and the visibility
 * listener is told to show the suggestions; otherwise it is told to hide them. insertMention puts
 * the chosen mention in place of that word, highlighted, and getMentions lists the mentions still
 * in the text.
 */
public class MentionHelper {

    /** Receives the text typed after "@". */
    public interface QueryListener {
        void onQueryReceived(String query);
    }

    /** Told whether the mention suggestions should be shown. */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean show);
    }

    private final EditText editText;
    private final int highlightColor;
    private final int limit;
    private final QueryListener queryListener;
    private final VisibilityListener visibilityListener;
    private final List<Mention> mentions = new ArrayList<>();
    private boolean inserting;

    private MentionHelper(Builder builder) {
        this.editText = builder.editText;
        this.highlightColor = builder.highlightColor;
        this.limit = builder.limit;
        this.queryListener = builder.queryListener;
        this.visibilityListener = builder.visibilityListener;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!inserting) {
                    onTextEdited(s);
                }
            }
        });
    }

    /** Start index of the "@word" that ends at the cursor, or -1 when the cursor is not in one. */
    private int queryStart(CharSequence text, int cursor) {
        if (cursor < 0 || cursor > text.length()) {
            return -1;
        }
        int i = cursor - 1;
        while (i >= 0 && !Character.isWhitespace(text.charAt(i))) {
            if (text.charAt(i) == '@') {
                return i;
            }
            i--;
        }
        return -1;
    }

    private void onTextEdited(Editable text) {
        dropRemovedMentions(text.toString());
        int cursor = editText.getSelectionStart();
        int start = queryStart(text, cursor);
        if (start >= 0 && cursor - start - 1 <= limit) {
            if (queryListener != null) {
                queryListener.onQueryReceived(text.subSequence(start + 1, cursor).toString());
            }
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        } else if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }

    private void dropRemovedMentions(String text) {
        Iterator<Mention> iterator = mentions.iterator();
        while (iterator.hasNext()) {
            Mention mention = iterator.next();
            if (mention.getText() == null || !text.contains(mention.getText())) {
                iterator.remove();
            }
        }
    }

    /**
     * Replaces the "@query" at the cursor (or inserts at the cursor when there is none) with the
     * mention's text and a space, and highlights it.
     */
    public void insertMention(Mention mention) {
        if (mention == null || mention.getText() == null) {
            return;
        }
        Editable text = editText.getText();
        int cursor = Math.max(editText.getSelectionStart(), 0);
        int start = queryStart(text, cursor);
        if (start < 0) {
            start = cursor;
        }
        String insert = mention.getText() + " ";
        inserting = true;
        text.replace(start, cursor, insert);
        text.setSpan(new ForegroundColorSpan(highlightColor), start, start + mention.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        inserting = false;
        editText.setSelection(Math.min(start + insert.length(), text.length()));
        mention.setOffset(start);
        mentions.add(mention);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }

    public void insertMention(String mentionText) {
        insertMention(new Mention(mentionText));
    }

    /** The inserted mentions that are still in the text. */
    public List<Mention> getMentions() {
        dropRemovedMentions(editText.getText().toString());
        return new ArrayList<>(mentions);
    }

    public List<Mention> getSelectedMentions() {
        return getMentions();
    }

    public static class Builder {
        private final EditText editText;
        private int highlightColor = Color.BLUE;
        private int limit = Integer.MAX_VALUE;
        private QueryListener queryListener;
        private VisibilityListener visibilityListener;
        private final Context context;

        public Builder(Context context, EditText editText) {
            this.context = context;
            this.editText = editText;
        }

        /** Highlight colour of inserted mentions, as a colour resource id. */
        public Builder setHighlightColor(int colorRes) {
            this.highlightColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setColor(int colorRes) {
            return setHighlightColor(colorRes);
        }

        /** Longest query, in characters after the "@", that is still reported. */
        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setQueryListener(QueryListener listener) {
            this.queryListener = listener;
            return this;
        }

        public Builder setOnQueryListener(QueryListener listener) {
            return setQueryListener(listener);
        }

        public Builder setOnMentionListener(QueryListener listener) {
            return setQueryListener(listener);
        }

        public Builder setVisibilityListener(VisibilityListener listener) {
            this.visibilityListener = listener;
            return this;
        }

        public Builder setOnVisibilityListener(VisibilityListener listener) {
            return setVisibilityListener(listener);
        }

        public Builder setOnToggleListener(VisibilityListener listener) {
            return setVisibilityListener(listener);
        }

        public MentionHelper build() {
            return new MentionHelper(this);
        }
    }
}
