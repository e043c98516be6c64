/*
 * Declares a LayoutProvider that places a keyboard panel in a parent layout and ties its items to
 * ChatEvent objects through bind, click and removal calls. It also takes a GmmKeyboardView to
 * attach for an event and reports an int mode.
 */
package ui;

import android.view.ViewGroup;

import app.chatevents.ChatEvent;

import com.elrevio.keyboard.view.GmmKeyboardView;

public interface KeyboardHandler extends LayoutProvider {
    void removeItem(ChatEvent chatEventId);
    void setTitle(String title);
    void onItemClick(ChatEvent chatEvent);
    void onItemLongClick(ChatEvent chatEvent);
    void bindItem(ChatEvent chatEvent);
    void unbindItem(ChatEvent chatEvent);
    void layoutKeyboard(ViewGroup parent, ViewGroup previousView, boolean isAction, int position, ViewGroup overlayContainer);
    void setHint(String title);
    void setLabels(String positive, String negative);
    void attachKeyboard(ChatEvent chatEvent, GmmKeyboardView keyboardView);
    int getMode();

    /** Drops the host and cached views and lists; the handler is not used again. */
    void release();
}
