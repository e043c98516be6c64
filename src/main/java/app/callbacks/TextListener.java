/*
 * Callback reporting changed text as a string.
 */
package app.callbacks;

public interface TextListener {
    void onTextChanged(String text);
}
