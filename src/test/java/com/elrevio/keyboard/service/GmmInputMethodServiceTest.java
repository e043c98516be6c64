package com.elrevio.keyboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.EditText;

import com.elrevio.keyboard.view.GmmKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppState;

/**
 * The request keyboard as an input method: the service builds its keyboard view, and the keys the
 * user touches are typed into the field the keyboard is connected to.
 */
@RunWith(RobolectricTestRunner.class)
public class GmmInputMethodServiceTest {

    /**
     * The keyboard as the system runs it, connected to one text field of another app (the system
     * hands an input method its connection; here the field's own connection stands for it).
     */
    public static class ConnectedKeyboard extends GmmInputMethodService {
        InputConnection connection;

        @Override
        public InputConnection getCurrentInputConnection() {
            return connection;
        }
    }

    private Application app;
    private ConnectedKeyboard ime;
    private EditText field;
    private View inputView;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // The English subtype of res/xml/method.xml is the active one.
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("en").setLanguageTag("en").setSubtypeMode("keyboard").build());

        field = new EditText(app);
        ime = Robolectric.buildService(ConnectedKeyboard.class).create().get();
        ime.connection = field.onCreateInputConnection(new EditorInfo());
        inputView = ime.onCreateInputView();
        ime.onStartInput(new EditorInfo(), false);
        ime.onStartInputView(new EditorInfo(), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typingKeysCommitsTextToTheField() {
        assertNotNull(inputView);

        touch(key("H"));
        touch(key("I"));

        // The shift state may change after the first letter; the letters typed are what counts.
        assertEquals("hi", field.getText().toString().toLowerCase());
    }

    @Test
    public void deleteKeyRemovesTheCharacterBeforeTheCursor() {
        touch(key("O"));
        touch(key("K"));

        // In the letter layout the key that auto-repeats is the delete key.
        touch(inputView.findViewById(com.caltebex.android.R.id.submit_key));

        assertEquals("o", field.getText().toString().toLowerCase());
    }

    @Test
    public void spaceAfterALoneLowercaseIBecomesCapital() {
        // A lone lower-case "i" already before the cursor is the last word the keyboard saw.
        ime.connection.commitText("i", 1);
        ime.onWordSuggestion("i", 1);

        touch(inputView.findViewById(com.caltebex.android.R.id.space_key));

        assertEquals("I ", field.getText().toString());
    }

    /** The letter key that shows the given caption, in either case. */
    private Button key(String caption) {
        ViewGroup letters = inputView.findViewById(com.caltebex.android.R.id.letter_keys);
        assertNotNull("letter layout shown", letters);
        for (int i = 0; i < letters.getChildCount(); i++) {
            View child = letters.getChildAt(i);
            if (child instanceof Button && caption.equalsIgnoreCase(((Button) child).getText().toString())) {
                return (Button) child;
            }
        }
        throw new AssertionError("no key " + caption);
    }

    /** A finger down and up on the key, as the keyboard's touch handling receives it. */
    private void touch(View key) {
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
