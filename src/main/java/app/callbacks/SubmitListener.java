/*
 * Callback submitting a key together with two string values.
 */
package app.callbacks;

public interface SubmitListener {
    void onSubmit(String key, String value1, String value2);
}
