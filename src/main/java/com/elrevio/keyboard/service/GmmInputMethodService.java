/*
 * An Android soft keyboard service that sends key presses, deletions and suggestion picks to one
 * of two places. In direct mode they go to the host field through the current InputConnection; in
 * input modes 1 and 2 they go to a local StringBuilder buffer shown in the keyboard view's own
 * EditText. The keyboard view calls back through the listener methods, and most of these branch on
 * inputMode, which the view sets through setModeIndicator. Suggestions for the word being typed
 * come from three sources: a prefix filter over a word-frequency list loaded at onCreate, a prefix
 * query of the system user dictionary, and an English spell-checker session whose callbacks pass
 * all three to the view's suggestions presenter. When the input view starts and the stored login
 * status is true, the service registers a broadcast receiver and sends initialize and connect
 * events to the chat service; pressing Back or destroying the service sends the disconnect event.
 */
package com.elrevio.keyboard.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.EditText;

import com.elrevio.keyboard.view.GmmKeyboardView;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.chat.sync.EventReceiver;

import app.request.ChatRecord;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.resources2.LayoutIds;

import app.provider.DirectoryCache;

import app.util.AppLog;
import app.util.ChatTextUtils;

import device.DictionaryWord;

/**
 * Serves as the keyboard view's listener and as the spell checker's callback target, so both paths
 * feed results into the same fields.
 */
public class GmmInputMethodService extends InputMethodService implements GmmKeyboardView.KeyboardListener, SpellCheckerSession.SpellCheckerSessionListener {

    /**
     * Created in onCreateInputView, so it is null before the first input view exists; most
     * callbacks check for that.
     */
    private GmmKeyboardView keyboardView;
    /**
     * Reset in onCreateInputView and onClearInput, and replaced entirely by updateDisplayedText.
     */
    private StringBuilder composingText;
    /**
     * A null value makes every buffer edit return without changing anything; showBuffer fetches it
     * again from the view on each call.
     */
    private EditText editText;
    private SpellCheckerSession spellCheckerSession;
    private EventReceiver messageReceiver;

    /**
     * The most recent spell-checker result, stored only while the view exists; commitTypedText
     * takes its first suggestion when a space is typed.
     */
    SentenceSuggestionsInfo[] sentenceSuggestions;
    /**
     * Stays null if reading the resource fails, and filterDictionaryWords then returns no matches.
     */
    private ArrayList dictionaryWords;
    private ArrayList userDictionaryWords;
    /**
     * Cleared at the start of every filter, so it only holds matches for the latest prefix.
     */
    private ArrayList matchedDictionaryWords;

    /**
     * Holds the word being typed or the last committed text; onPhraseInserted deletes this many
     * trimmed characters before inserting a phrase.
     */
    private String lastWord;
    private int lastCursor;
    // 1 = compact mode, 2 = buffered mode, anything else = direct input
    private int inputMode;

    /**
     * Finds the raw resource by name at runtime, so the identifier is resolved from the packaged
     * resources rather than a generated constant.
     */
    private void loadDictionary() {
        InputStream dictStream = getResources().openRawResource(getResources().getIdentifier("sample_english", "raw", getPackageName()));
        try {
            dictionaryWords = ChatTextUtils.readWordFrequencies(dictStream);
        } catch (Exception e) {
            // A parse failure is only logged, so typing keeps working without dictionary matches.
            AppLog.logException(e);
        }
    }


    /**
     * Posting the call puts initChatManager after the current onStartInputView call instead of
     * running it inline.
     */
    private void scheduleInit() {
        // Use a Handler to ensure the initialization runs on the Main Thread
        new Handler(Looper.getMainLooper()).post(this::initChatManager);
    }

    /**
     * Deletes the character before the EditText's cursor, not the one at the end of the buffer.
     * For example, with buffer "cart" and the cursor at 2, it removes index 1 to give "crt" with
     * the cursor at 1. It returns early on an empty buffer, no EditText, or a cursor at 0.
     */
    private void deleteLastCharInBuffer() {
        if(composingText == null || TextUtils.isEmpty(composingText)) {
            return;
        }

        if(editText == null) {
            return;
        }

        int selectionStartIndex = editText.getSelectionStart();
        if(selectionStartIndex <= 0) {
            return;
        }

        composingText = composingText.delete(selectionStartIndex-1, selectionStartIndex);
        // Redraws the EditText and puts the cursor where the removed character was.
        showBuffer((selectionStartIndex-1));
    }

    /**
     * With nothing selected, removes one character before the cursor; with a selection, committing
     * empty text replaces the selection, so the selection is what gets deleted.
     */
    private void deleteCharFromInput() {
        InputConnection icConnection = getCurrentInputConnection();

        if(icConnection == null) {
            return;
        }

        CharSequence selectedText = icConnection.getSelectedText(0);
        if(TextUtils.isEmpty(selectedText)) {
            icConnection.deleteSurroundingText(1,0);
        } else {
            icConnection.commitText("",1);
        }
    }

    /**
     * Swaps the final buffer character for the given text, whatever the cursor position. For
     * example, "ab" with "c" gives "ac". On an empty buffer, deleteCharAt throws; the error is
     * logged and the text is just appended.
     */
    private void replaceLastCharInBuffer(CharSequence charSequence) {
        if (editText == null) {
            return;
        }

        try{
            composingText.deleteCharAt(composingText.length()-1);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        composingText.append(charSequence);
        // Moves the cursor to the end of the new buffer.
        showBuffer(composingText.length());
    }

    /**
     * Removes the character before the cursor and commits the replacement in its place.
     */
    private void replaceLastCharInInput(CharSequence charSequence) {
        InputConnection icConnection = getCurrentInputConnection();

        if(icConnection == null || charSequence == null) {
            return;
        }

        icConnection.deleteSurroundingText(1,0);
        icConnection.commitText(charSequence,1);
    }

    /**
     * Always appends at the end of the buffer, not at the EditText cursor.
     */
    private void appendToBuffer(CharSequence charSequence) {
        if (editText == null) {
            return;
        }

        composingText.append(charSequence);
        showBuffer(composingText.length());
    }

    /**
     * Commits typed text in direct mode. A space can autocorrect only when the subtype's string
     * form equals "en" (ignoring case), so a value such as "en_US" does not match. In that case,
     * if lastWord is "teh" and the spell checker's first suggestion is "the", onPhraseInserted
     * deletes the 3 characters and inserts "the " in place of the space. Every other path commits
     * the text as is and stores it in lastWord.
     */
    private void commitTypedText(CharSequence charSequence) {
        InputConnection icConnection = getCurrentInputConnection();

        if(icConnection == null || charSequence == null) {
            return;
        }

        String locale = keyboardView.getCurrentSubType().toString();

        if(charSequence.equals(" ")) {
            if(locale.equalsIgnoreCase("en")) {
                if(lastWord != null) {

                    // A lone "i" becomes "I " through onPhraseInserted, which deletes the
                    // lowercase letter; the space is not committed separately.
                    if(lastWord.equals("i")){
                        lastWord = lastWord.toUpperCase() + " ";
                        onPhraseInserted(lastWord);

                        return;
                    }

                    String firstSuggestion = null;
                    // Each level of the suggestion result can be missing or empty, so all of them
                    // are checked before reading the first suggestion.
                    if (sentenceSuggestions != null && sentenceSuggestions.length > 0 && sentenceSuggestions[0] != null &&
                            sentenceSuggestions[0].getSuggestionsCount() > 0 && sentenceSuggestions[0].getSuggestionsInfoAt(0) != null &&
                            sentenceSuggestions[0].getSuggestionsInfoAt(0).getSuggestionsCount() > 0) {
                        firstSuggestion = sentenceSuggestions[0].getSuggestionsInfoAt(0).getSuggestionAt(0);
                    }

                    if(firstSuggestion == null) {
                        icConnection.commitText(charSequence,1);
                        lastWord = charSequence.toString();
                    } else {
                        // Cleared so a later space does not apply the same correction again.
                        sentenceSuggestions = null;
                        lastWord = firstSuggestion+" ";
                        onPhraseInserted(lastWord);
                    }
                } else {
                    icConnection.commitText(charSequence,1);
                    lastWord = charSequence.toString();
                }
            } else {
                icConnection.commitText(charSequence,1);
                lastWord = charSequence.toString();
            }
        } else {
            icConnection.commitText(charSequence,1);
            lastWord = charSequence.toString();
        }
    }

    /**
     * An empty string rather than null lets later length and equality checks on lastWord run
     * without special cases.
     */
    private void clearLastWord() {
        lastWord = "";
    }

    /**
     * Replaces the whole EditText content with the buffer on every call. The index must be between
     * 0 and the buffer length, or setSelection throws.
     */
    private void showBuffer(int i) {
        editText = keyboardView.getEditText();
        editText.setText(composingText);
        editText.requestFocus();
        editText.setSelection(i);
    }

    /**
     * Runs only for a logged-in user. It registers the receiver, then sends the initialize event,
     * then sends the connect event from a worker thread.
     */
    private void initServices() {
        if(AppPreferences2.getInstance(this).isLoginStatus()) {
            registerMessageReceiver();
            startChatService();
            connectChatService();
        }
    }

    private void unregisterMessageReceiver() {
        try {
            if (messageReceiver != null) {
                // Unregistering a receiver that is not registered throws; that is caught and
                // logged, and the field is kept so the same instance can be registered again.
                this.unregisterReceiver(messageReceiver);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Stores whether the keyboard is open: true in onStartInputView, false on Back and in
     * onDestroy.
     */
    private void setChatEnabled(boolean enabled) {
        AppPreferences2.getInstance(this).setIsKeyboardOpened(enabled);
    }

    private void registerMessageReceiver() {
        try {
            IntentFilter mIntentFilter = new IntentFilter("getmymessage");
            // Reuses one receiver instance, so unregisterMessageReceiver always has the object
            // that was registered.
            if (messageReceiver == null) {
                messageReceiver = new EventReceiver();
            }
            registerReceiver(messageReceiver, mIntentFilter);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Sends the disconnect event to the chat service, and only for a logged-in user.
     */
    private void stopChatService() {
        if(!AppPreferences2.getInstance(this).isLoginStatus()) {
            return;
        }
        try {
            Intent mServiceIntent = new Intent(GmmInputMethodService.this, GMMChatService.class);
            mServiceIntent.putExtra("eventname", "disconnectConnection");
            this.startService(mServiceIntent);
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Matches by lowercase prefix after trimming the input, so "Th " matches "the" and "There".
     * The match list is reset first, so null input leaves it empty. Each element must be a
     * DictionaryWord, or the cast throws.
     */
    private void filterDictionaryWords(String beginsWith, ArrayList wordsList, boolean shouldInformParser) {

        if(matchedDictionaryWords == null) {
            matchedDictionaryWords = new ArrayList();
        } else {
            matchedDictionaryWords.clear();
        }

        if(beginsWith == null || wordsList == null) {
            return;
        }

        beginsWith = beginsWith.toLowerCase().trim();
        for(Object dictionaryWord : wordsList) {
            DictionaryWord wordFreq = (DictionaryWord) dictionaryWord;
            if(wordFreq != null && wordFreq.word != null && wordFreq.word.toLowerCase().startsWith(beginsWith)) {
                matchedDictionaryWords.add(wordFreq);
            }
        }
    }

    /**
     * Collects user-dictionary words that start with the prefix, replacing the previous results.
     */
    private void queryUserDictionary(String beginsWith, boolean shouldInformParser) {
        if(userDictionaryWords == null) {
            userDictionaryWords = new ArrayList<>();
        } else {
            userDictionaryWords.clear();
        }

        final String[] WORDS_PROJECTION = {
                UserDictionary.Words._ID,
                UserDictionary.Words.WORD,
        };

        // Filter results: WHERE "word" LIKE 'beginsWith%'
        final String WORDS_SELECTION = UserDictionary.Words.WORD + " LIKE ? ";
        // Appending "%" makes the LIKE a prefix match; any % or _ in the typed word also acts as a
        // wildcard.
        final String[] selectionArgs = { beginsWith + "%" };
        Cursor cursor = getContentResolver().query(
                UserDictionary.Words.CONTENT_URI,   // The content URI of the words table
                WORDS_PROJECTION,         // The columns to return for each row
                WORDS_SELECTION,                    // Selection criteria
                selectionArgs,           // Selection arguments
                null);                     // The sort order for the returned rows

        if(cursor != null) {
            // Determine the column index of the column named "word"
            int index = cursor.getColumnIndex(UserDictionary.Words.WORD);

            while (cursor.moveToNext()) {
                // Gets the value from the column.
                String newWord = cursor.getString(index);
                userDictionaryWords.add(newWord);
            }
            // Closed here after all rows are copied into the list.
            cursor.close();
        }

        // Without a spell-checker session no callback will arrive, so the presenter is called here
        // with null results; the dictionary matches are still shown.
        if(!shouldInformParser) {
            onGetSuggestions(null);
        }
    }

    /**
     * Returns the live builder itself, not a copy, and returns "" while there is no EditText.
     */
    private CharSequence getBufferedText() {
        if(editText == null) {
            return "";
        }

        return composingText != null ? composingText : "";
    }

    private CharSequence getInputConnectionText() {
        InputConnection inputConnection = getCurrentInputConnection();
        if(inputConnection == null) {
            return "";
        }

        // Returns the full extracted field text; if the editor cannot provide it, the result is
        // null and "" is returned.
        ExtractedText text = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);

        return text != null ? text.text : "";
    }

    /**
     * Plays a click and a 30 ms vibration at amplitude 10 (on the 1–255 scale), and only when the
     * stored setting equals 1.
     */
    private void playKeyFeedback() {

        AppPreferences appPreferences = AppPreferences.getInstance(this);

        // key press feedback disabled
        if(appPreferences.getKeyboardVibrateStatus() != 1) return;

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 1.0f); // Pass volume (0.0 to 1.0)
        }

        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator != null) {
            vibrator.vibrate(VibrationEffect.createOneShot(30 , 10));
        }
    }

    /**
     * Closes any earlier session first, so at most one session stays open across repeated input
     * starts.
     */
    private void startSpellChecker() {
        final TextServicesManager tsm = (TextServicesManager) getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
        if (spellCheckerSession != null) {
            spellCheckerSession.close();
        }
        spellCheckerSession = tsm.newSpellCheckerSession(null, Locale.ENGLISH, this, true);
    }

    /**
     * Sends the initialize event; errors are logged twice, once as an exception and once as an
     * error.
     */
    private void startChatService() {

        try {
            Intent mServiceIntent = new Intent(getApplicationContext(), GMMChatService.class);
            mServiceIntent.putExtra("eventname", "initialize");
            this.startService(mServiceIntent);
        } catch (Exception e) {
            AppLog.logException(e);
            AppLog.logError(e);
        }
    }

    /**
     * Loads the location cache only when it is null or empty, so later input starts do not reload
     * it.
     */
    private void initChatManager() {
        if(DirectoryCache.getLocations() == null ||
                DirectoryCache.getLocations().isEmpty()) {
            DirectoryCache.loadLocations(this);
        }
    }

    /**
     * A single-thread executor runs the one task; shutdown lets that task finish and then the
     * thread ends.
     */
    protected void connectChatService() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    Intent mServiceIntent = new Intent(getApplicationContext(), GMMChatService.class);
                    mServiceIntent.putExtra("eventname", "createConnection");
                    startService(mServiceIntent);
                } catch (Exception e) {
                    AppLog.logException(e);
                    AppLog.logError(e);
                }
            }
        });
        executor.shutdown();
    }


    /**
     * Copies the ChatRecord identifiers into extras and opens a chat screen in another package.
     * "closed" adds a continue flag of false; "scheduled" adds a parked status of "1" or "0" and
     * hides the header; any other status sends only the common extras.
     */
    @Override
    public void onRequestAction(String status, ChatRecord chatRecord) {// closed, scheduled
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        // The category id must parse as an integer, otherwise parseInt throws.
        bundle.putInt("chat_category_id", Integer.parseInt(chatRecord.getCategoryId()));
        bundle.putString("request_id", chatRecord.getRequestId());
        bundle.putString("chat_id", chatRecord.getChatId());
        bundle.putBoolean("fresh_chat", false);
        bundle.putString("service_area_id", chatRecord.getServiceAreaId());
        bundle.putString("service_area_name", chatRecord.getServiceAreaName());
        bundle.putString("chat_category_name", chatRecord.getCategoryName());

        if (status.equalsIgnoreCase("closed")) {
            bundle.putBoolean("chat_continue_flag_closed", false);
        } else if (status.equalsIgnoreCase("scheduled")) {
            bundle.putString("parkStatus", (chatRecord.isParked()) ? "1" : "0");
            bundle.putString("HIDE_HEADER", "true");
        }
        bundle.putString("FROM_KEYBOARD", "");

        intent.putExtras(bundle);
        intent.setComponent(new ComponentName("com.caltebex.android", "com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors"));
        // A service context has no activity task, so the new-task flag is needed to start an
        // activity from here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void setModeIndicator(int i) {
        inputMode = i;
    }

    @Override
    public void onClose() {
        clearLastWord();
        // Clears lastWord, then sends the Go editor action to the host field.
        getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_GO);
    }

    /**
     * In buffered modes the keyboard's own buffer counts as the input; otherwise the host field's
     * full text does.
     */
    @Override
    public CharSequence getInputText() {
        if(inputMode == 1 || inputMode == 2) {
            return getBufferedText();
        }

        return getInputConnectionText();
    }

    /**
     * Replaces the last character in the active target; mode 1 also passes the new buffer to the
     * view's search handling.
     */
    @Override
    public void commitTextValue(CharSequence charSequence) {
        switch (inputMode) {
            case 2:
                replaceLastCharInBuffer(charSequence);
                break;

            case 1:
                replaceLastCharInBuffer(charSequence);
                if(keyboardView != null && composingText != null) {
                    keyboardView.onSearchTextChanged(composingText.toString());
                }
                break;

            default:
                replaceLastCharInInput(charSequence);
                break;
        }

    }

    @Override
    public void onAttachmentRequested() {
        // Opens a request-creation screen in another package as a new task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("com.caltebex.android", "com.caltebex.android.modules.request_creation.keyboard.GMMRequestCreateKeyboard"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Records the current word, then asks the spell checker for up to 3 suggestions and fills the
     * dictionary and user-dictionary lists in the same call. The presenter receives all of them
     * when the spell-checker callback runs. Null or empty words are ignored.
     */
    @Override
    public void onWordSuggestion(String currentWord, int previousLength) {
        if(currentWord == null || TextUtils.isEmpty(currentWord)) {
            return;
        }

        lastWord = currentWord;
        lastCursor = previousLength;

        TextInfo textInfo = new TextInfo(currentWord);

        boolean shouldInformParser = true;
        if (spellCheckerSession != null) {
            spellCheckerSession.getSentenceSuggestions(new TextInfo[]{textInfo}, 3);
        } else {
            shouldInformParser = false;
        }

        filterDictionaryWords(currentWord, dictionaryWords, shouldInformParser);
        queryUserDictionary(currentWord, shouldInformParser);
    }

    /**
     * Direct mode commits the key, which may trigger space autocorrection, and then refreshes
     * suggestions from the updated field text.
     */
    @Override
    public void onKeyPressed(CharSequence caption) {
        switch (inputMode) {
            case 2:
                appendToBuffer(caption);
                break;

            case 1:
                // Just update the buffer and our UI label.
                appendToBuffer(caption);
                if(keyboardView != null && composingText != null) {
                    keyboardView.onSearchTextChanged(composingText.toString());
                }
                break;

            default:
                commitTypedText(caption);
                if(keyboardView != null) {
                    keyboardView.setUpKeyboardSuggestions(getInputText());
                }
                break;
        }

    }

    /**
     * Replaces the word before the cursor with the phrase in one batch edit, so the host sees a
     * single change. For example, with "hello wor" and lastWord "wor", the phrase "world " removes
     * 3 characters and leaves "hello world ". If the character before the cursor is whitespace or
     * absent, nothing is deleted and the phrase is just inserted.
     */
    @Override
    public void onPhraseInserted(String phrase) {
        if(getCurrentInputConnection() == null || phrase == null) {
            return;
        }

        getCurrentInputConnection().beginBatchEdit();

        try {

            CharSequence previousCharacter = getCurrentInputConnection().getTextBeforeCursor(1, 1);
            if (previousCharacter != null && getCurrentInputConnection().getTextBeforeCursor(1, 1).toString().trim().isEmpty()) {
                lastWord = "";
            }
        } catch (NullPointerException e) {
            // A null result while reading the previous character leaves nothing to delete.
            lastWord = "";
        }

        getCurrentInputConnection().deleteSurroundingText(lastWord.trim().length(), 0);
        getCurrentInputConnection().commitText(phrase, 1);
        getCurrentInputConnection().endBatchEdit();

        // Stored so a following phrase replaces this one.
        lastWord = phrase;
    }

    @Override
    public int getCursorPosition() {
        // The position is relative to the start of the extracted text; 0 is returned when the
        // editor provides no extracted text.
        ExtractedText text = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
        if(text != null) {
            return text.selectionStart;
        }
        return 0;
    }

    @Override
    public void onClearInput() {
        // Only the buffer and the keyboard's EditText are cleared; the host field is untouched.
        composingText = new StringBuilder();

        if(editText != null) {
            editText.setText("");
        }
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);

        // Both insets are set to the top of the keyboard's top-most view, so the host window
        // treats the area above that view as its own.
        if(keyboardView != null) {
            // Set both content and visible top insets to the top of the top-most view
            outInsets.visibleTopInsets = keyboardView.getTopMostView().getTop();
            outInsets.contentTopInsets = keyboardView.getTopMostView().getTop();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(keyboardView != null) {
            // Passes the new configuration to the view so it can update its layout.
            keyboardView.onConfigChanged(this, newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded once per service instance, before any input view exists.
        loadDictionary();
    }

    @Override
    public View onCreateCandidatesView() {
        return super.onCreateCandidatesView();
    }

    @Override
    public View onCreateInputView() {

        // Each newly created input view starts with an empty buffer.
        composingText = new StringBuilder();

        keyboardView = (GmmKeyboardView) getLayoutInflater().inflate(LayoutIds.gmm_keyboard_view, null);
        // Makes this service receive all of the view's key and suggestion callbacks.
        keyboardView.setmGmmKeyboardListener(this);
        editText = keyboardView.getEditText();

        return keyboardView;
    }

    @Override
    protected void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        super.onCurrentInputMethodSubtypeChanged(subtype);
        if(keyboardView != null) {
            // Converts a subtype locale such as "en_US" into Locale("en","US") and "fr" into
            // Locale("fr"); any parts after the second are ignored.
            String[] localeParts = subtype.getLocale().split("_");
            Locale locale = localeParts.length > 1 ? new Locale(localeParts[0], localeParts[1]) : new Locale(localeParts[0]);
            keyboardView.changeLocale(locale);
        }
    }

    /**
     * Tears down in this order: receiver, view, spell session, cache tasks, open flag, chat
     * disconnect.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterMessageReceiver();

        if(keyboardView != null) {
            keyboardView.release();
        }

        if (spellCheckerSession != null) {
            spellCheckerSession.close();
            spellCheckerSession = null;
        }

        DirectoryCache.cancelTasks();
        setChatEnabled(false);
        stopChatService();
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
    }

    /**
     * Stores the result for space autocorrection and passes it, with both dictionary lists, to the
     * presenter together with the current lastWord.
     */
    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] sentenceSuggestionsInfos) {
        if(keyboardView!=null) {
            keyboardView.getSuggestionsPresenter().onSentenceSuggestions(lastWord, sentenceSuggestionsInfos, userDictionaryWords, matchedDictionaryWords);
            sentenceSuggestions = sentenceSuggestionsInfos;
        }
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
        if(keyboardView!=null) {
            keyboardView.getSuggestionsPresenter().onSuggestions(lastWord, results, userDictionaryWords, matchedDictionaryWords);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        //if close keyboard
        if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            unregisterMessageReceiver();
            setChatEnabled(false);
            stopChatService();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStartInput(EditorInfo info, boolean restarting) {
        super.onStartInput(info, restarting);

        //if user is not already logged in
        if(!AppPreferences2.getInstance(this).isLoginStatus()) {
            if(keyboardView != null) {
                keyboardView.updateTopBar();
            }
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Overwrites all of the editor's imeOptions with the no-extract flag, which keeps the
        // fullscreen extract UI off.
        info.imeOptions =  EditorInfo.IME_FLAG_NO_EXTRACT_UI;

        // Runs on every input view start, so the services are set up again, location loading is
        // posted again, and a new spell session is opened.
        setChatEnabled(true);
        initServices();
        scheduleInit();

        startSpellChecker();

        if(keyboardView!=null) {
            keyboardView.refreshCompactMode();
            keyboardView.updateTopBar();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Keeps the extract view hidden in every case, including landscape.
     */
    @Override
    public void onUpdateExtractingVisibility(EditorInfo ei) {
        setExtractViewShown(false);
    }

    /**
     * In buffered modes this replaces the whole buffer and puts the cursor at the end; in direct
     * mode it inserts the text at the host cursor without removing anything.
     */
    @Override
    public void updateDisplayedText(String text) {
        if(inputMode == 1 || inputMode == 2) {
            if(editText != null){
                composingText = new StringBuilder(text);
                showBuffer(composingText.length());
            }
        } else {
            if(getCurrentInputConnection()!=null) {
                getCurrentInputConnection().commitText(text, 1);
            }
        }
    }

    @Override
    public void onClearRequested() {
        // Feedback plays only when there is something to delete, measured on the buffer or the
        // field depending on the mode.
        if(getInputText().length() > 0) {
            playKeyFeedback();
        }

        switch (inputMode) {
            case 2:
                deleteLastCharInBuffer();
                break;

            case 1:
                deleteLastCharInBuffer();
                if(keyboardView != null && composingText != null) {
                    keyboardView.onSearchTextChanged(composingText.toString());
                }
                break;

            default:
                deleteCharFromInput();
                if(keyboardView != null) {
                    keyboardView.setUpKeyboardSuggestions(getInputText());
                }
                break;
        }
    }

    @Override
    public void onOpenScreen(String screenName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_KEYBOARD", true);
        bundle.putString("KEYBOARD_LIST_TYPE", screenName);

        // The four job list names open one listing screen and "scheduled_jobs" opens another; any
        // other name leaves the component unset, so the intent is resolved by its action alone.
        switch(screenName) {
            case "other_jobs":
            case "my_jobs":
            case "all_jobs":
            case "closed_jobs":
                intent.setComponent(new ComponentName("com.caltebex.android", "com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor"));
                break;
            case "scheduled_jobs":
                intent.setComponent(new ComponentName("com.caltebex.android", "com.caltebex.android.modules.schedule_request.activities.ScheduleRequestListingActivity"));
                break;
        }

        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
