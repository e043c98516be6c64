package app.callbacks;

/**
 * The choice made in a dialog with several option buttons: 1 for the first button, 2 for the
 * second, and so on.
 */
public interface OptionClickListener {
    void onOptionClick(int option);
}
