/*
 * Callback delivering loaded data as value, filter, title and message strings.
 */
package app.callbacks;

public interface DataLoadListener {
    void onDataLoaded(String value, String filter, String title, String message);
}
