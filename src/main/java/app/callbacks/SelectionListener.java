/*
 * Callback reporting a selection whose position is passed as a string.
 */
package app.callbacks;

public interface SelectionListener {

    void onSelect(String position);

}
