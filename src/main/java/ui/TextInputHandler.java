/*
 * Declares a LayoutProvider for a chat text editor. It is given a Context and its view, placed in
 * a FrameLayout, and builds and binds its text from a ChatRecord. Styles travel as two
 * SparseArrays, one of color lists and one of Triplet size entries, through the init, apply, save
 * and restore calls. Suggestions pass in and out as untyped ArrayList<Object> lists matched
 * against the current text.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import model.EntryItem;
import app.request.ChatRecord;

import java.util.ArrayList;
import java.util.List;

import datepicker.Triplet;

public interface TextInputHandler extends LayoutProvider {
    void onAttach(Context context);

    void onViewReady(View view, Context context);

    String buildInputText(Context context, Context splitText, ChatRecord chatRecord, EntryItem entryItem);

    void bindEditorState(Context context, ChatRecord chatRecord);

    void attachToFrame(boolean insert, Context context, FrameLayout iiEditor);

    boolean setEnabled(boolean chatEnabled);

    boolean hasFocus(Context context);

    int getLayoutId(Context context, AttributeSet attrs);

    int getMaxLength(Context context, int maxLength);

    int getTextColor(Context context, int textColor);

    int getTextSize(Context context, int textSize);

    void setInputType(Context context, int typeFlags);

    /**
     * Only applyStyles takes the linkify flag; the other three style calls share the same two
     * arrays without it.
     */
    void applyStyles(boolean linkify, Context context, SparseArray<List<String>> textColors, SparseArray<Triplet<Integer, Integer, Integer>> textSizes);

    void restoreStyles(Context context, SparseArray<List<String>> textColors, SparseArray<Triplet<Integer, Integer, Integer>> textSizes);

    void saveStyles(Context context, SparseArray<List<String>> textColors, SparseArray<Triplet<Integer, Integer, Integer>> textSizes);

    void initStyles(Context context, SparseArray<List<String>> textColors, SparseArray<Triplet<Integer, Integer, Integer>> textSizes);

    void setSpellCheck(boolean showSuggestions);

    boolean handleKeyPress(Context context, int keyCode, CharSequence text, int count, String languageCode);

    ArrayList<Object> buildSuggestions(ArrayList<Object> suggestions, CharSequence text, Context context, ChatRecord chatRecord);

    /**
     * updateSuggestions and updateAreaSuggestions take their CharSequence and String arguments in
     * opposite positions, so callers must follow the order of each signature.
     */
    void updateSuggestions(Context context, ArrayList<Object> filteredResults, CharSequence s, String s_after_delete);

    void clearSuggestions();

    ArrayList<Object> filterSuggestions(ArrayList<Object> suggestions, CharSequence s);

    void updateAreaSuggestions(Context context, ArrayList<Object> filteredResults, CharSequence s_after_delete, String s);

    void resetState();

    String getCurrentText();

    void clearInput();

    /** Drops the host and cached views and lists; the handler is not used again. */
    void release();
}
