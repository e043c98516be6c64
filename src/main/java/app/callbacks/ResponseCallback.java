/*
 * Callback delivering a response as two string values.
 */
package app.callbacks;

public interface ResponseCallback {
    void onResponse(String value1, String value2);
}
